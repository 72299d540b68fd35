/*
 * Spring component that returns individual sponsoring details for a set of cities. City ids are
 * mapped to city tag ids through the inherited lookup, then IndividualSponsoringDetailAccessor is
 * queried with the compare date, sort field and order, and an Index built from start and size. The
 * results are converted with the inherited individual conversion.
 */
package org.elteren.logic.consumer.api;

import java.util.Date;
import java.util.List;

import org.elteren.common.consumer.api.helper.ConsumerRequestEntityPart;
import org.elteren.entity.result.LinkSponsoringDetail;
import org.elteren.service.accessor.company.IndividualSponsoringDetailAccessor;
import org.elteren.service.entity.db.sponsor.IndividualSponsoringDetail;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.SortOrder;
import org.springframework.stereotype.Component;

@Component
public class IndividualSponsoringDetailApiLogic extends AbstractSponsoringDetailApiLogic {

	/**
	 * Returns null when cityIds is null or empty. A null tag-id list from the lookup is passed on
	 * to the accessor unchanged.
	 */
	public List<LinkSponsoringDetail> getIndividualSponsoringDeatilsByCity(List<Long> cityIds, Date compareDate,
			List<ConsumerRequestEntityPart> requestEntityParts, String sortField, SortOrder sortOrder, int start, int size) {
		
		if(cityIds != null && cityIds.size() > 0) {
			List<Long> cityTagIds = super.getCityTagIdsByCityIds(cityIds);
			
			List<IndividualSponsoringDetail> sponsoringDetails = getIndividualSponsorDetailAccessor()
					.findByCityTagIds(cityTagIds, compareDate, sortField, sortOrder, new Index(start, size));
			
			List<LinkSponsoringDetail> linkSponsoringDetails = 
					getLinkSponsoringDetailsForIndividual(sponsoringDetails, requestEntityParts);
			
			return linkSponsoringDetails;
		}
		
		return null;
	}

	/**
	 * A fresh accessor is created on each call rather than injected.
	 */
	private IndividualSponsoringDetailAccessor getIndividualSponsorDetailAccessor() {
		return new IndividualSponsoringDetailAccessor();
	}

}
