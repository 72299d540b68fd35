/*
 * Serves the home page and a few simple pages by loading data into fields that its getters expose.
 * Before any handler, prepare runs the base setup and then initializes Facebook login for the
 * current request and response. show fills the newest and most popular work lists (8 each, newest
 * or highest first) for the current domain and, for a logged-in user, that user's own works,
 * recommended works and liked items. It then adds the community list, usage statistics keyed by
 * category and graph coordinates. sitemap loads up to 1000 works and users, and genocon reads two
 * system properties.
 */
package org.elteren.action.home;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.elteren.action.AbstractAction;
import org.elteren.common.entity.param.LoginProvider;
import org.elteren.common.entity.type.SortOption;
import org.elteren.common.logic.login.LoginProviderLogic;
import org.elteren.common.logic.statistics.StatisticsWorkLogic;
import org.elteren.common.result.LinkStatistic;
import org.elteren.common.result.LinkStatisticSummary;
import org.elteren.entity.result.LinkMeta;
import org.elteren.entity.result.LinkNewsFeed;
import org.elteren.entity.result.LinkPreferable;
import org.elteren.entity.result.LinkUser;
import org.elteren.entity.result.LinkWork;
import org.elteren.entity.result.community.LinkCommunity;
import org.elteren.entity.support.LinkActionContext;
import org.elteren.logic.WorkLogic;
import org.elteren.logic.community.CommunityLogic;
import org.elteren.logic.community.FacebookLogic;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.SortOrder;
import org.elteren.util.CommonUtilAccessor;
import org.elteren.util.SystemProperties;
import org.springframework.beans.factory.annotation.Autowired;

public class HomeAction extends AbstractAction {

    private static final long serialVersionUID = 6850626282106140104L;

    /** Work List Size: 8件 */
    private static final int WORK_LIST_SIZE = 8;

    /** Facebook Login */
    private static final LoginProvider FB_PROVIDER = LoginProviderLogic.getProviderByName("facebook");

    /** LinkWork最新リスト */
    private List<LinkWork> latestWorkList;

    /** LinkWorkダウンロード数リスト */
    private List<LinkWork> downloadWorkList;

    /** LinkWork自分の作品 */
    private List<LinkWork> myWorkList;

    /** LinkWorkフォロー */
    private List<LinkWork> followingWorkList;

    /** LinkWorkいいね */
    private List<LinkWork> preferWorkList;

    /** LinkPreferableいいねしたリスト */
    private List<LinkPreferable> preferList;

    /** LinkUserリスト */
    private List<LinkUser> userList;

    /** Community */
    private List<LinkCommunity> communityList;

    /**
     * Set only through its setter; none of the handlers in this class fill it.
     */
    private List<LinkNewsFeed> linkNewsFeeds;

    // 画面で使用

    /** 検索文字列 */
    private String q;

    /** 利用状況集計結果 */
    private LinkStatisticSummary statisticsSummary;

    /** LinkMeta */
    private LinkMeta meta;

    /** Genocon WorkId */
    private String genoconWorkId;

    /** Genocon TemplateFile */
    private String genoconTemplateFile;
    
    /** WorkLogic */
    @Autowired
    private WorkLogic workLogic;

    /** CommunityLogic */
    @Autowired
    private CommunityLogic communityLogic;

    /** Facebookロジッククラスを注入 */
    @Autowired
    private FacebookLogic facebookLogic;

    /**
     * The base class preparation runs first, then doPrepare initializes Facebook with this
     * request's request and response objects.
     */
    @Override
    public void prepare() {
        super.prepare();
        doPrepare();
    }

    /**
     * Fills the lists that the page reads through the getters. The lists tied to the logged-in
     * user are assigned only when isLogin() is true; otherwise those fields keep whatever they
     * already held, which is null on a new instance.
     */
    public String show() {
        // 降順
        SortOrder order = SortOrder.DESCENDING;
        SortOption option = SortOption.DATE;
        // One Index of size 8 limits every work list query below.
        Index workListIndex = new Index(WORK_LIST_SIZE);
        String domainId = LinkActionContext.getDomainId();

        // LinkWork最新リスト
        latestWorkList = workLogic.getOrderedAuthorizedWorkListByFileCount(option, order, workListIndex, domainId);
        // LinkWorkダウンロードリスト
        downloadWorkList = workLogic.getOrderedAuthorizedWorkListByFileCount(SortOption.POPULARITY, order, workListIndex, domainId);
        // ログインしている場合
        if (isLogin()) {
            // The same id is passed twice to getOrderedWorkListByUserId, once as the owner and
            // once as the viewer of the works.
            long loginUserId = CommonUtilAccessor.getLinkDataLoginLogic().getLoginUser().getId();
            // LinkWork自分の作品
            myWorkList = workLogic.getOrderedWorkListByUserId(loginUserId, loginUserId, option, order, workListIndex, domainId);
            // フォロー
            followingWorkList = workLogic.getRecommendWorkList(loginUserId, SortOption.DATE, workListIndex, domainId);
            // いいねした作品リスト
            this.preferList = workLogic.getPreferableLikeList(loginUserId, option, order, workListIndex, domainId);
        }

        // Takes its domain id from getLinkDomain() rather than the context domainId used above,
        // and passes a default Index.
        communityList = communityLogic.getCommunityList(getLinkDomain().getId(), new Index());
        // The summary is built for the current language code, and the per-category statistics map
        // is then attached to it.
        statisticsSummary = new LinkStatisticSummary(getLanguage().getCode());
        statisticsSummary.setStatisticsMap(this.getStatMap(getLinkDomain().getId()));
        meta = new LinkMeta();
        // Copies the graph image coordinate map from workLogic into a new LinkMeta on every call.
        meta.setGraphImageCoordsMap(workLogic.getMetaGraphImageCoordsMap());
        return "SUCCESS";
    }

    /**
     * Loads up to 1000 works, newest first, through getOrderedWorkList rather than the authorized
     * query used by show. It also loads up to 1000 users through the inherited userLogic, with a
     * null sort option.
     */
    public String sitemap() {
        latestWorkList = workLogic.getOrderedWorkList(SortOption.DATE, SortOrder.DESCENDING, new Index(1000),
                LinkActionContext.getDomainId());
        userList = userLogic.getUserList(null, SortOrder.DESCENDING, new Index(1000));
        return "SUCCESS";
    }

    public String termsofuse() {
        return "SUCCESS";
    }

    public String research() {
        return "SUCCESS";
    }

    /**
     * Genocon画面表示
     * 
     * @return 遷移先
     */
    public String genocon() {
        // Both values are read from the SystemProperties singleton on each call and exposed
        // through the getters.
        genoconWorkId = SystemProperties.getInstance().getGenoconWorkId();
        genoconTemplateFile = SystemProperties.getInstance().getGenoconTemplateFile();
        return "SUCCESS";
    }

    /**
     * 利用状況集計結果を取得する
     * 
     * @param domainId
     *            ドメインID
     * @return 集計結果
     */
    private Map<String, LinkStatistic> getStatMap(String domainId) {
        // Creates a new StatisticsWorkLogic on each call instead of using an injected instance.
        StatisticsWorkLogic statisticsWorkLogic = new StatisticsWorkLogic();
        List<LinkStatistic> list = statisticsWorkLogic.getWorkStatisticList(domainId);
        Map<String, LinkStatistic> map = new HashMap<String, LinkStatistic>();

        // Builds a map keyed by category. With duplicate categories the later entry replaces the
        // earlier: two entries with category "x" leave only the second. An empty list gives an
        // empty map.
        for (LinkStatistic linkStatistic : list) {
            String key = linkStatistic.getCategory();
            map.put(key, linkStatistic);
        }

        return map;
    }

    /**
     * 事前処理
     */
    private void doPrepare() {

        // Facebook初期化
        facebookLogic.init(FB_PROVIDER, getRequest(), getResponse());
    }

    /**
     * 検索ボックス見出し
     * 
     * @return 検索タイトル
     */
    public String getSearchHeader() {
        // q is the only argument to the "home.search.title" message. If q was never set, the
        // argument is null.
        String[] args = { this.q };
        return super.getLinkText("home.search.title", args);
    }

    /**
     * @return latestWorkList
     */
    public List<LinkWork> getLatestWorkList() {
        return latestWorkList;
    }

    /**
     * @return downloadWorkList
     */
    public List<LinkWork> getDownloadWorkList() {
        return downloadWorkList;
    }

    /**
     * @return myWorkList
     */
    public List<LinkWork> getMyWorkList() {
        return myWorkList;
    }

    /**
     * @return followingWorkList
     */
    public List<LinkWork> getFollowingWorkList() {
        return followingWorkList;
    }

    /**
     * @return preferWorkList
     */
    public List<LinkWork> getPreferWorkList() {
        return preferWorkList;
    }

    /**
     * @return preferList
     */
    public List<LinkPreferable> getPreferList() {
        return preferList;
    }

    /**
     * @return userList
     */
    public List<LinkUser> getUserList() {
        return userList;
    }

    /**
     * @return communityList
     */
    public List<LinkCommunity> getCommunityList() {
        return communityList;
    }

    /**
     * @param q
     *            セットする q
     */
    public void setQ(String q) {
        this.q = q;
    }

    /**
     * @return q
     */
    public String getQ() {
        return q;
    }

    /**
     * @return statisticsSummary
     */
    public LinkStatisticSummary getStatisticsSummary() {
        return statisticsSummary;
    }

    /**
     * @return meta
     */
    public LinkMeta getMeta() {
        return meta;
    }

    /**
     * @param meta
     *            セットする meta
     */
    public void setMeta(LinkMeta meta) {
        this.meta = meta;
    }

    /**
     * @return genoconWorkId
     */
    public String getGenoconWorkId() {
        return genoconWorkId;
    }

    /**
     * @param genoconWorkId セットする genoconWorkId
     */
    public void setGenoconWorkId(String genoconWorkId) {
        this.genoconWorkId = genoconWorkId;
    }

    /**
     * @return genoconTemplateFile
     */
    public String getGenoconTemplateFile() {
        return genoconTemplateFile;
    }

    /**
     * @param genoconTemplateFile セットする genoconTemplateFile
     */
    public void setGenoconTemplateFile(String genoconTemplateFile) {
        this.genoconTemplateFile = genoconTemplateFile;
    }

    /**
     * @return linkNewsFeeds
     */
    public List<LinkNewsFeed> getLinkNewsFeeds() {
        return linkNewsFeeds;
    }

    /**
     * @param linkNewsFeeds セットする linkNewsFeeds
     */
    public void setLinkNewsFeeds(List<LinkNewsFeed> linkNewsFeeds) {
        this.linkNewsFeeds = linkNewsFeeds;
    }
}
