/*
 * Maps Creative Commons license kinds to their path under the base site, with OTHER holding any
 * unrecognised license text. getLicenseUrl builds the deed address in the current preferred
 * language. The lookups resolve a stored name or URL back to a constant, falling back to PUBLIC on
 * blank input and to OTHER on unknown input.
 */
package org.elteren.entity.type;

import org.apache.commons.lang3.StringUtils;
import org.elteren.entity.support.LinkActionContext;
import org.elteren.service.entity.type.Language;
import org.elteren.util.CommonUtils;

/**
 * Enumeration class to hold license type
 */

public enum LicenseType {
	
	BY( "by", "licenses/by/3.0/" ),
	BYSA( "by-sa", "licenses/by-sa/3.0/" ),
	BYNC( "by-nc","licenses/by-nc/3.0/" ),
	BYNCSA( "by-nc-sa", "licenses/by-nc-sa/3.0/" ),
	PUBLIC("public", "publicdomain/zero/1.0/" ),	
	OTHER( "other", "" ),	
	;
	
	private String name;
	private String uri;
	
	public static final String CC_URL = "http://creativecommons.org/";
	public static final String LICENSES_STRING = "licenses";	
	private static final String DEED_PHRASE = "deed.";
 
	LicenseType( String name, String uri ){
		this.name = name;
		this.uri = uri;
	}
	
	public String getName(){
		return this.name;
	}
	
	public String getUri(){
		return this.uri;
	}
	
	/**
	 * Only the lookups below call this, and only on OTHER. Because enum constants are shared,
	 * OTHER's URI is whatever the last unmatched input was.
	 */
	private void setUri( String uri ){
		this.uri = uri;
	}
	
	public String getLicenseUrl(){
		
		// OTHER returns its stored text as it is. Others return the base, then the path, then
		// "deed." and the language code, e.g. BY gives base + licenses/by/3.0/deed.<code>.
		if ( this.name.equals( OTHER.getName() ) ){
			return this.uri;
		}else{
			Language language = LinkActionContext.getPreferedLanguage();
			String deed = DEED_PHRASE + language.getCode();
			return CC_URL + this.uri + deed;
		}		
	}
	
	public static LicenseType getLicenseType( String url ){
		LicenseType result = PUBLIC;
		if( StringUtils.isBlank( url ) ){
			return result;
		}
		
		// A formal URL is matched by its path; anything else is treated as a license name such as
		// "by-nc".
		if(CommonUtils.isFormalUrl(url)){
			result = getLicenseTypeByUrl(url);
		}else{
			result = getLicenseTypeByName(url);
		}
		
		return result;
	}
	
	public static LicenseType getLicenseTypeByName( String name ){
		LicenseType result = null;
		if( StringUtils.isBlank( name ) ){
			return PUBLIC;
		}
		for( LicenseType type : LicenseType.values() ){
			if( type.getName().equalsIgnoreCase( name ) ){
				result = type;
				break;
			}
		}
		
		if( result == null && StringUtils.isNotBlank( name )){
			result = OTHER;
			result.setUri( name );
		}
		
		return result;
	}

	public static LicenseType getLicenseTypeByUrl( String url ){
		LicenseType result = null;
		if( StringUtils.isBlank( url ) ){
			return PUBLIC;
		}
		for( LicenseType type : LicenseType.values() ){
			// Substring match in declaration order. OTHER comes last and is a candidate only after
			// an earlier call has set its URI.
			if(StringUtils.isNotBlank( type.getUri() ) && url.contains( type.getUri() ) ){
				result = type;
				break;
			}
		}
		
		if( result == null && StringUtils.isNotBlank( url )){
			result = OTHER;
			result.setUri( url );
		}		
		
		return result;
	}
}
