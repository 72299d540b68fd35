/*
 * Message kinds, each with a numeric code and a message key, looked up by code.
 */
package org.elteren.entity.type;

/**
 * Enumeration class to hold user message types
 */
public enum UserMessageType {	
	
	VALIDATE_USER_IMAGE( 101, "validate.user.image" ),
	VALIDATE_USER_EMAIL( 102, "validate.user.email" ),
	VALIDATE_WORK_IMAGE( 103, "validate.work.image" ),
	VERIFY_USER_EMAIL( 104, "verify.user.email" ),
	EXTFILE_SYNC_FAILURE( 105, "extfile.sync.failure" ),
	VALIDATE_WORK_KML( 106, "validate.work.kml" ),
	;
	
	private int code;
	private String key;	
	/**
	 * The constructor does not set this. It lives on the shared constant, so setStatus changes it
	 * for every user of that type.
	 */
	private StatusType status;

	UserMessageType(int code, String key){
		this.code = code;
		this.key = key;
	}
	
	public static UserMessageType getByCode( int code ){
		for( UserMessageType t: UserMessageType.values() ){
			if( t.code == code ){
				return t;
			}
		}
		return null;
	}
	
	public int getCode() {
		return code;
	}
	public String getKey() {
		return key;
	}	
	public StatusType getStatus() {
		// Defaults lazily to SHOW, even after setStatus(null), so this never returns null.
		if(status == null){
			status = StatusType.SHOW;
		}
		return status;
	}
	public void setStatus(StatusType status) {
		this.status = status;
	}
}
