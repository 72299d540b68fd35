/*
 * Relays HTML news feeds from an external feed system. Each of the three public handlers sets the
 * content type to text/html, builds the URL for its feed type, runs the HTTP request through
 * CommonUtils and writes the response body to the client. Every URL carries domainId,
 * newsFeedSize=10, lang and loginUserId, which is 0 when nobody is logged in. The user feed adds
 * the userId looked up from account, and the work feed adds the id parsed from workId. An
 * IOException is logged and yields a null stream.
 */
package org.elteren.action.news;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.log4j.Logger;
import org.elteren.action.AbstractAction;
import org.elteren.entity.param.WorkId;
import org.elteren.entity.result.LinkUser;
import org.elteren.entity.support.LinkActionContext;
import org.elteren.logic.user.UserCommonLogic;
import org.elteren.util.CommonUtils;
import org.elteren.util.SystemProperties;
import org.springframework.beans.factory.annotation.Autowired;

public class NewsFeedAction extends AbstractAction {

    private static final Logger LOGGER = Logger.getLogger(NewsFeedAction.class);

    private static final long serialVersionUID = 3460663516037241817L;

    /**
     * Selects which URL builder getUrl uses.
     */
    private static enum NewsType {
        DEFAULTFEED, USERFEED, WORKFEED
    };

    private String workId;

    private String account;

    @Autowired
    private UserCommonLogic userCommonLogic;

    public void show() {

        // The content type is set before the body is written to the output stream.
        getResponse().setContentType("text/html");

        InputStream stram = getHtmlFeed(NewsType.DEFAULTFEED);

        super.writeToOutputStream(stram);
    }

    public void showWorkNews() {

        getResponse().setContentType("text/html");

        InputStream stram = getHtmlFeed(NewsType.WORKFEED);

        super.writeToOutputStream(stram);
    }

    public void showUserNews() {

        getResponse().setContentType("text/html");

        InputStream stram = getHtmlFeed(NewsType.USERFEED);

        super.writeToOutputStream(stram);

    }

    /**
     * Returns the response body stream. On IOException only the message is logged and null is
     * returned to the caller.
     */
    private InputStream getHtmlFeed(NewsType newsType) {
        InputStream inputStream = null;
        try {
            HttpResponse response = CommonUtils.executeHttpCommand(getUrl(newsType));
            inputStream = response.getEntity().getContent();
        } catch (IOException e) {
            LOGGER.error(e.getMessage());
        }

        return inputStream;
    }

    private String getUrl(NewsType newsType) {
        // Starts empty; one branch below replaces it for each enum constant.
        String url = "";

        if (newsType == NewsType.DEFAULTFEED) {
            url = getDefaultNewsUrl();

        } else if (newsType == NewsType.USERFEED) {
            // May be null when no user matches account.
            url = getUserNewsUrl();
        } else if (newsType == NewsType.WORKFEED) {
            url = getWorkNewsUrl();
        }

        return url;
    }

    private String getDefaultNewsUrl() {
        // The base URL comes from system properties, with the page name appended. For an anonymous
        // visitor the query becomes "domainId=d1&newsFeedSize=10&lang=en&loginUserId=0".
        String url = SystemProperties.getInstance().getNewsFeedSystemUrl() + "default.html?";

        StringBuilder builder = new StringBuilder();
        builder.append("domainId=" + getDomainId());
        builder.append("&newsFeedSize=10");
        builder.append("&lang=" + LinkActionContext.getPreferedLanguage().getCode());
        if (isLogin()) {

            builder.append("&loginUserId=" + getLoginUserId());
        } else {
            builder.append("&loginUserId=0");
        }

        return url + builder.toString();
    }

    private String getUserNewsUrl() {
        // The account parameter is resolved to a user. If no user is found, no URL is built and
        // null is returned.
        LinkUser linkUser = userCommonLogic.getLinkUserByAccount(account);
        if (linkUser != null) {
            String url = SystemProperties.getInstance().getNewsFeedSystemUrl() + "user.html?";

            StringBuilder builder = new StringBuilder();
            builder.append("domainId=" + getDomainId());
            builder.append("&newsFeedSize=10");
            builder.append("&lang=" + LinkActionContext.getPreferedLanguage().getCode());
            builder.append("&userId=" + linkUser.getUserId());
            if (isLogin()) {
                builder.append("&loginUserId=" + getLoginUserId());
            } else {
                builder.append("&loginUserId=0");
            }
            return url + builder.toString();
        }
        return null;
    }

    private String getWorkNewsUrl() {

        // workId is parsed into a WorkId, and its getId() value goes into the workId query
        // parameter.
        WorkId workIdObj = WorkId.createWorkId(workId);

        String url = SystemProperties.getInstance().getNewsFeedSystemUrl() + "work.html?";

        StringBuilder builder = new StringBuilder();
        builder.append("domainId=" + getDomainId());
        builder.append("&newsFeedSize=10");
        builder.append("&lang=" + LinkActionContext.getPreferedLanguage().getCode());
        builder.append("&workId=" + workIdObj.getId());
        if (isLogin()) {
            builder.append("&loginUserId=" + getLoginUserId());
        } else {
            builder.append("&loginUserId=0");
        }

        return url + builder.toString();
    }

    /**
     * Prefers the domain id from the request context. A null, empty or whitespace-only value falls
     * back to getLinkDomain().getId().
     */
    private String getDomainId() {

        String result = LinkActionContext.getDomainId();
        if (StringUtils.isBlank(result)) {
            result = getLinkDomain().getId();
        }
        return result;
    }

    /**
     * @return workId
     */
    public String getWorkId() {
        return workId;
    }

    /**
     * @param workId
     *            セットする workId
     */
    public void setWorkId(String workId) {
        this.workId = workId;
    }

    /**
     * @return account
     */
    public String getAccount() {
        return account;
    }

    /**
     * @param account
     *            セットする account
     */
    public void setAccount(String account) {
        this.account = account;
    }

}
