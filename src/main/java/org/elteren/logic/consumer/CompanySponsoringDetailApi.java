/*
 * Spring component that serves company sponsoring details. Each public method asks the company
 * sponsoring logic for one page of raw details and hands that page to the inherited company
 * mapping, which batches user lookups and resolves each sponsor as a company. A null or empty page
 * gives null.
 */
package org.elteren.logic.consumer;

import java.util.Date;
import java.util.List;

import org.elteren.common.api.entity.ApiCompanySponsoringDetail;
import org.elteren.common.consumer.api.helper.ConsumerRequestEntityPart;
import org.elteren.entity.result.LinkSponsoringDetail;
import org.elteren.logic.consumer.api.CompanySponsoringDetailApiLogic;
import org.elteren.service.entity.type.SortOrder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CompanySponsoringDetailApi extends AbstractSponsoringDetailApi {

    @Autowired
    private CompanySponsoringDetailApiLogic companySponsoringDetailApiLogic;

    /**
     * Filter, sort and paging arguments go unchanged to the logic layer, so start and size select
     * the page there, not here.
     */
    public List<ApiCompanySponsoringDetail> getCompanySponsoringDeatilsByCity(List<Long> cityIds, Date compareDate,
            List<ConsumerRequestEntityPart> requestEntityParts, String sortField, SortOrder sortOrder, int start, int size) {
        List<LinkSponsoringDetail> sponsoringDetails = companySponsoringDetailApiLogic.getCompanySponsoringDeatilsByCity(cityIds, compareDate, requestEntityParts,
                sortField, sortOrder, start, size);

        List<ApiCompanySponsoringDetail> apiCompanySponsoringDetails = super.getCompanySponsorDetails(sponsoringDetails, requestEntityParts);
        return apiCompanySponsoringDetails;
    }


    /**
     * Same as getCompanySponsoringDeatilsByCity without the city filter, so only the compare date,
     * sort and paging select the page.
     */
    public List<ApiCompanySponsoringDetail> getCompanySponsoringDeatils(Date compareDate, List<ConsumerRequestEntityPart> requestEntityParts, String sortField, SortOrder sortOrder,
            int start, int size) {
        List<LinkSponsoringDetail> sponsoringDetails = companySponsoringDetailApiLogic.getCompanySponsoringDeatils(compareDate, requestEntityParts, sortField, sortOrder,
                start, size);

        List<ApiCompanySponsoringDetail> apiCompanySponsoringDetails = super.getCompanySponsorDetails(sponsoringDetails, requestEntityParts);
        return apiCompanySponsoringDetails;
    }

}
