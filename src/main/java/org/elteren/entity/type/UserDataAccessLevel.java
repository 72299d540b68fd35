/*
 * Public or private access level of user data, keyed by a lowercase string.
 */
package org.elteren.entity.type;

/**
 * Enumeration class to hold user data access level details 
 */
public enum UserDataAccessLevel {
	
	PUBLIC("public"),
	PRIVATE("private");
	
	private String type;
	
	private UserDataAccessLevel( String type ){
		this.type = type;
	}

	public String getType() {
		return this.type;
	}
	
	public static UserDataAccessLevel getType( String type ) {
		
		// Case-insensitive, so "PRIVATE" gives PRIVATE; null or unknown input gives null.
		for(UserDataAccessLevel workType : UserDataAccessLevel.values()){
			if(workType.getType().equalsIgnoreCase( type )){
				return workType;
			}
		}
		return null;
	}	
}
