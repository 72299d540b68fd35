/*
 * Kinds of relation between a user and a work, keyed by a lowercase string.
 */
package org.elteren.entity.type;

/**
 * Enumeration class to hold user work type details
 */
public enum UserWorkType {
	
	CREATED("created"),
	COLLABORATED("collaborated"),
	PREFERRED("preferred"),
	FOLLOWING("following");
	
	private String type;
	
	private UserWorkType( String type ){
		this.type = type;
	}

	public String getType() {
		return this.type;
	}
	
	public static UserWorkType getType( String type ) {
		
		// Case-insensitive; returns null when no type matches or the input is null.
		for(UserWorkType workType : UserWorkType.values()){
			if(workType.getType().equalsIgnoreCase( type )){
				return workType;
			}
		}
		return null;
	}	
}
