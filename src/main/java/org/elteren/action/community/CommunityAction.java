/*
 * Struts action that serves community pages, their Facebook page-tab entry point and the edit
 * forms for a community and its linked work and app entries. prepare initializes the Facebook
 * logic and finds a Facebook page id, either from sk or from a request parameter name. execute
 * then redirects to a Facebook tab, loads a community by id, or resolves the current Facebook
 * page. The update methods copy selected bound fields into fresh entities, merge them through
 * CommunityLogic, refresh statistics and redirect. The four paged list methods share the community
 * field: each creates it only if it is still null, then stores one page of results on it.
 */
package org.elteren.action.community;

import com.opensymphony.xwork2.interceptor.ParameterNameAware;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.elteren.action.AbstractAction;
import org.elteren.common.entity.param.LoginProvider;
import org.elteren.common.logic.login.LoginProviderLogic;
import org.elteren.entity.param.LinKDataSessionUser;
import org.elteren.entity.result.LinkUser;
import org.elteren.entity.result.community.LinkAppCommunity;
import org.elteren.entity.result.community.LinkCommunity;
import org.elteren.entity.result.community.LinkCommunityCategory;
import org.elteren.entity.result.community.LinkCommunityUser;
import org.elteren.entity.result.community.LinkFacebookPage;
import org.elteren.entity.result.community.LinkWorkCommunity;
import org.elteren.logic.LanguageLogic;
import org.elteren.logic.common.RedirectLogic;
import org.elteren.logic.community.CommunityLogic;
import org.elteren.logic.community.FacebookLogic;
import org.elteren.service.entity.param.Index;
import org.elteren.statistic.service.multithread.manager.CommunityStatisticManager;
import org.elteren.util.CommonUtilAccessor;
import org.elteren.util.CommonUtils;
import org.elteren.util.DomainUtils;
import org.elteren.util.SystemProperties;
import org.springframework.beans.factory.annotation.Autowired;

public class CommunityAction extends AbstractAction implements ParameterNameAware {

    private static final long serialVersionUID = 6368149568372094495L;
    /**
     * Resolved once, when the class loads, and used both to initialize the Facebook logic and to
     * look up users by their Facebook open id.
     */
    private static final LoginProvider FB_PROVIDER = LoginProviderLogic.getProviderByName("facebook");
    /**
     * Parameters whose names start with this prefix carry a page id inside the name itself.
     * acceptableParameterName keeps them out of normal binding, and doPrepare parses them instead.
     */
    private static final String FB_TAB_KEY_PERFIX = "tabs_added";
    /**
     * Read once, when the class loads. It is both the page limit and the multiplier for the page
     * offset.
     */
    private static final int ITEMS_PER_PAGE = SystemProperties.getInstance().getCommunityItemPerPage();

    private Long communityId;
    private Long communityCategoryId;
    private Long facebookPageId;
    private LinkCommunity community;
    private LinkWorkCommunity workCommunity;
    private LinkAppCommunity appCommunity;
    private List<LinkCommunityUser> communityUserList;
    /**
     * When non-blank, doPrepare strips "app_" and parses the rest as the Facebook page id, so
     * "app_123" gives 123.
     */
    private String sk; // for facebook
    private boolean isUserLogin;
    /**
     * These four page numbers are 1-based. Each list method reads from offset (page - 1) *
     * ITEMS_PER_PAGE and stores page + 1 on the community as the next page to request.
     */
    private int prvWorkPage = 1;
    private int pendWorkPage = 1;
    private int prvAppPage = 1;
    private int pendAppPage = 1;
    private String accessToken;
    private String communityDomainName;
    private String term;

    @Autowired
    private CommunityLogic communityLogic;

    @Autowired
    private FacebookLogic facebookLogic;

    @Autowired
    private LanguageLogic languageLogic;

    /**
     * doPrepare reads sk, so a page id from sk is only found if sk is already bound when this
     * runs. The parameter-name fallback reads the raw request map directly.
     */
    public void prepare() {
        super.prepare();

        doPrepare();

    }

    public String execute() {

        // A page id means the request is a Facebook tab request. The response is redirected to the
        // tab URL for the community app id, and null is returned so no result is rendered.
        if (facebookPageId != null) {
            // 處理facebook的粉絲頁
            String url = facebookLogic.getPageUrlById(facebookPageId);
            RedirectLogic.redirect(CommonUtils.facebookTabUrl(url, getCommunityFbAppId()));
            return null;

        } else {
            // 處理社群頁面

            // 判斷是否有登入 
            isUserLogin = CommonUtilAccessor.getLinkDataLoginLogic().isUserLogin();

            // isUserLogin is set first because the view reads it on every path that reaches
            // SUCCESS.
            if (communityId != null) {
                // 處理社群
                setCommunityById(communityId);

            } else {

                // 取得粉絲頁
                LinkFacebookPage fbPage = facebookLogic.getCurrentPage();
                // Without a page id on the current Facebook page, nothing can be looked up, so the
                // request fails.
                if (fbPage.getId() == null) {
                    return "failed";
                }

                community = communityLogic.getCommunityByFacebook(fbPage.getId());
                if (community.isAvailable()) {
                    // 如果已經有社群時，直接導開，不進行facebookTab的動作
                    communityId = community.getId();
                    String baseUrl = SystemProperties.getInstance().getSystemUrl();
                    baseUrl = baseUrl.replace("http://", SystemProperties.getInstance().getCommunityProtocol());
                    RedirectLogic.redirect(baseUrl + "community/" + communityId);
                    return null;

                }

                // 處理facebook的社群資料
                setCommunityByFacebookPage(fbPage);

            }

        }

        return "SUCCESS";
    }

    /**
     * With no communityId, community keeps whatever value was bound from the request.
     */
    public String wiki() {
        if (communityId != null) {
            community = communityLogic.getCommunityById(communityId);
        }
        return "SUCCESS";
    }

    public String wikiUpdate() {
        // 編輯Wiki
        if (community != null) {
            // The wiki is merged under the id of the logged-in user. communityId is then taken
            // from the merged result rather than from the bound object.
            LinkCommunity mLinkCommunity = communityLogic.mergeCommunityWiki(community.getId(), community.getWiki(),
                    CommonUtilAccessor.getLinkDataLoginLogic().getLoginUser().getId());
            communityId = mLinkCommunity.getId();
        } else {
            return "failed";
        }

        return "redirect";
    }

    public String update() {

        // Both a bound community and a login are required. Without either, nothing is merged.
        if (community == null || !CommonUtilAccessor.getLinkDataLoginLogic().isUserLogin()) {
            return "failed";

        } else {

            long loginUserId = CommonUtilAccessor.getLinkDataLoginLogic().getLoginUser().getId();

            // 只設定community table需要的欄位
            LinkCommunity linkCommunity = new LinkCommunity();
            linkCommunity.setId(community.getId());
            linkCommunity.setName(community.getName());
            linkCommunity.setFacebook(community.getFacebook());
            linkCommunity.setDomainId(community.getDomainId());

            LinkCommunity mLinkCommunity = communityLogic.mergeCommunity(linkCommunity, loginUserId);

            communityLogic.mergeCommunityUser(mLinkCommunity, community.getCommunityUserList(), loginUserId);

            communityLogic.mergeCommunityCategory(mLinkCommunity, community.getCommunityCategoryDefaultName(),
                    community.getCommunityCategoryList(), loginUserId);

            // Statistics are refreshed only after all three merges have run.
            CommunityStatisticManager.mergeCommunity(community.getId());

            communityId = mLinkCommunity.getId();

        }

        return "redirect";

    }

    public String workUpdate() {

        if (workCommunity != null) {
            // Only these five fields of the bound object are copied into the entity that gets
            // merged.
            LinkWorkCommunity linkWorkCommunity = new LinkWorkCommunity();
            linkWorkCommunity.setId(workCommunity.getId());
            linkWorkCommunity.setCommunityId(workCommunity.getCommunityId());
            linkWorkCommunity.setCommunityCategoryId(workCommunity.getCommunityCategoryId());
            linkWorkCommunity.setWorkId(workCommunity.getWorkId());
            linkWorkCommunity.setStatus(workCommunity.getStatus());

            LinkWorkCommunity mLinkWorkCommunity = communityLogic.mergeLinkWorkCommunity(linkWorkCommunity,
                    CommonUtilAccessor.getLinkDataLoginLogic().getLoginUser().getId());

            // The id comes from the merged entity. The redirect keeps the category filter, so
            // community 7 with category 3 goes to "community/7?communityCategoryId=3". Null is
            // returned because the response has already been redirected.
            communityId = mLinkWorkCommunity.getCommunityId();

            CommunityStatisticManager.countCommunityPopularity(communityId);
            RedirectLogic.redirect(getSystemUrl() + "community/" + communityId + "?communityCategoryId="
                    + workCommunity.getCommunityCategoryId());

        } else {
            return "failed";
        }

        return null;
    }

    public String appUpdate() {

        if (appCommunity != null) {
            // Mirrors workUpdate for app entries. The same five kinds of field are copied, and the
            // same popularity refresh and redirect follow.
            LinkAppCommunity linkAppCommunity = new LinkAppCommunity();
            linkAppCommunity.setId(appCommunity.getId());
            linkAppCommunity.setCommunityId(appCommunity.getCommunityId());
            linkAppCommunity.setCommunityCategoryId(appCommunity.getCommunityCategoryId());
            linkAppCommunity.setAppId(appCommunity.getAppId());
            linkAppCommunity.setStatus(appCommunity.getStatus());

            LinkAppCommunity mLinkAppCommunity = communityLogic.mergeLinkAppCommunity(linkAppCommunity,
                    CommonUtilAccessor.getLinkDataLoginLogic().getLoginUser().getId());

            communityId = mLinkAppCommunity.getCommunityId();

            CommunityStatisticManager.countCommunityPopularity(communityId);
            RedirectLogic.redirect(getSystemUrl() + "community/" + communityId + "?communityCategoryId="
                    + appCommunity.getCommunityCategoryId());

        } else {
            return "failed";
        }

        return null;
    }

    public String otherUserList() {

        // A blank token fails at once. Otherwise the admin ids of the page facebookPageId are
        // fetched with the token and mapped to community users.
        if (StringUtils.isNotBlank(accessToken)) {
            List<Long> fbPageAdminIdList = facebookLogic.getPageAdminIdList(facebookPageId, accessToken);
            communityUserList = communityLogic.getCommunityUserListByFacebookAdminIdList(fbPageAdminIdList);
        } else {
            return "failed";
        }

        return "SUCCESS";
    }

    /** 取得網址清單 **/
    public List<String> getLinkDomainList() {
        // The list of domains is scoped to the account of the logged-in user.
        return DomainUtils.getUserAuthorizedDomainList(getLoginUserAccount());
    }

    public String getCommunitySystemUrl() {

        String url = "";
        if (community.getDomain() != null) {
            // 如果取得的社群要回存的網址，使用取得的網址
            url = SystemProperties.getInstance().getSystemUrl(community.getDomain().getName());

        } else {
            // 如果沒有值，那使用預設的網址
            url = SystemProperties.getInstance().getSystemUrl(getCommunityDomainName());
        }

        url = url.replace("http://", SystemProperties.getInstance().getCommunityProtocol());
        return url.substring(0, url.length() - 1);
    }

    /**
     * Reloads all four tab lists and the admin flag for the current communityId and
     * communityCategoryId.
     */
    public String category() {

        setCommunityTabDataList();
        setCommunityUser();

        return "SUCCESS";

    }

    /**
     * The work lists load the full community when none exists yet. For example, with a page size
     * of 10 and prvWorkPage 2, items 10 to 19 are read and the next page is set to 3. More pages
     * are reported whenever a page is exactly full, even if the next page turns out empty.
     */
    public String prvWorkList() {

        if (community == null) {
            community = communityLogic.getCommunityById(communityId);
            community.setSystemUrl(getCommunitySystemUrl());
            
        } 

        List<LinkWorkCommunity> approvedWorkCommunityList = communityLogic.getApprovedWorkCommunityList(communityId,
                communityCategoryId, new Index((prvWorkPage - 1) * ITEMS_PER_PAGE, ITEMS_PER_PAGE));
        community.setApprovedWorkCommunityList(approvedWorkCommunityList);
        community.setHasMoreApprovedWork(approvedWorkCommunityList.size() == ITEMS_PER_PAGE);
        community.setPrvWorkPage(prvWorkPage + 1);

        return "SUCCESS";

    }

    /**
     * Unlike the work lists, the app lists do not load the community. They build a bare one
     * holding only its id and system URL.
     */
    public String prvAppList() {

        if (community == null) {
            community = new LinkCommunity();
            community.setId(communityId);
            community.setSystemUrl(getCommunitySystemUrl());
        }

        List<LinkAppCommunity> approvedAppCommunityList = communityLogic.getApprovedAppCommunityList(communityId,
                communityCategoryId, new Index((prvAppPage - 1) * ITEMS_PER_PAGE, ITEMS_PER_PAGE));
        community.setApprovedAppCommunityList(approvedAppCommunityList);
        community.setHasMoreApprovedApp(approvedAppCommunityList.size() == ITEMS_PER_PAGE);
        community.setPrvAppPage(prvAppPage + 1);

        return "SUCCESS";

    }

    /**
     * Same paging as prvWorkList, applied to pending work entries and pendWorkPage.
     */
    public String pendWorkList() {

        if (community == null) {
            community = communityLogic.getCommunityById(communityId);
            community.setSystemUrl(getCommunitySystemUrl());
        }

        List<LinkWorkCommunity> pendingWorkCommunityList = communityLogic.getPendingWorkCommunityList(communityId,
                communityCategoryId, new Index((pendWorkPage - 1) * ITEMS_PER_PAGE, ITEMS_PER_PAGE));
        community.setPendingWorkCommunityList(pendingWorkCommunityList);
        community.setHasMorePendingWork(pendingWorkCommunityList.size() == ITEMS_PER_PAGE);
        community.setPendWorkPage(pendWorkPage + 1);

        return "SUCCESS";

    }

    /**
     * Same bare-community paging as prvAppList, applied to pending app entries and pendAppPage.
     */
    public String pendAppList() {

        if (community == null) {
            community = new LinkCommunity();
            community.setId(communityId);
            community.setSystemUrl(getCommunitySystemUrl());
        }

        List<LinkAppCommunity> pendingAppCommunityList = communityLogic.getPendingAppCommunityList(communityId,
                communityCategoryId, new Index((pendAppPage - 1) * ITEMS_PER_PAGE, ITEMS_PER_PAGE));
        community.setPendingAppCommunityList(pendingAppCommunityList);
        community.setHasMorePendingApp(pendingAppCommunityList.size() == ITEMS_PER_PAGE);
        community.setPendAppPage(pendAppPage + 1);

        return "SUCCESS";

    }

    public String getCommunityFbAppId() {
        return SystemProperties.getInstance().getFacebookCommunityConsumerKey();
    }

    /**
     * facebookLogic must be initialized before execute or the list methods call into it. A
     * non-numeric page id in either source throws NumberFormatException.
     */
    private void doPrepare() {
        // 設定 Facebook
        facebookLogic.init(FB_PROVIDER, getRequest(), getResponse());

        if (StringUtils.isNotBlank(sk)) {
            facebookPageId = Long.parseLong(sk.replace("app_", ""));

        } else {
            // 從參數名稱中把粉絲頁ID取出
            Set<String> paramKeySet = getRequest().getParameterMap().keySet();
            // A name such as "tabs_added[123]" yields 123. If several parameters match, the last
            // one iterated wins, and the order depends on the request map.
            for (String key : paramKeySet) {
                if (key.startsWith(FB_TAB_KEY_PERFIX)) {
                    String pageId = key.replace(FB_TAB_KEY_PERFIX, "").replace("[", "").replace("]", "");
                    facebookPageId = Long.parseLong(pageId);
                }
            }

        }

    }

    // 處理facebook的粉絲頁，並建立社群
    private void setCommunityByFacebookPage(LinkFacebookPage fbPage) {
        // Without a login, community is left exactly as execute received it from
        // getCommunityByFacebook.
        if (CommonUtilAccessor.getLinkDataLoginLogic().isUserLogin()) {
            community = new LinkCommunity();
            community.setFacebook(fbPage.getId());
            community.setAdminLogin(fbPage.isUserAdmin());

            // Looks up the user by Facebook user id and provider. When that gives a blank account,
            // it falls back to the user built from the session.
            LinkUser loginUser = userLogic.getLinkUserByOpenId(fbPage.getUserId(), FB_PROVIDER.getId());
            
            if (StringUtils.isBlank(loginUser.getAccount())) {
            	LinKDataSessionUser sessionUser = (LinKDataSessionUser)CommonUtilAccessor.getLinkDataLoginLogic().getLoginUser();
                loginUser = userLogic.getLinkUserBySessionUser(sessionUser);
            }
            
            // The new community's member list holds only the current user. Nothing is persisted
            // here.
            List<LinkCommunityUser> communityUserList = new ArrayList<LinkCommunityUser>();
            
            LinkCommunityUser communityUser = new LinkCommunityUser();
            communityUser.setUserId(loginUser.getUserId());
            communityUser.setName(loginUser.getName());
            communityUserList.add(communityUser);
            
            community.setCommunityUserList(communityUserList);

        }
    }

    /**
     * community is assigned first, so the list methods called next see it non-null and add their
     * pages to it instead of creating another. Categories are fetched with a default Index.
     */
    private void setCommunityById(long communityId) {

        community = communityLogic.getCommunityById(communityId);

        setCommunityTabDataList();

        // 取得社群分類清單
        List<LinkCommunityCategory> communityCategoryList = communityLogic.getCommunityCategoryByCommunityId(communityId,
                new Index());
        community.setCommunityCategoryList(communityCategoryList);

        setCommunityUser();

    }

    /**
     * Uses the communityId field, not a parameter. Member names are replaced with names from
     * languageLogic. The admin flag is set only when the logged-in user's id matches a member id,
     * and it is left untouched otherwise.
     */
    private void setCommunityUser() {
        // 是否有登入，如果有，則檢查是否為管理者
        if (CommonUtilAccessor.getLinkDataLoginLogic().isUserLogin()) {

            // 取得社群使用者清單
            List<LinkCommunityUser> communityUserList = communityLogic.getCommunityUserListByCommunityId(communityId,
                    new Index());
            for(LinkCommunityUser communityUser :communityUserList ) {
            	// 設定管理者姓名
            	String userName = languageLogic.getUserNameByUserId(communityUser.getUserId());
            	communityUser.setName(userName);
            }
            
            // 檢查是否為管理者
            for (LinkCommunityUser communityUser : communityUserList) {
                // getLoginUser is the override in this class, so each check also runs a name
                // lookup.
                if (getLoginUser().getId() == communityUser.getUserId()) {
                    community.setAdminLogin(true);
                    break;
                }
            }
        }
    }

    /**
     * The order has no dependency between calls. Each method fills its own list and page counter.
     */
    private void setCommunityTabDataList() {
        prvWorkList();
        pendWorkList();
        prvAppList();
        pendAppList();
    }

    /**
     * A null category id means that no category filter was given.
     */
    public boolean isAllCategoryView() {

        return communityCategoryId == null;
    }
    
    /**
     * Replaces the name on the session user returned by the parent with the one from
     * languageLogic. The object itself is changed, not a copy.
     */
    public LinKDataSessionUser getLoginUser() {
    	LinKDataSessionUser su = super.getLoginUser();
    	String name = languageLogic.getUserNameByUserId(su.getId());
    	su.setName(name);
    	return su;
    }

    public Long getCommunityId() {
        return communityId;
    }

    /**
     * A blank value leaves the field unchanged, and a non-numeric value throws
     * NumberFormatException.
     */
    public void setCommunityId(String communityId) {

        if (StringUtils.isNotBlank(communityId)) {
            this.communityId = Long.parseLong(communityId);
        }

    }

    public Long getCommunityCategoryId() {
        return communityCategoryId;
    }

    /**
     * Same parsing rules as setCommunityId. A null result means all categories are shown.
     */
    public void setCommunityCategoryId(String communityCategoryId) {

        if (StringUtils.isNotBlank(communityCategoryId)) {
            this.communityCategoryId = Long.parseLong(communityCategoryId);
        }

    }

    public Long getFacebookPageId() {
        return facebookPageId;
    }

    public void setFacebookPageId(Long facebookPageId) {
        this.facebookPageId = facebookPageId;
    }

    public LinkCommunity getCommunity() {
        return community;
    }

    public void setCommunity(LinkCommunity community) {
        this.community = community;
    }

    public LinkWorkCommunity getWorkCommunity() {
        return workCommunity;
    }

    public void setWorkCommunity(LinkWorkCommunity workCommunity) {
        this.workCommunity = workCommunity;
    }

    public LinkAppCommunity getAppCommunity() {
        return appCommunity;
    }

    public void setAppCommunity(LinkAppCommunity appCommunity) {
        this.appCommunity = appCommunity;
    }

    public List<LinkCommunityUser> getCommunityUserList() {
        return communityUserList;
    }

    public void setCommunityUserList(List<LinkCommunityUser> communityUserList) {
        this.communityUserList = communityUserList;
    }

    public String getSk() {
        return sk;
    }

    public void setSk(String sk) {
        this.sk = sk;
    }

    public boolean isUserLogin() {
        return isUserLogin;
    }

    public void setUserLogin(boolean isUserLogin) {
        this.isUserLogin = isUserLogin;
    }

    public int getPrvWorkPage() {
        return prvWorkPage;
    }

    public void setPrvWorkPage(int prvWorkPage) {
        this.prvWorkPage = prvWorkPage;
    }

    public int getPendWorkPage() {
        return pendWorkPage;
    }

    public void setPendWorkPage(int pendWorkPage) {
        this.pendWorkPage = pendWorkPage;
    }

    public int getPrvAppPage() {
        return prvAppPage;
    }

    public void setPrvAppPage(int prvAppPage) {
        this.prvAppPage = prvAppPage;
    }

    public int getPendAppPage() {
        return pendAppPage;
    }

    public void setPendAppPage(int pendAppPage) {
        this.pendAppPage = pendAppPage;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getCommunityDomainName() {
        return communityDomainName;
    }

    public void setCommunityDomainName(String domainName) {
        this.communityDomainName = domainName;
    }

    /**
     * Returning false for these names leaves them to doPrepare, which parses them from the raw
     * request.
     */
    public boolean acceptableParameterName(String parameterName) {
        return !parameterName.startsWith(FB_TAB_KEY_PERFIX);
    }

	public String getTerm() {
		return term;
	}

	public void setTerm(String term) {
		this.term = term;
	}
}
