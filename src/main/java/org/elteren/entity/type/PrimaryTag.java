/*
 * Lists the recognised primary tags with their display names.
 */
package org.elteren.entity.type;

import java.util.ArrayList;
import java.util.List;

/**
 * Enumeration class to hold primary tag types.
 */
public enum PrimaryTag {
	
	GENOCON("GenoCon");
	
	private String name;
	
	private PrimaryTag( String name ){
		this.name = name;
	}

	public String getName() {
		return name;
	}
	
	public static PrimaryTag getPrimaryTagByIgnoreCase(String label) {
		// Case-insensitive, so "genocon" returns GENOCON; a null or unknown label returns null.
		for(PrimaryTag pTag : PrimaryTag.values()){
			if(pTag.getName().equalsIgnoreCase( label )){
				return pTag;
			}
		}
		return null;
	}
	
	public static List<String> getPrimaryTagList(){
		// Builds a new list on each call, in declaration order.
		List<String> list = new ArrayList<String>();
		
		for(PrimaryTag pTag : PrimaryTag.values()){
			list.add( pTag.getName() );
		}
		return list;
	}
}
