/*
 * Parses the compareDate string into a Date and asks the sponsoring-detail logic for company
 * sponsoring details by that date, narrowed to cityIds in the by-city variant. Entity parts, sort
 * and paging come from inherited getters, and the result is streamed out. When the date string
 * fails to parse, the stack trace is printed and nothing is written.
 */
package org.elteren.ation.consumer;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.elteren.common.api.entity.ApiCompanySponsoringDetail;
import org.elteren.common.util.LinkCommonDateUtils;
import org.elteren.logic.consumer.CompanySponsoringDetailApi;
import org.springframework.beans.factory.annotation.Autowired;

public class CompanySponsoringDetailAction extends AbstractConsumerAction  {
    private static final long serialVersionUID = -1716242418136965417L;
	
    /**
     * City ids passed as given to the by-city query; getCompanySponsoringDetails does not read
     * them.
     */
    private List<Long> cityIds;
    private String compareDate;
    
	@Autowired
    private CompanySponsoringDetailApi companySponsoringDetailApi;

	
	/**
	 * Uses both cityIds and compareDate; the local Date shadows the string field of the same name,
	 * and the field itself is left unchanged.
	 */
	public void getCompanySponsoringDeatilsByCity() {
		try {
			Date compareDate = LinkCommonDateUtils.getDateByDateString(this.compareDate);
			List<ApiCompanySponsoringDetail> apiCompanySponsoringDetails
			= companySponsoringDetailApi.getCompanySponsoringDeatilsByCity(cityIds, compareDate, getConsumerRequestEntityParts(), getSortField(),
			       getEnumSortOrder(), getStart(), getSize());
			super.outputWorkListForStream(apiCompanySponsoringDetails);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Ignores cityIds; only the parsed date, entity parts, sort and paging reach the logic call.
	 */
	public void getCompanySponsoringDetails() {
		try {
			
			Date compareDate = LinkCommonDateUtils.getDateByDateString(this.compareDate);
			List<ApiCompanySponsoringDetail> apiCompanySponsoringDetails
			= companySponsoringDetailApi.getCompanySponsoringDeatils(compareDate, getConsumerRequestEntityParts(), getSortField(),
			       getEnumSortOrder(), getStart(), getSize());
			super.outputWorkListForStream(apiCompanySponsoringDetails);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
	}
	

	
	
	public List<Long> getCityIds() {
		return cityIds;
	}

	
	public void setCityIds(List<Long> cityIds) {
		this.cityIds = cityIds;
	}

	
	public String getCompareDate() {
		return compareDate;
	}

	
	public void setCompareDate(String compareDate) {
		this.compareDate = compareDate;
	}
	

	
	
}
