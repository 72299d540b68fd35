package org.elteren.entity.type;

/**
 * Enumeration class to hold action context parameter name
 */
public enum ActionContextParam {
	
	/**
	 * Each constant holds the key name used in the action context.
	 */
	PAGE_LANG("pageLang"),
	DOMAIN("domain")
	;

	String param;
	
	ActionContextParam(String param){
		this.param = param;
	}

	public String getParam() {
		return param;
	}	
}
