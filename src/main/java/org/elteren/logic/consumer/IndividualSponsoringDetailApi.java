/*
 * Spring component that fetches one page of individual sponsoring details by city from the logic
 * layer and converts it through the inherited individual mapping, where each sponsor is resolved
 * as a user.
 */
package org.elteren.logic.consumer;

import java.util.Date;
import java.util.List;

import org.elteren.common.api.entity.ApiIndividualSponsoringDetail;
import org.elteren.common.consumer.api.helper.ConsumerRequestEntityPart;
import org.elteren.entity.result.LinkSponsoringDetail;
import org.elteren.logic.consumer.api.IndividualSponsoringDetailApiLogic;
import org.elteren.service.entity.type.SortOrder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class IndividualSponsoringDetailApi extends AbstractSponsoringDetailApi {

    @Autowired
    private IndividualSponsoringDetailApiLogic individualSponsoringDetailApiLogic;

    /**
     * City, date, sort and paging arguments pass through unchanged. A null or empty page from the
     * logic layer gives null rather than an empty list.
     */
    public List<ApiIndividualSponsoringDetail> getIndividualSponsoringDeatilsByCity(List<Long> cityIds, Date compareDate,
            List<ConsumerRequestEntityPart> requestEntityParts, String sortField, SortOrder sortOrder, int start, int size) {
        List<LinkSponsoringDetail> sponsoringDetails = individualSponsoringDetailApiLogic.getIndividualSponsoringDeatilsByCity(cityIds, compareDate,
                requestEntityParts, sortField, sortOrder, start, size);

        List<ApiIndividualSponsoringDetail> apiIndividualSponsoringDetails = super.getIndividualSponsorDetails(sponsoringDetails, requestEntityParts);
        return apiIndividualSponsoringDetails;
    }


}
