package org.elteren.action;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.elteren.util.rdf.RdfUriProperties;

/**
 * Property Json Action.
 */
public class PropertyJsonAction extends AbstractAction {

	/** serialVersionUID. */
	private static final long serialVersionUID = 2152458208949904917L;

    /** JSONP callback.*/
    private String callback;

	public String execute() {
		JSONObject result = new JSONObject();
		RdfUriProperties rdfUriProperties = new RdfUriProperties();
		JSONArray array = rdfUriProperties.getJsonArray();
		result.put("results", array);
		result.put("total", array.size());
        // keep only identifier characters so the callback cannot inject script
        String safeCallback = callback == null ? null : callback.replaceAll("[^A-Za-z0-9_$.]", "");
        setInputStreamFromString(safeCallback == null ? result.toString() : safeCallback + "(" + result.toString() + ")");
		return "json";
	}

    /**
     * @param callback the callback to set
     */
    public void setCallback(String callback) {
        this.callback = callback;
    }
}
