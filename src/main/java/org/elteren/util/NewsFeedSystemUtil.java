/*
 * Builds news-feed URLs from the configured news system base URL; the RSS variant adds the current
 * request's language and domain id.
 */
package org.elteren.util;

import org.elteren.entity.support.LinkActionContext;

public class NewsFeedSystemUtil {
    
    /**
     * 指定した言語の、変更履歴一覧を表示<br>
     * Rss出力ＵＲＬ作成
     * 
     * @return Rss出力ＵＲＬ
     */
    public static String getDeafultRssFeedUrl() {

        String newsSystemUrl = SystemProperties.getInstance().getNewsFeedSystemUrl();
        String lang = LinkActionContext.getPreferedLanguage().getCode();
        String domainId = LinkActionContext.getDomainId();
        // The query text is appended directly, so the configured base must end where "news.rss"
        // can follow. The feed size is fixed at 10.
        newsSystemUrl += "news.rss?lang=" + lang + "&domainId=" + domainId + "&newsFeedSize=10";
        
        return newsSystemUrl;
    }

    /**
     * 外部ニューシステムＵＲＬ取得処理
     * 
     * @return ニューシステムＵＲＬ
     */
    public static String getNewsFeedSystemUrl() {

        String newsSystemUrl = SystemProperties.getInstance().getNewsFeedSystemUrl();
        
        return newsSystemUrl;
    }
}
