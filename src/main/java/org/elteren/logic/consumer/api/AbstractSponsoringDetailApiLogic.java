/*
 * Turns individual and company sponsoring records from the database into LinkSponsoringDetail
 * result objects, and maps city ids to city tag ids. Each list method loops over its entities and
 * calls a per-entity converter. The converter first fills the fields common to both sponsor kinds
 * through setAndGetCommonSponsoringDetails, then sets the sponsor type and the sponsor id. City
 * tags are turned into LinkTags in one batch through the injected TagLogic. Null or empty input
 * lists give null, not an empty list, so every caller must check for null.
 */
package org.elteren.logic.consumer.api;

import java.util.ArrayList;
import java.util.List;

import org.elteren.common.consumer.api.helper.ConsumerRequestEntityPart;
import org.elteren.entity.result.LinkSponsoringDetail;
import org.elteren.entity.result.LinkTag;
import org.elteren.entity.result.common.LangValuePair;
import org.elteren.entity.type.SponsorType;
import org.elteren.logic.TagLogic;
import org.elteren.service.accessor.db.TagAccessor;
import org.elteren.service.entity.db.Tag;
import org.elteren.service.entity.db.sponsor.CompanySponsoringDetail;
import org.elteren.service.entity.db.sponsor.IndividualSponsoringDetail;
import org.elteren.service.entity.db.sponsor.SponsoringDetail;
import org.elteren.service.entity.db.sponsor.SponsoringDetailCityTag;
import org.elteren.service.entity.db.sponsor.SponsoringDetailTitle;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractSponsoringDetailApiLogic {
	
	/**
	 * Spring injects this, so it is only set when a subclass runs as a Spring bean; getLinkTags is
	 * the only method that uses it.
	 */
	@Autowired
	private TagLogic tagLogic;
	
	protected List<LinkSponsoringDetail> getLinkSponsoringDetailsForIndividual(
			List<IndividualSponsoringDetail> individualSponsoringDetails, List<ConsumerRequestEntityPart> requestEntityParts) {
		
		// A null or empty list returns null rather than an empty list.
		if(individualSponsoringDetails != null && individualSponsoringDetails.size() > 0) {
			List<LinkSponsoringDetail> linkSponsoringDetails = new ArrayList<LinkSponsoringDetail>();
			
			for(IndividualSponsoringDetail sponsoringDetail : individualSponsoringDetails) {
				LinkSponsoringDetail linkSponsoringDetail = getLinkSponsoringDetailForIndividualSponsoring(sponsoringDetail, requestEntityParts);
				// A null element in the input becomes a null entry here, because the converter
				// returns null for null input.
				linkSponsoringDetails.add(linkSponsoringDetail);
			}
			
			return linkSponsoringDetails;
		}
		
		return null;
	}
	
	/**
	 * Works like the individual version, but each element goes through the company converter.
	 */
	protected List<LinkSponsoringDetail> getLinkSponsoringDetailsForCompany(
			List<CompanySponsoringDetail> companySponsoringDetails, List<ConsumerRequestEntityPart> requestEntityParts) {
		
		if(companySponsoringDetails != null && companySponsoringDetails.size() > 0) {
			List<LinkSponsoringDetail> linkSponsoringDetails = new ArrayList<LinkSponsoringDetail>();
			
			for(CompanySponsoringDetail sponsoringDetail : companySponsoringDetails) {
				LinkSponsoringDetail linkSponsoringDetail = getLinkSponsoringDetailForCompanySponsoring(sponsoringDetail, requestEntityParts);
				linkSponsoringDetails.add(linkSponsoringDetail);
			}
			
			return linkSponsoringDetails;
		}
		
		return null;
	}
	
	protected LinkSponsoringDetail getLinkSponsoringDetailForIndividualSponsoring(SponsoringDetail sponsoringDetail, List<ConsumerRequestEntityPart> requestEntityParts) {
		if(sponsoringDetail != null) {
			LinkSponsoringDetail linkSponsoringDetail = new LinkSponsoringDetail();
			// Common fields are filled first, then type and id are set on the same object, which
			// is returned unchanged.
			linkSponsoringDetail = setAndGetCommonSponsoringDetails(linkSponsoringDetail, sponsoringDetail);
			linkSponsoringDetail.setSponsorType(SponsorType.INDIVIDUAL);
			// The input must really be an IndividualSponsoringDetail with a non-null user;
			// otherwise the cast or getId throws.
			linkSponsoringDetail.setSponsorId(((IndividualSponsoringDetail) sponsoringDetail).getUser().getId());
			return linkSponsoringDetail;
		}
		
		return null;
	}
	
	protected LinkSponsoringDetail getLinkSponsoringDetailForCompanySponsoring(SponsoringDetail sponsoringDetail, List<ConsumerRequestEntityPart> requestEntityParts) {
		if(sponsoringDetail != null) {
			LinkSponsoringDetail linkSponsoringDetail = new LinkSponsoringDetail();
			linkSponsoringDetail = setAndGetCommonSponsoringDetails(linkSponsoringDetail, sponsoringDetail);
			linkSponsoringDetail.setSponsorType(SponsorType.COMPANY);
			// The input must be a CompanySponsoringDetail with a non-null company; otherwise the
			// cast or getId throws.
			linkSponsoringDetail.setSponsorId(((CompanySponsoringDetail) sponsoringDetail).getCompany().getId());
			return linkSponsoringDetail;
		}
		
		return null;
	}
	
	/**
	 * Fills the given object in place and returns it; if either argument is null, it is returned
	 * untouched.
	 */
	private LinkSponsoringDetail setAndGetCommonSponsoringDetails(LinkSponsoringDetail linkSponsoringDetail, SponsoringDetail sponsoringDetail) {
		if(linkSponsoringDetail != null && sponsoringDetail != null) {
			linkSponsoringDetail.setAmount(sponsoringDetail.getAmount());
			linkSponsoringDetail.setExpireDate(sponsoringDetail.getExpireDate());
			linkSponsoringDetail.setId(sponsoringDetail.getId());
			linkSponsoringDetail.setTitle(getSponsorTitles(sponsoringDetail.getTitles()));
			// getLinkTags returns null when there are no city tags, so cityTags is set to null
			// rather than to an empty list.
			List<LinkTag> linkTags = getLinkTags(sponsoringDetail.getCityTags());
			linkSponsoringDetail.setCityTags(linkTags);
		}
		
		return linkSponsoringDetail;
	}
	
	/**
	 * Builds one LangValuePair per title, in input order; for example, two titles in two languages
	 * give a two-element list.
	 */
	protected List<LangValuePair> getSponsorTitles(List<SponsoringDetailTitle> sponsoringDetailTitles) {
		if(sponsoringDetailTitles != null && sponsoringDetailTitles.size() > 0) {
			List<LangValuePair> titles = new ArrayList<LangValuePair>();
			
			for(SponsoringDetailTitle sponsoringDetailTitle : sponsoringDetailTitles) {
				LangValuePair langValPair = new LangValuePair();
				langValPair.setLangCode(sponsoringDetailTitle.getLang());
				langValPair.setValue(sponsoringDetailTitle.getTitle());
				titles.add(langValPair);
			}
			
			return titles;
		}
		
		return null;
	}
	
	/**
	 * Keeps only tags whose isCityTag is true. A non-empty input with no city tags gives an empty
	 * list, while null or empty input gives null.
	 */
	protected List<String> getCityDisplayNames(List<LinkTag> linkTags) {
		if(linkTags != null && linkTags.size() > 0) {
			List<String> displayNames = new ArrayList<String>();
			
			for(LinkTag linkTag : linkTags) {
				if(linkTag.isCityTag()) {
					displayNames.add(linkTag.getDisplayName());
				}
			}
			
			return displayNames;
		}
		
		return null;
	}
	
	/**
	 * Collects the tag name of each city tag as a string, not the numeric tag id; the null and
	 * empty rules are the same as for display names.
	 */
	protected List<String> getCityTagIds(List<LinkTag> linkTags) {
		if(linkTags != null && linkTags.size() > 0) {
			List<String> cityTagIds = new ArrayList<String>();
			
			for(LinkTag linkTag : linkTags) {
				if(linkTag.isCityTag()) {
					cityTagIds.add(linkTag.getName());
				}
			}
			
			return cityTagIds;
		}
		
		return null;
	}
	
	/**
	 * Pulls the Tag entity out of each link row so that TagLogic resolves the whole list in a
	 * single call.
	 */
	protected List<LinkTag> getLinkTags(List<SponsoringDetailCityTag> sponsoringDetailCityTags) {
		if(sponsoringDetailCityTags != null && sponsoringDetailCityTags.size() > 0) {
			List<Tag> tags = new ArrayList<Tag>();
			
			for(SponsoringDetailCityTag sponsoringDetailCityTag : sponsoringDetailCityTags) {
				tags.add(sponsoringDetailCityTag.getCityTag());
			}
			
			List<LinkTag> linkTags = tagLogic.getDetailedJsonLinkTagListByTags(tags);
			return linkTags;
		}
		
		return null;
	}
	
	/**
	 * Looks up the tags for the given city ids and returns their tag ids; for example, if the
	 * lookup for cities 5 and 7 returns tags 12 and 13, the result is [12, 13]. Returns null if
	 * the input is empty or no tags are found.
	 */
	protected List<Long> getCityTagIdsByCityIds(List<Long> cityIds) {
		if(cityIds != null && cityIds.size() > 0) {
			List<Tag> cityTags = getTagAccessor().findByCityTagIds(cityIds);
			
			if(cityTags != null && cityTags.size() > 0) {
				List<Long> cityTagIds = new ArrayList<Long>();
				
				for(Tag tag : cityTags) {
					cityTagIds.add(tag.getId());
				}
				
				return cityTagIds;
			}
		}
		
		return null;
	}

	/**
	 * A new accessor is created on every call rather than injected.
	 */
	private TagAccessor getTagAccessor() {
		return new TagAccessor();
	}
}
