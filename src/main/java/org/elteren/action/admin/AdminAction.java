/*
 * Web action that rebuilds the work keyword search index for the domain returned by getLinkDomain.
 * It then answers with a JSON object whose updated key is ok, sent through the json result; no
 * failure path is reported here.
 */
package org.elteren.action.admin;

import net.sf.json.JSONObject;

import org.elteren.action.AbstractAction;
import org.elteren.logic.admin.AdminLogic;
import org.springframework.beans.factory.annotation.Autowired;

public class AdminAction extends AbstractAction {

    private static final long serialVersionUID = 2128363552219502591L;
    @Autowired
    private AdminLogic adminLogic;

    public String updateWorkKeywordSearchIndex() {
    	JSONObject json = new JSONObject();
        adminLogic.updateWorkKeywordSearchIndex(getLinkDomain().getId());
        json.put("updated", "ok");
        setInputStreamFromJson(json);
        return "json";
    }

}
