/*
 * Holds a tag's id, name, display name, count, prefecture display name, code and coordinates, and
 * builds a link for it. getTagUrl chooses between two URL forms by the isCityTag flag. Normal tags
 * get the system URL plus a "work?tag=" query with the UTF-8 encoded name. City tags get the
 * city-data base URL followed by a literal path template. Both base URLs are read from the
 * SystemProperties singleton on every call.
 */
package org.elteren.entity.result;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.elteren.util.SystemProperties;

public class LinkTag {
	
	private long tagId;
	private String name;
	private String displayName;
	private int count;
	private boolean isCityTag;

	private String displayNamePrefecture;
	
	private String micCode;
	
	private String coordinates;
	
	public final static String LOD_TAG = "LODチャレンジ";
	
	public long getTagId() {
		return tagId;
	}
	public void setTagId(long tagId) {
		this.tagId = tagId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public boolean isCityTag() {
		return isCityTag;
	}
	public void setCityTag(boolean isCityTag) {
		this.isCityTag = isCityTag;
	}	
	public String getDisplayNamePrefecture() {
		return displayNamePrefecture;
	}
	public void setDisplayNamePrefecture(String displayNamePrefecture) {
		this.displayNamePrefecture = displayNamePrefecture;
	}
	
	public String getMicCode() {
		return micCode;
	}
	public void setMicCode(String micCode) {
		this.micCode = micCode;
	}
	
	public String getCoordinates() {
		return coordinates;
	}
	public void setCoordinates(String coordinates) {
		this.coordinates = coordinates;
	}
	
	
	public String getTagUrl() {
		if(isCityTag) {
			return getCityTagUrl();
		}else {
			return getNormalTagUrl();
		}
	}
	
	private String getNormalTagUrl() {
		// The tag name is URL-encoded (UTF-8) before it is appended.
		String url;
		try {
			// String.valueOf turns a null name into the text "null" instead of throwing.
			// URLEncoder encodes a space as "+", so the name "a b" gives "work?tag=a+b".
			url = SystemProperties.getInstance().getSystemUrl() + "work?tag=" + URLEncoder.encode(String.valueOf(this.name), "UTF-8") ;
		} catch (UnsupportedEncodingException e) {
			// UTF-8 support is required of every Java runtime, so the checked exception is wrapped
			// as an unchecked one.
			throw new IllegalStateException(e);
		}
		return url;
	}
	
	
	private String getCityTagUrl() {
		// The braces are returned as part of the string; this method fills in neither placeholder.
		String url = SystemProperties.getInstance().getCitydataSystemUrl() + "{prefectureName}/{cityName}" ;
		return url;
	}

}
