/*
 * Names the two property actions by their lowercase action string.
 */
package org.elteren.entity.type;

public enum PropertyActionType {
	MAPPING("mapping"),
	TOOLTIP("tooltip")
	;
	
	String action;
	
	PropertyActionType(String action){
		this.action = action;
	}

	public String getAction() {
		return action;
	}	
}
