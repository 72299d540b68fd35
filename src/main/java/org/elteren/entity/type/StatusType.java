package org.elteren.entity.type;

/**
 * Enumeration class to hold status type
 */
public enum StatusType {
	
	/**
	 * The int values are returned by getValue: 1 for SHOW, 0 for HIDE.
	 */
	SHOW(1),
	HIDE(0)
	;

	private int status;
	
	private StatusType(int status){
		this.status = status;
	}
	
	public int getValue(){
		return this.status;
	}
}
