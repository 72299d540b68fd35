/*
 * Parses compareDate into a Date and fetches individual sponsoring details for the listed cityIds,
 * with entity parts, sort and paging from inherited getters, then streams them. A ParseException
 * only prints its stack trace, so an unparsable date produces no output.
 */
package org.elteren.ation.consumer;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.elteren.common.api.entity.ApiIndividualSponsoringDetail;
import org.elteren.common.util.LinkCommonDateUtils;
import org.elteren.logic.consumer.IndividualSponsoringDetailApi;
import org.springframework.beans.factory.annotation.Autowired;

public class IndividualSponsoringDetailAction extends AbstractConsumerAction {

	private static final long serialVersionUID = 2223456193760874419L;


	private List<Long> cityIds;
    private String compareDate;
	
    
	@Autowired
    private IndividualSponsoringDetailApi individualSponsoringDetailApi;

	
	public void getIndividualSponsoringDeatilsByCity() {
		try {
			// The local Date shadows the compareDate string field, which stays unchanged for later
			// reads through getCompareDate.
			Date compareDate = LinkCommonDateUtils.getDateByDateString(this.compareDate);
			List<ApiIndividualSponsoringDetail> apiIndividualSponsoringDetails
			   = individualSponsoringDetailApi.getIndividualSponsoringDeatilsByCity(cityIds, compareDate, getConsumerRequestEntityParts(), getSortField(),
			       getEnumSortOrder(), getStart(), getSize());
			super.outputWorkListForStream(apiIndividualSponsoringDetails);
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
