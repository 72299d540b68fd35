/*
 * Converts sponsoring records, which belong either to a company or to an individual user, into
 * LinkSponsoringDetail result objects and back, and also builds autocomplete entries for sponsor
 * names. Reads call an accessor, fill the fields both types share in
 * getLinkSponsoringDetailWithCommonInfo, and then add sponsor id, name and type in the overload
 * for that type. Saves use isInsertingAsNewRecord to choose between a fresh entity and the stored
 * one, copy the fields in getSponsoringDetail, and merge through the accessor. The stored id and
 * reloaded city tags are then written back onto the object the caller passed in.
 */
package org.elteren.logic;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.elteren.entity.result.LinkSponsoringDetail;
import org.elteren.entity.result.LinkTag;
import org.elteren.entity.result.common.LangValuePair;
import org.elteren.entity.type.SponsorType;
import org.elteren.logic.user.UserLogic;
import org.elteren.service.accessor.company.CompanyAccessor;
import org.elteren.service.accessor.company.CompanySponsoringDetailAccessor;
import org.elteren.service.accessor.company.IndividualSponsoringDetailAccessor;
import org.elteren.service.accessor.db.TagAccessor;
import org.elteren.service.accessor.db.deprecate.UserNameAccessor;
import org.elteren.service.entity.db.Tag;
import org.elteren.service.entity.db.User;
import org.elteren.service.entity.db.UserName;
import org.elteren.service.entity.db.sponsor.Company;
import org.elteren.service.entity.db.sponsor.CompanySponsoringDetail;
import org.elteren.service.entity.db.sponsor.IndividualSponsoringDetail;
import org.elteren.service.entity.db.sponsor.SponsoringDetail;
import org.elteren.service.entity.db.sponsor.SponsoringDetailCityTag;
import org.elteren.service.entity.db.sponsor.SponsoringDetailTitle;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.SortOrder;
import org.elteren.service.entity.type.SponsorDiscriminatorType;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SponsorLogic {

	@Autowired
	private CompanyLogic companyLogic;

	/**
	 * Converts Tag entities to LinkTag results and resolves city id strings to Tag entities, on
	 * both the read path and the save path.
	 */
	@Autowired
	private TagLogic tagLogic;

	@Autowired
	private UserLogic userLogic;

	/**
	 * Supplies the display name of an individual sponsor from the user id, because individual
	 * records have no name field of their own.
	 */
	@Autowired
	private LanguageLogic langLogic;

	/**
	 * Returns company matches first and user-name matches after them, each as an object with id,
	 * label and type. A blank term returns an empty array without querying. Entries with an id of
	 * 0 or less, or a blank label, are dropped. For example, if term "Ac" matches company 5 named
	 * "Acme", the array holds id 5, label "Acme" and the company type value.
	 */
	public JSONArray getSponsorNamesForAutoComplitor(String name) {
		JSONArray arr = new JSONArray();
		if (StringUtils.isNotBlank(name)) {
			List<Company> companies = getCompanyAccessor()
					.findByNameTerm(name);
			List<UserName> userNames = getUserNameAccessor()
					.findByUserNameTerm(name);
			// A null or empty result skips its loop, so one side can contribute nothing while the
			// other still adds entries.
			if (companies != null && companies.size() > 0) {
				JSONObject obj;
				for (Company company : companies) {
					obj = getJsonObject(company.getId(), company.getName(),
							SponsorType.COMPANY.getValue());
					if (obj != null) {
						arr.add(obj);
					}
				}
			}
			if (userNames != null && userNames.size() > 0) {
				JSONObject obj;
				for (UserName userName : userNames) {
					obj = getJsonObject(userName.getUserId(),
							userName.getName(), SponsorType.INDIVIDUAL.getValue());
					if (obj != null) {
						arr.add(obj);
					}
				}
			}
		}
		return arr;
	}

	/**
	 * The accessor is chosen by sponsorType. Any other type, or a findById result of null, gives
	 * null because the matching overload returns null for a null record.
	 */
	public LinkSponsoringDetail getLinkSponsoringDetailsById(
			long sponsoringDetailId, SponsorType sponsorType) {
		LinkSponsoringDetail linkSponsoringDetail = null;
		if (sponsorType == SponsorType.COMPANY) {
			CompanySponsoringDetail companySponsoringDetail = getCompanySponsorAccessor()
					.findById(sponsoringDetailId);
			linkSponsoringDetail = getLinkSponsoringDetail(companySponsoringDetail);
		}else if (sponsorType == SponsorType.INDIVIDUAL) {
			IndividualSponsoringDetail indivvidualSponsoringDetail = getIndividualSponsorAccessor()
					.findById(sponsoringDetailId);
			linkSponsoringDetail = getLinkSponsoringDetail(indivvidualSponsoringDetail);
		}
		return linkSponsoringDetail;
	}

	/**
	 * Returns the same instance that was passed in, now carrying the stored id and the reloaded
	 * city tags. A null input, or a sponsor type that is neither company nor individual, is
	 * returned unchanged without saving anything.
	 */
	public LinkSponsoringDetail saveSponsoringDetail(
			LinkSponsoringDetail linkSponsoringDetail, long loginUserId) {
		if (linkSponsoringDetail != null) {
			if (linkSponsoringDetail.getSponsorType() == SponsorType.COMPANY) {
				
				linkSponsoringDetail = saveCompanySponsoringDetail(linkSponsoringDetail, loginUserId);
			} else if (linkSponsoringDetail.getSponsorType() == SponsorType.INDIVIDUAL) {
				linkSponsoringDetail = saveIndividualSponsoringDetail(linkSponsoringDetail, loginUserId);
			}
		}
		return linkSponsoringDetail;
	}

	public List<LinkSponsoringDetail> getAllActiveIndividualSponsoringDetails() {
		// Queries by expire date against the current time, orders by amount descending, and passes
		// new Index(100) to the accessor.
		List<IndividualSponsoringDetail> sponsorinDetails = getIndividualSponsorAccessor()
				.findByExpireDate(Calendar.getInstance().getTime(),
						"amount", SortOrder.DESCENDING, new Index(100));
		// Returns null rather than an empty list when nothing matches, so callers must check for
		// null.
		if (sponsorinDetails != null && sponsorinDetails.size() > 0) {
			List<LinkSponsoringDetail> linkSponsoringDetails = new ArrayList<LinkSponsoringDetail>();
			LinkSponsoringDetail linkSponsoringDetail;
			for (IndividualSponsoringDetail sponsoringDetail : sponsorinDetails) {
				linkSponsoringDetail = getLinkSponsoringDetail(sponsoringDetail);
				linkSponsoringDetails.add(linkSponsoringDetail);
			}
			return linkSponsoringDetails;
		}
		return null;
	}

	public List<LinkSponsoringDetail> getAllActiveCompanySponsoringDetails() {
		// Runs the same query as the individual variant but against company records, and applies
		// the same null-on-empty rule.
		List<CompanySponsoringDetail> sponsorinDetails = getCompanySponsorAccessor()
				.findByExpireDate(Calendar.getInstance().getTime(),
						"amount", SortOrder.DESCENDING, new Index(100));
		if (sponsorinDetails != null && sponsorinDetails.size() > 0) {
			List<LinkSponsoringDetail> linkSponsoringDetails = new ArrayList<LinkSponsoringDetail>();
			LinkSponsoringDetail linkSponsoringDetail;
			for (CompanySponsoringDetail sponsoringDetail : sponsorinDetails) {
				linkSponsoringDetail = getLinkSponsoringDetail(sponsoringDetail);
				linkSponsoringDetails.add(linkSponsoringDetail);
			}
			return linkSponsoringDetails;
		}
		return null;
	}

	// ------------------- private methods ----------------

	private LinkSponsoringDetail getLinkSponsoringDetail(
			IndividualSponsoringDetail individualSponsoringDetail) {
		if (individualSponsoringDetail != null) {
			LinkSponsoringDetail linkSponsoringDetail = getLinkSponsoringDetailWithCommonInfo(individualSponsoringDetail);
			// Sponsor id and name both come from the linked user, so the user must be set on the
			// record.
			linkSponsoringDetail.setSponsorId(individualSponsoringDetail
					.getUser().getId());
			linkSponsoringDetail
					.setSponsorName(langLogic
							.getUserNameByUserId(individualSponsoringDetail
									.getUser().getId()));
			linkSponsoringDetail.setSponsorType(SponsorType.INDIVIDUAL);
			return linkSponsoringDetail;
		}
		return null;
	}

	private LinkSponsoringDetail getLinkSponsoringDetail(
			CompanySponsoringDetail companySponsoringDetail) {
		// For companies the name is read directly from the linked Company entity, not from
		// langLogic.
		if (companySponsoringDetail != null) {
			LinkSponsoringDetail linkSponsoringDetail = getLinkSponsoringDetailWithCommonInfo(companySponsoringDetail);
			linkSponsoringDetail.setSponsorId(companySponsoringDetail
					.getCompany().getId());
			linkSponsoringDetail.setSponsorName(companySponsoringDetail
					.getCompany().getName());
			linkSponsoringDetail.setSponsorType(SponsorType.COMPANY);
			return linkSponsoringDetail;
		}
		return null;
	}

	/**
	 * Fills the fields common to both sponsor kinds. The caller must then set sponsor id, name and
	 * type, because this method leaves them unset.
	 */
	private LinkSponsoringDetail getLinkSponsoringDetailWithCommonInfo(
			SponsoringDetail sponsoringDetail) {
		if (sponsoringDetail != null) {
			LinkSponsoringDetail linkSponsoringDetail = new LinkSponsoringDetail();
			linkSponsoringDetail.setAmount(sponsoringDetail.getAmount());
			linkSponsoringDetail.setExpireDate(sponsoringDetail.getExpireDate());
			linkSponsoringDetail.setId(sponsoringDetail.getId());
			linkSponsoringDetail.setTitle(getSponsorTitles(sponsoringDetail
					.getTitles()));
			// The city tags are converted once and reused, so cityIds always match the names of
			// the LinkTag list.
			List<LinkTag> linkTags = getLinkTags(sponsoringDetail
					.getCityTags());
			linkSponsoringDetail.setCityTags(linkTags);
			// cityIds becomes null when there are no city tags, because getCityIdNames returns
			// null for an empty list.
			linkSponsoringDetail.setCityIds(getCityIdNames(linkTags));
			linkSponsoringDetail.setCreatedDate(sponsoringDetail
					.getCreateDate());
			linkSponsoringDetail.setUpdatedDate(sponsoringDetail
					.getUpdateDate());
			linkSponsoringDetail.setCreatedUserId(sponsoringDetail
					.getCreatorId());
			linkSponsoringDetail.setUpdatedUserId(sponsoringDetail
					.getUpdatorId());
			return linkSponsoringDetail;
		}
		return null;
	}

	/**
	 * Collects the name of each tag in order, and returns null for a null or empty list.
	 */
	private List<String> getCityIdNames(List<LinkTag> cityTags) {
		if (cityTags != null && cityTags.size() > 0) {
			List<String> cityIdNames = new ArrayList<String>();
			for (LinkTag cityTag : cityTags) {
				cityIdNames.add(cityTag.getName());
			}
			return cityIdNames;
		}
		return null;
	}

	private List<LangValuePair> getSponsorTitles(
			List<SponsoringDetailTitle> sponsoringDetailTitles) {
		if (sponsoringDetailTitles != null && sponsoringDetailTitles.size() > 0) {
			List<LangValuePair> titles = new ArrayList<LangValuePair>();
			LangValuePair langValPair;
			for (SponsoringDetailTitle sponsoringDetailTitle : sponsoringDetailTitles) {
				langValPair = new LangValuePair();
				langValPair.setLangCode(sponsoringDetailTitle.getLang());
				langValPair.setValue(sponsoringDetailTitle.getTitle());
				titles.add(langValPair);
			}
			return titles;
		}
		return null;
	}

	/**
	 * Reverses getCityIdNames. Tag.CITY_TAG_SUFFIX is stripped from each entry and the rest is
	 * parsed as a long, so an entry made of 42 followed by the suffix becomes id 42. A remainder
	 * that is not numeric throws NumberFormatException. Blank entries are skipped, but a list
	 * holding only blank entries still queries with an empty id list.
	 */
	private List<LinkTag> getLinkTagsByCityIdNames(List<String> cityIdNames) {
		if (cityIdNames != null && cityIdNames.size() > 0) {
			List<Long> cityIds = new ArrayList<Long>();
			long cityId;
			for (String idName : cityIdNames) {
				if (StringUtils.isNotBlank(idName)) {
					cityId = Long.parseLong(idName.replace(
							Tag.CITY_TAG_SUFFIX, ""));
					cityIds.add(cityId);
				}
			}
			List<Tag> cityTags = getTagAccessor().findByCityTagIds(cityIds);
			List<LinkTag> linkTags = tagLogic.getLinkTagsByTags(cityTags);
			return linkTags;
		}
		return null;
	}

	/**
	 * Unwraps the Tag from each join row and lets tagLogic build the LinkTag list. Returns null
	 * when there are no rows.
	 */
	private List<LinkTag> getLinkTags(
			List<SponsoringDetailCityTag> sponsoringDetailCityTags) {
		if (sponsoringDetailCityTags != null
				&& sponsoringDetailCityTags.size() > 0) {
			List<Tag> tags = new ArrayList<Tag>();
			for (SponsoringDetailCityTag sponsoringDetailCityTag : sponsoringDetailCityTags) {
				tags.add(sponsoringDetailCityTag.getCityTag());
			}
			List<LinkTag> linkTags = tagLogic.getLinkTagsByTags(tags);
			return linkTags;
		}
		return null;
	}

	private LinkSponsoringDetail saveCompanySponsoringDetail(
			LinkSponsoringDetail linkSponsoringDetail, long loginUserId) {
		if (linkSponsoringDetail != null) {
			CompanySponsoringDetail companySponsoringDetail = null;
			// A new entity takes its company from the sponsor id. An update loads the stored
			// record by id and keeps the company it already has.
			if (isInsertingAsNewRecord(linkSponsoringDetail.getId(), linkSponsoringDetail.getExpireDate())) {
				companySponsoringDetail = new CompanySponsoringDetail();
				Company company = getCompanyAccessor().findById(
						linkSponsoringDetail.getSponsorId());
				companySponsoringDetail.setCompany(company);
			} else {
				companySponsoringDetail = getCompanySponsorAccessor()
						.findById(linkSponsoringDetail.getId());
			}

			// getSponsoringDetail returns the very instance it was given, so the cast back to the
			// company subtype holds.
			companySponsoringDetail = (CompanySponsoringDetail) getSponsoringDetail(
					companySponsoringDetail, linkSponsoringDetail, loginUserId);
			
			companySponsoringDetail.setSponsorType(SponsorDiscriminatorType.COMPANY);
			// The id is taken from the instance that merge returns, so a newly inserted record
			// hands its stored id back to the caller.
			companySponsoringDetail = (CompanySponsoringDetail) getCompanySponsorAccessor().merge(companySponsoringDetail);
			linkSponsoringDetail.setId(companySponsoringDetail.getId());
			// City tags are rebuilt from cityIds by a fresh tag lookup, not from the merged
			// entity.
			linkSponsoringDetail.setCityTags(getLinkTagsByCityIdNames(linkSponsoringDetail.getCityIds()));
		}
		return linkSponsoringDetail;
	}

	private LinkSponsoringDetail saveIndividualSponsoringDetail(
			LinkSponsoringDetail linkSponsoringDetail, long loginUserId) {
		if (linkSponsoringDetail != null) {
			IndividualSponsoringDetail individualSponsoringDetail = null;
			if (isInsertingAsNewRecord(linkSponsoringDetail.getId(), linkSponsoringDetail.getExpireDate())) {
				individualSponsoringDetail = new IndividualSponsoringDetail();
				// The user is resolved through the static UserLogic.getUserById call, using the
				// sponsor id as the user id.
				User user = UserLogic.getUserById(linkSponsoringDetail.getSponsorId());
				individualSponsoringDetail.setUser(user);
			} else {
				individualSponsoringDetail = getIndividualSponsorAccessor()
						.findById(linkSponsoringDetail.getId());
			}
			// Here the discriminator is set before the field copy, while the company path sets it
			// after; both happen before the merge.
			individualSponsoringDetail.setSponsorType(SponsorDiscriminatorType.INDIVIDUAL);
			individualSponsoringDetail = (IndividualSponsoringDetail) getSponsoringDetail(
					individualSponsoringDetail, linkSponsoringDetail, loginUserId);
			individualSponsoringDetail = (IndividualSponsoringDetail) getIndividualSponsorAccessor()
					.merge(individualSponsoringDetail);
			linkSponsoringDetail.setId(individualSponsoringDetail.getId());
			linkSponsoringDetail.setCityTags(getLinkTagsByCityIdNames(linkSponsoringDetail.getCityIds()));
		}
		return linkSponsoringDetail;
	}

	/**
	 * Overwrites amount, expire date, city tags and titles on the entity with values from the link
	 * object. The child lists are replaced by newly built rows linked back to the entity. A null
	 * entity gives null.
	 */
	private SponsoringDetail getSponsoringDetail(
			SponsoringDetail sponsoringDetail,
			LinkSponsoringDetail linkSponsoringDetail, long loginUserId) {
		if (sponsoringDetail != null) {
			// One timestamp serves as both the create date and the update date, so a newly created
			// record has equal values for the two.
			Date date = Calendar.getInstance().getTime();
			sponsoringDetail.setAmount(linkSponsoringDetail.getAmount());
			sponsoringDetail.setCityTags(getSponsoringDetailCityTags(
					linkSponsoringDetail.getCityIds(), sponsoringDetail,
					loginUserId));
			sponsoringDetail
					.setExpireDate(linkSponsoringDetail.getExpireDate());

			sponsoringDetail.setTitles(getSponsoringDetailTitles(
					linkSponsoringDetail.getTitle(), sponsoringDetail,
					loginUserId));

			// Creator and create date are written only when the record has no create date yet, so
			// an update keeps the original ones.
			if (sponsoringDetail.getCreateDate() == null) {
				sponsoringDetail.setCreatorId(loginUserId);
				sponsoringDetail.setCreateDate(date);
			}
			sponsoringDetail.setUpdateDate(date);
			sponsoringDetail.setUpdatorId(loginUserId);
			return sponsoringDetail;
		}
		return null;
	}

	/**
	 * Every title row gets fresh creator and update stamps, even when the parent record is being
	 * updated. Null or empty titles leave the list null.
	 */
	private List<SponsoringDetailTitle> getSponsoringDetailTitles(
			List<LangValuePair> titles, SponsoringDetail sponsoringDetail,
			long loginUserId) {
		List<SponsoringDetailTitle> sponsoringDetailTitles = null;
		if (titles != null && titles.size() > 0) {
			sponsoringDetailTitles = new ArrayList<SponsoringDetailTitle>();
			SponsoringDetailTitle sponsoringDetailTitle;
			Date date = Calendar.getInstance().getTime();
			for (LangValuePair title : titles) {
				sponsoringDetailTitle = new SponsoringDetailTitle();
				sponsoringDetailTitle.setCreateDate(date);
				sponsoringDetailTitle.setCreatorId(loginUserId);
				sponsoringDetailTitle.setLang(title.getLangCode());
				sponsoringDetailTitle.setUpdateDate(date);
				sponsoringDetailTitle.setUpdatorId(loginUserId);
				sponsoringDetailTitle.setTitle(title.getValue());
				sponsoringDetailTitle.setSponsoringDetail(sponsoringDetail);
				sponsoringDetailTitles.add(sponsoringDetailTitle);
			}
		}
		return sponsoringDetailTitles;
	}

	/**
	 * City id strings are resolved to tags by tagLogic.getCityTagList, which is given the login
	 * user and the current calendar. Each tag becomes one join row stamped with the same time. No
	 * ids or no tags gives null.
	 */
	private List<SponsoringDetailCityTag> getSponsoringDetailCityTags(
			List<String> cityIds, SponsoringDetail sponsoringDetail,
			long loginUserId) {
		List<SponsoringDetailCityTag> sponsoringDetailCityTags = null;
		if (cityIds != null && cityIds.size() > 0) {
			List<Tag> tags = tagLogic.getCityTagList(cityIds, loginUserId,
					Calendar.getInstance());
			if (tags != null && tags.size() > 0) {
				sponsoringDetailCityTags = new ArrayList<SponsoringDetailCityTag>();
				SponsoringDetailCityTag sponsoringDetailCityTag;
				Date date = Calendar.getInstance().getTime();
				for (Tag tag : tags) {
					sponsoringDetailCityTag = new SponsoringDetailCityTag();
					sponsoringDetailCityTag.setCityTag(tag);
					sponsoringDetailCityTag.setCreateDate(date);
					sponsoringDetailCityTag.setCreatorId(loginUserId);
					sponsoringDetailCityTag
							.setSponsoringDetail(sponsoringDetail);
					sponsoringDetailCityTag.setUpdateDate(date);
					sponsoringDetailCityTag.setUpdatorId(loginUserId);
					sponsoringDetailCityTags.add(sponsoringDetailCityTag);
				}
			}
		}
		return sponsoringDetailCityTags;
	}

	// A record that expired before yesterday is stored as a new one instead of being updated
	private boolean isInsertingAsNewRecord(long id, Date expireDate) {
		// An id of 0 marks a record that has never been stored.
		if (id == 0) {
			return true;
		}
		// The cutoff is this moment minus one day. If it is now noon, the cutoff is noon
		// yesterday: an expire date of midnight yesterday inserts a new record, and an expire date
		// of 18:00 yesterday updates the existing one. A negative id falls through to false.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -1);
		if (id > 0 && expireDate.before(cal.getTime())) {
			return true;
		}
		return false;
	}

	private JSONObject getJsonObject(long id, String label, String sponsorType) {
		// Returns null for an id of 0 or less or for a blank label, and the autocomplete loops
		// skip that null.
		if (id > 0 && StringUtils.isNotBlank(label)) {
			JSONObject obj = new JSONObject();
			obj.put("id", id);
			obj.put("label", label);
			obj.put("type", sponsorType);
			return obj;
		}
		return null;
	}

	// --------------- Accessors -----------------------//
	private CompanySponsoringDetailAccessor getCompanySponsorAccessor() {
		// Each getter creates a new accessor instance per call, so no accessor is shared between
		// calls.
		return new CompanySponsoringDetailAccessor();
	}

	private UserNameAccessor getUserNameAccessor() {
		return new UserNameAccessor();
	}

	private IndividualSponsoringDetailAccessor getIndividualSponsorAccessor() {
		return new IndividualSponsoringDetailAccessor();
	}

	private CompanyAccessor getCompanyAccessor() {
		return new CompanyAccessor();
	}

	private TagAccessor getTagAccessor() {
		return new TagAccessor();
	}

}
