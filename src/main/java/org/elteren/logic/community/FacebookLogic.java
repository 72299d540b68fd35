/*
 * Wraps a Facebook client for one HTTP request: it reads the current user, the page in the signed
 * request, page links, page access tokens and page admin ids. init must run first, since it builds
 * the client from the configured app key and secret plus the servlet request and response; until
 * then the facebook field is null and only getCurrentPage checks for that. The page calls share
 * that one client and change its access token as they go.
 */
package org.elteren.logic.community;

import facebook.Facebook;
import facebook.FacebookApiException;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.elteren.common.entity.param.LoginProvider;
import org.elteren.entity.result.community.LinkFacebookPage;
import org.elteren.util.SystemProperties;
import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Component;

/**
 * Request scope gives each HTTP request its own instance and client, and the class-based proxy
 * lets longer-lived beans hold a reference that resolves to the current request's instance.
 */
@Component
@Scope(value = "request", proxyMode = ScopedProxyMode.TARGET_CLASS)
public class FacebookLogic {

    private static final Logger LOGGER = Logger.getLogger(FacebookLogic.class);
    private Facebook facebook;

    public void init(LoginProvider provider, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) {
        try {

            String consumerKey = SystemProperties.getInstance().getFacebookCommunityConsumerKey();
            String consumerSecret = SystemProperties.getInstance().getFacebookCommunityConsumerSecret();
            // The app id and secret are joined into the JSON config as text; if parsing fails, the
            // error is logged and the facebook field keeps its earlier value.
            facebook = new Facebook(new JSONObject("{\"appId\": \"" + consumerKey + "\",\"secret\": \"" + consumerSecret + "\"}"),
                    httpServletRequest, httpServletResponse);
        } catch (JSONException e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    public String getCurrentUserId() {
        return String.valueOf(facebook.getUser());
    }

    /**
     * Returns an empty string when the page has no link or the call fails; an API failure is only
     * logged as a warning because the page may simply be unavailable.
     */
    public String getPageUrlById(long pageId) {
        String result = "";
        try {
            JSONObject pageJson = facebook.api(String.valueOf(pageId));
            if (pageJson != null && pageJson.has("link")) {
                result = pageJson.getString("link");
            }
        } catch (FacebookApiException e) {
            LOGGER.warn("facebook page id : " + pageId + " is not available.  ---  " + e.getMessage());
        } catch (JSONException e) {
            LOGGER.error("failed to parse json from  " + pageId + " ---" + e.getMessage(), e);
        }
        return result;
    }

    /**
     * Returns an empty LinkFacebookPage when there is no client or no page in the signed request;
     * a missing "admin" field throws before any setter runs, so the result stays empty.
     */
    public LinkFacebookPage getCurrentPage() {
        LinkFacebookPage result = new LinkFacebookPage();
        if (isValidAccess()) {
            try {
                JSONObject signedJson = facebook.getSignedRequest();
                if (signedJson != null && signedJson.has("page")) {
                    JSONObject pageObj = signedJson.getJSONObject("page");
                    Long pageId = (pageObj.has("id") ? pageObj.getLong("id") : null);
                    String userId = signedJson.has("user_id") ? signedJson.getString("user_id") : null;
                    boolean isUserAdmin = pageObj.getBoolean("admin");
                    result.setId(pageId);
                    result.setUserId(userId);
                    result.setUserAdmin(isUserAdmin);
                }
            } catch (JSONException e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
        return result;
    }

    /**
     * Swaps the client to the page's own token before asking for admins, and leaves it set
     * afterwards, so later calls on this instance run with the page token; an empty token gives an
     * empty list.
     */
    public List<Long> getPageAdminIdList(long facebookPageId, String accessToken) {
        List<Long> result = new ArrayList<Long>();
        String pageAccessToken = getPageAccessToken(facebookPageId, accessToken);
        try {
            if (StringUtils.isNotBlank(pageAccessToken)) {
                facebook.setAccessToken(pageAccessToken);
                JSONObject responseJson = facebook.api(facebookPageId + "/admins");
                if (responseJson != null && responseJson.has("data")) {
                    JSONArray dataArray = responseJson.getJSONArray("data");
                    if (dataArray != null) {
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject adminJson = dataArray.getJSONObject(i);
                            if (adminJson != null && adminJson.has("id")) {
                                long oAdminId = adminJson.getLong("id");
                                result.add(oAdminId);
                            }
                        }
                    }
                }
            }
        } catch (FacebookApiException e) {
            LOGGER.error(e.getMessage(), e);
        } catch (JSONException e) {
            LOGGER.error(e.getMessage(), e);
        }
        return result;
    }

    /**
     * Sets the user's access token on the shared client first, because the page token can only be
     * read with it; any failure yields an empty string.
     */
    public String getPageAccessToken(Long pageId, String accessToken) {
        String result = "";
        try {
            facebook.setAccessToken(accessToken);
            JSONObject responseJson = facebook.api(pageId + "?fields=access_token");
            if (responseJson != null && responseJson.has("access_token")) {
                result = responseJson.getString("access_token");
            }
        } catch (FacebookApiException e) {
            LOGGER.error(e.getMessage(), e);
        } catch (JSONException e) {
            LOGGER.error(e.getMessage(), e);
        }
        return result;
    }

    private boolean isValidAccess() {
        return facebook != null;
    }

    public Facebook getFacebook() {
        return facebook;
    }

    public void setFacebook(Facebook facebook) {
        this.facebook = facebook;
    }
}
