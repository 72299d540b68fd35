/*
 * Lists sponsor kinds, each with a message key for form labels and a lowercase value for form
 * input. Each constant converts to the matching persisted discriminator.
 */
package org.elteren.entity.type;

import org.apache.commons.lang3.StringUtils;
import org.elteren.service.entity.type.SponsorDiscriminatorType;

/**
 * Enumeration class to hold Sponsor Type and lang key
 */
public enum SponsorType {

	INDIVIDUAL("linkdata.sponsor.form.type.individual", "individual"),
	COMPANY("linkdata.sponsor.form.type.company", "company");
	
	private String langKey;
	private String value;
	
	private SponsorType( String langKey, String value ){
		this.langKey = langKey;
		this.value = value;
	}

	public String getLangKey() {
		return langKey;
	}
	
	public String getValue() {
		return value;
	}
	
	public SponsorDiscriminatorType getSponsorDbType(){
		// Each current constant has a branch, so null is reached only for a constant added without
		// one.
		if(this == INDIVIDUAL){
			return SponsorDiscriminatorType.INDIVIDUAL;
		}else if(this == COMPANY){
			return SponsorDiscriminatorType.COMPANY;
		}
		return null;		
	}	
	
	public static SponsorType getByValue( String value ){
		
		// Matching is exact and case-sensitive, so "Company" returns null; blank input returns
		// null without scanning.
		if(StringUtils.isNotBlank( value )){
			for(SponsorType sponsorType : SponsorType.values()){
				if(sponsorType.getValue().equals( value )){
					return sponsorType;
				}
			}
		}
		
		return null;
	}
}
