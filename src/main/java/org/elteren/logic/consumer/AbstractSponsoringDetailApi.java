/*
 * Maps pages of sponsoring details into individual or company API entities, resolving each
 * detail's created and updated users from one batch fetch. A public build method first fills the
 * instance field preSearchApiUserList, then converts each detail, reading users from that field,
 * and finally clears it. For company sponsors, the companies' own created and updated users are
 * fetched in a second batch and appended before conversion. City tags and titles are filled by
 * helpers inherited from AbstractConsumerApi.
 */
package org.elteren.logic.consumer;

import java.util.ArrayList;
import java.util.List;

import org.elteren.common.api.entity.ApiCompany;
import org.elteren.common.api.entity.ApiCompanySponsoringDetail;
import org.elteren.common.api.entity.ApiIndividualSponsoringDetail;
import org.elteren.common.api.entity.ApiSponsoringDetail;
import org.elteren.common.api.entity.ApiUser;
import org.elteren.common.consumer.api.helper.ConsumerRequestEntityPart;
import org.elteren.common.entity.type.LinkSystem;
import org.elteren.entity.result.LinkCompany;
import org.elteren.entity.result.LinkSponsoringDetail;
import org.elteren.logic.CompanyLogic;
import org.elteren.service.entity.type.SortOrder;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractSponsoringDetailApi extends AbstractConsumerApi {

    @Autowired
    private CompanyLogic companyLogic;

    /* 
     * This field is used to store a list of apiUser of CreatedUsers and UpdatedUsers in sponsor list
     * This field is used to prevent from calling ApiUserHelper.getApiuserList() method too many times  
     */
    private List<ApiUser> preSearchApiUserList = null;

    /**
     * Returns null for null or empty input. The user batch must be loaded before the loop, because
     * every mapped detail reads its created and updated users from it; the sponsor itself, by
     * contrast, comes from a separate helper call per detail.
     */
    protected List<ApiIndividualSponsoringDetail> getIndividualSponsorDetails(List<LinkSponsoringDetail> linkSponsoringDetails,
            List<ConsumerRequestEntityPart> requestEntityParts) {
        if (linkSponsoringDetails != null && linkSponsoringDetails.size() > 0) {
            List<ApiIndividualSponsoringDetail> individualSponsoringDetails = new ArrayList<ApiIndividualSponsoringDetail>();
            findAndStoreApiUserList(linkSponsoringDetails, requestEntityParts);
            for (LinkSponsoringDetail linkSponsorDetail : linkSponsoringDetails) {
                ApiIndividualSponsoringDetail individualSponsoringDetail = getApiIndividualSponsoringDetail(linkSponsorDetail, requestEntityParts);
                individualSponsoringDetails.add(individualSponsoringDetail);
            }
            //reset 'preSearchApiUserList' with null value once the list is built.
            preSearchApiUserList = null;
            return individualSponsoringDetails;
        }
        return null;
    }

    /**
     * Same flow as getIndividualSponsorDetails, with one extra step for company users; null or
     * empty input gives null.
     */
    protected List<ApiCompanySponsoringDetail> getCompanySponsorDetails(List<LinkSponsoringDetail> linkSponsoringDetails,
            List<ConsumerRequestEntityPart> requestEntityParts) {
        if (linkSponsoringDetails != null && linkSponsoringDetails.size() > 0) {
            List<ApiCompanySponsoringDetail> companySponsoringDetails = new ArrayList<ApiCompanySponsoringDetail>();
            findAndStoreApiUserList(linkSponsoringDetails, requestEntityParts);
            // Must follow findAndStoreApiUserList, which replaces the field; if run first, the
            // company users would be overwritten instead of appended.
            addCompanyUsersToApiUserList(linkSponsoringDetails, requestEntityParts);
            for (LinkSponsoringDetail linkSponsorDetail : linkSponsoringDetails) {
                ApiCompanySponsoringDetail companySponsoringDetail = getApiCompanySponsoringDetail(linkSponsorDetail, requestEntityParts);
                companySponsoringDetails.add(companySponsoringDetail);
            }
            //reset 'preSearchApiUserList' with null value once the list is built.
            preSearchApiUserList = null;
            return companySponsoringDetails;
        }
        return null;
    }

    /**
     * A null detail yields null, which the caller still adds to its result list.
     */
    private ApiIndividualSponsoringDetail getApiIndividualSponsoringDetail(LinkSponsoringDetail linkSponsorDetail,
            List<ConsumerRequestEntityPart> requestEntityParts) {
        if (linkSponsorDetail != null) {
            ApiIndividualSponsoringDetail individualSponsoringDetail = new ApiIndividualSponsoringDetail();
            individualSponsoringDetail.setSponsor(getApiUserHelper().getApiUser(linkSponsorDetail.getSponsorId(), requestEntityParts, LinkSystem.CITYDATA));
            // The cast holds because setAndGetCommonSponsoringDetails returns the same object it
            // received whenever both arguments are non-null.
            individualSponsoringDetail = (ApiIndividualSponsoringDetail) setAndGetCommonSponsoringDetails(individualSponsoringDetail, linkSponsorDetail,
                    requestEntityParts);
            return individualSponsoringDetail;
        }
        return null;
    }

    private ApiCompanySponsoringDetail getApiCompanySponsoringDetail(LinkSponsoringDetail linkSponsorDetail, List<ConsumerRequestEntityPart> requestEntityParts) {
        if (linkSponsorDetail != null) {
            ApiCompanySponsoringDetail companySponsoringDetail = new ApiCompanySponsoringDetail();
            // The company's created and updated users are looked up in the pre-fetched list. That
            // list holds the user ids of the sponsoring details and those of the companies.
            companySponsoringDetail.setSponsor(getApiCompany(linkSponsorDetail.getSponsorId()));
            companySponsoringDetail = (ApiCompanySponsoringDetail) setAndGetCommonSponsoringDetails(companySponsoringDetail, linkSponsorDetail, requestEntityParts);
            return companySponsoringDetail;
        }
        return null;
    }

    /**
     * Loads the company again, since addCompanyUsersToApiUserList already loaded it once, and
     * copies its fields. The created and updated users are matched by id against
     * preSearchApiUserList, so this must run while that list is still filled. When no company is
     * found it returns null, giving a null sponsor.
     */
    private ApiCompany getApiCompany(long companyId) {
        LinkCompany linkCompany = companyLogic.getLinkCompany(companyId);
        if (linkCompany != null) {
            ApiCompany apiCompany = new ApiCompany();
            apiCompany.setDescription(linkCompany.getDescription());
            apiCompany.setCreatedUser(super.getApiUserHelper().getApiUserByUserId(preSearchApiUserList, linkCompany.getCreatedUserId()));
            apiCompany.setId(linkCompany.getId());
            apiCompany.setImageUrl(linkCompany.getImageUrl());
            apiCompany.setName(linkCompany.getName());
            apiCompany.setUpdatedDate(linkCompany.getUpdatedDate());
            apiCompany.setUpdatedUser(super.getApiUserHelper().getApiUserByUserId(preSearchApiUserList, linkCompany.getUpdatedUserId()));
            apiCompany.setUrl(linkCompany.getUrl());
            return apiCompany;
        }
        return null;
    }

    /**
     * Fills the fields shared by both sponsor kinds and returns the same instance. City tags keep
     * only entries flagged as city tags, and titles are copied pair by pair. Returns null if
     * either argument is null.
     */
    private ApiSponsoringDetail setAndGetCommonSponsoringDetails(ApiSponsoringDetail apiSponsoringDetail, LinkSponsoringDetail linkSponsorDetail,
            List<ConsumerRequestEntityPart> requestEntityParts) {
        if (apiSponsoringDetail != null && linkSponsorDetail != null) {
            apiSponsoringDetail.setAmount(linkSponsorDetail.getAmount());
            apiSponsoringDetail.setCityTags(super.getApiCityTags(linkSponsorDetail.getCityTags()));
            apiSponsoringDetail.setCreatedDate(linkSponsorDetail.getCreatedDate());
            apiSponsoringDetail.setCreatedUser(super.getApiUserHelper().getApiUserByUserId(preSearchApiUserList, linkSponsorDetail.getCreatedUserId()));
            apiSponsoringDetail.setExpireDate(linkSponsorDetail.getExpireDate());
            apiSponsoringDetail.setId(linkSponsorDetail.getId());
            apiSponsoringDetail.setTitles(super.getApiLangValue(linkSponsorDetail.getTitle()));
            apiSponsoringDetail.setUpdatedDate(linkSponsorDetail.getUpdatedDate());
            apiSponsoringDetail.setUpdatedUser(super.getApiUserHelper().getApiUserByUserId(preSearchApiUserList, linkSponsorDetail.getUpdatedUserId()));
            return apiSponsoringDetail;
        }
        return null;
    }

    /**
     * Collects two ids per detail, created then updated, so 3 details give 6 ids, and asks the
     * citydata system for all of them in one page of that size. Repeated ids, such as one user who
     * both created and updated a detail, are passed as they are. The field is overwritten, not
     * merged; null or empty input leaves it untouched.
     */
    private void findAndStoreApiUserList(List<LinkSponsoringDetail> linkSponsoringDetails, List<ConsumerRequestEntityPart> requestEntityParts) {
        if (linkSponsoringDetails != null && linkSponsoringDetails.size() > 0) {
            List<Long> userIds = new ArrayList<Long>();
            for (LinkSponsoringDetail linkSponsoringDetail : linkSponsoringDetails) {
                userIds.add(Long.valueOf(linkSponsoringDetail.getCreatedUserId()));
                userIds.add(Long.valueOf(linkSponsoringDetail.getUpdatedUserId()));
            }
            preSearchApiUserList = getApiUserHelper().getApiUserList(userIds, requestEntityParts, "id", SortOrder.ASCENDING, 0, userIds.size(),
                    LinkSystem.CITYDATA);
        }
    }

    /**
     * Looks up each detail's sponsor as a company, skipping null details and unknown companies,
     * and fetches the companies' created and updated users in one batch. The result goes into a
     * new list after the existing entries. If no ids were found or the helper returns null, the
     * field keeps its earlier value.
     */
    private void addCompanyUsersToApiUserList(List<LinkSponsoringDetail> linkSponsoringDetails, List<ConsumerRequestEntityPart> requestEntityParts) {
        List<Long> userIds = new ArrayList<Long>();
        for (LinkSponsoringDetail linkSponsoringDetail : linkSponsoringDetails) {
            LinkCompany linkCompany = linkSponsoringDetail == null ? null : companyLogic.getLinkCompany(linkSponsoringDetail.getSponsorId());
            if (linkCompany != null) {
                userIds.add(Long.valueOf(linkCompany.getCreatedUserId()));
                userIds.add(Long.valueOf(linkCompany.getUpdatedUserId()));
            }
        }
        if (userIds.size() > 0) {
            List<ApiUser> companyUsers = getApiUserHelper().getApiUserList(userIds, requestEntityParts, "id", SortOrder.ASCENDING, 0, userIds.size(),
                    LinkSystem.CITYDATA);
            if (companyUsers != null) {
                List<ApiUser> allUsers = new ArrayList<ApiUser>();
                if (preSearchApiUserList != null) {
                    allUsers.addAll(preSearchApiUserList);
                }
                allUsers.addAll(companyUsers);
                preSearchApiUserList = allUsers;
            }
        }
    }

}
