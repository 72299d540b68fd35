/*
 * Handles two lookups of registered applications. showSourceFileApplications splits the
 * comma-separated filenames parameter, fetches the applications linked to those files and stores
 * their count. getAppListByIdAndName treats term as an application id if it fits the id pattern
 * and parses; otherwise it searches by name. Each match becomes a JSON object with id, label ("id
 * | name") and value. The resulting JSON array is written as the response stream, and the method
 * returns "json".
 */
package org.elteren.action.linkapp;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.elteren.action.AbstractAction;
import org.elteren.entity.param.AppId;
import org.elteren.entity.result.LinkApplication;
import org.elteren.logic.LinkApplicationLogic;
import org.elteren.service.entity.db.ApplicationName;
import org.elteren.service.util.Utils;
import org.springframework.beans.factory.annotation.Autowired;

public class LinkApplicationAction extends AbstractAction {

    private static final long serialVersionUID = -4625095879622069938L;

    private List<LinkApplication> linkApps;

    private String filenames;

    private int linkAppSize;

    private String term;

    @Autowired
    private LinkApplicationLogic linkApplicationLogic;

    public String showSourceFileApplications() {

        // filenames must be set before this call. String.split drops trailing empty entries but
        // keeps inner ones: "a,,b" gives "a", "", "b".
        String[] fileNameArr = filenames.split(",");
        List<String> lstFileNames = new ArrayList<String>();

        for (int i = 0; i < fileNameArr.length; i++) {
            lstFileNames.add(fileNameArr[i]);
        }
        linkApps = linkApplicationLogic.findApplicationOriginalWork(lstFileNames);

        // A null result is recorded as a size of 0, so linkAppSize stays usable when nothing is
        // found.
        if (linkApps == null) {
            linkAppSize = 0;
        } else {
            linkAppSize = linkApps.size();
        }
        return "SUCCESS";
    }

    public String getAppListByIdAndName() {

        // matches() must cover the whole term: "app1s123i" qualifies, but "app1s123ix" or a term
        // with 10 digits does not.
        Pattern p = Pattern.compile("app1s[0-9]{1,9}i");
        Matcher m = p.matcher(term);

        AppId appId = AppId.create(term);
        JSONArray list = new JSONArray();
        JSONObject one = null;
        // The id lookup runs only when AppId.create accepts the term and the regex matches. Any
        // other term falls through to the name search.
        if (appId != null && m.matches()) {
            LinkApplication app = linkApplicationLogic.findAppById(appId.getId());
            one = new JSONObject();
            // If no application has that id, the object is never added and the response is an
            // empty array.
            if (app != null) {
                one.put("id", app.getAppId());
                one.put("label", app.getAppId() + " | " + app.getName());
                one.put("value", app.getAppId());
                list.add(one);
            }
        } else {
            List<ApplicationName> appNames = linkApplicationLogic.findApplicationsByName(term);
            for (ApplicationName app : appNames) {
                one = new JSONObject();
                // In the name branch, id and value pass through Utils.getAppId, while the label
                // uses the raw getAppId value.
                one.put("id", Utils.getAppId(app.getAppId()));
                one.put("label", app.getAppId() + " | " + app.getName());
                one.put("value", Utils.getAppId(app.getAppId()));
                list.add(one);
            }
        }

        setInputStreamFromString(list.toString());
        return "json";
    }

    /**
     * @return filenames
     */
    public String getFilenames() {
        return filenames;
    }

    /**
     * @param filenames
     *            セットする filenames
     */
    public void setFilenames(String filenames) {
        this.filenames = filenames;
    }

    /**
     * @return linkApps
     */
    public List<LinkApplication> getLinkApps() {
        return linkApps;
    }

    /**
     * @param linkApps
     *            セットする linkApps
     */
    public void setLinkApps(List<LinkApplication> linkApps) {
        this.linkApps = linkApps;
    }

    /**
     * @return linkAppSize
     */
    public int getLinkAppSize() {
        return linkAppSize;
    }

    /**
     * @param linkAppSize
     *            セットする linkAppSize
     */
    public void setLinkAppSize(int linkAppSize) {
        this.linkAppSize = linkAppSize;
    }

    /**
     * @return term
     */
    public String getTerm() {
        return term;
    }

    /**
     * @param term
     *            セットする term
     */
    public void setTerm(String term) {
        this.term = term;
    }

}
