/*
 * Serves two JSON requests that attach a work to shared domains; workEntry can also post the work
 * to a community. Both turn workId into a WorkId and load the work by ID. The domain changes are
 * handed to mergeOrDeleteWorkDomainList, which calls WorkDomainLogic and writes a domains array
 * into the response. The domains list is set by the request before either action runs, and
 * moderatorWorkDomainEntry also requires the logged-in user to be a moderator. Each action passes
 * its JSONObject to setStream with "success" or "error" and returns "json".
 */
package org.elteren.action.ajax;

import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.elteren.entity.param.LinKDataSessionUser;
import org.elteren.entity.param.WorkId;
import org.elteren.entity.result.LinkWork;
import org.elteren.entity.result.LinkWorkDomain;
import org.elteren.entity.result.community.LinkCommunityCategory;
import org.elteren.entity.result.community.LinkWorkCommunity;
import org.elteren.logic.WorkDomainLogic;
import org.elteren.util.CommonUtilAccessor;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 作品JSON処理アクション
 */
public class WorkEntryAjaxAction extends AjaxAction {

    private static final long serialVersionUID = -7134723411217014705L;
    private static final Logger LOGGER = Logger.getLogger(WorkEntryAjaxAction.class);
    
    /** ドメイン処理ロジック*/
    @Autowired
    private WorkDomainLogic workDomainLogic;

    /** ドメインリスト*/
    private List<String> domains;

    /**
     * モデレータ向け作品ドメイン編集処理
     * 
     * @return JSON
     */
    public String moderatorWorkDomainEntry() {

        JSONObject obj = new JSONObject();
        WorkId id = WorkId.createWorkId(workId);

        // A non-moderator gets the same ID-format message as an unreadable ID, so the client
        // cannot tell the two cases apart.
        if (id == null || ((LinKDataSessionUser) CommonUtilAccessor.getLinkDataLoginLogic().getLoginUser()).isNotModerator()) {
            obj.put("msg", getLinkText("linkdata.common.error.format.work.id"));
            setStream(obj, "error");
        } else {
            LinkWork linkWork = workLogic.getLinkWorkById(id.getId());
            // Here a null domains list is an error, while workEntry just skips the domain step.
            if (linkWork.isAvailable() && domains != null) {
                mergeOrDeleteWorkDomainList(id, linkWork, domains, obj);
                setStream(obj, "success");
            } else {
                obj.put("msg", getLinkText("linkdata.common.error.work"));
                setStream(obj, "error");
            }
        }
        return "json";
    }

    /**
     * 作品ドメイン編集処理
     * 
     * @return JSON
     */
    public String workEntry() {

        JSONObject obj = new JSONObject();
        WorkId id = WorkId.createWorkId(workId);

        if (id == null) {
            obj.put("msg", getLinkText("linkdata.common.error.format.work.id"));
            setStream(obj, "error");
        } else {
            LinkWork linkWork = workLogic.getLinkWorkById(id.getId());
            if (linkWork.isAvailable()) {

                // The work ID is echoed in the response before the optional community and domains
                // parts are added.
                obj.put("workId", id.getId());

                // 作品コミュニティへの投稿
                if (communityId != null && communityCategoryId != null) {
                    // The community step runs only when both the community ID and the category ID
                    // are given. The work is posted under the logged-in user's ID, and the
                    // community is then sent a message.
                    LinkWorkCommunity linkWorkCommunity =
                            communityLogic.postWorkCommunity(id.getId(), communityId, communityCategoryId,
                                    CommonUtilAccessor.getLinkDataLoginLogic().getLoginUser().getId());
                    
                    // コミュニティへのメッセージを送信
                    communityLogic.sendMessageToCommunity(communityId);                    

                    // The category is loaded separately so the reply can show its id and name,
                    // giving community {id, name, status, category {id, name}}.
                    LinkCommunityCategory linkCommunityCategory =
                            communityLogic.getCommunityCategoryById(communityCategoryId);
                    JSONObject communityCategoryObj = new JSONObject();
                    communityCategoryObj.put("id", linkCommunityCategory.getId());
                    communityCategoryObj.put("name", linkCommunityCategory.getName());

                    JSONObject communityObj = new JSONObject();
                    communityObj.put("id", linkWorkCommunity.getId());
                    communityObj.put("name", linkWorkCommunity.getName());
                    communityObj.put("status", linkWorkCommunity.getWorkStatus().toString());
                    communityObj.put("category", communityCategoryObj);

                    obj.put("community", communityObj);
                }

                // ドメイン作品登録
                if (domains != null) {
                    mergeOrDeleteWorkDomainList(id, linkWork, domains, obj);
                }

                setStream(obj, "success");
            } else {
                obj.put("msg", getLinkText("linkdata.common.error.work"));
                setStream(obj, "error");
            }
        }
        return "json";
    }

    /**
     * 共有ドメイン作品マージ/削除
     * 
     * @param id 作品ID
     * @param linkWork リンク作品情報
     * @param domains ドメインリスト
     * @param obj レスポンスJSON
     */
    private void mergeOrDeleteWorkDomainList(WorkId id, LinkWork linkWork, List<String> domains, JSONObject obj) {

        // ドメインの作品登録/削除
        List<LinkWorkDomain> linkWorkDomainList = workDomainLogic.mergeOrDeleteWorkDomainListByDomainTree(linkWork, domains);

        // Each returned LinkWorkDomain becomes an entry {id, name, status}, using the linked
        // domain's id and name.
        JSONArray workDomainArr = new JSONArray();
        for (LinkWorkDomain linkWorkDomain : linkWorkDomainList) {
            // 保留中のドメインの場合、作品審査依頼
            if (linkWorkDomain.isPending()) {
                // A pending domain also triggers workInquiryMailing with the work's ID and name,
                // that domain and the work's creator, before its JSON entry is built.
                workDomainLogic.workInquiryMailing(id, linkWork.getName(), linkWorkDomain.getDomain(),
                        linkWork.getCreator());
            }

            // レスポンス用JSONセット
            JSONObject workDomainObj = new JSONObject();
            workDomainObj.put("id", linkWorkDomain.getLinkDomain().getId());
            workDomainObj.put("name", linkWorkDomain.getLinkDomain().getName());
            workDomainObj.put("status", linkWorkDomain.getStatus().toString());

            workDomainArr.add(workDomainObj);
        }

        // The domains array is written even when the logic returns no entries.
        obj.put("domains", workDomainArr);
    }

    /**
     * @return domains
     */
    public List<String> getDomains() {
        return domains;
    }

    /**
     * @param domains セットする domains
     */
    public void setDomains(List<String> domains) {
        // A null value makes workEntry skip the domain step and makes moderatorWorkDomainEntry
        // answer with an error.
        this.domains = domains;
    }

}
