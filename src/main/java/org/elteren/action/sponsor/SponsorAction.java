/*
 * Handles sponsorship requests: it shows the sponsor form, answers name autocomplete with JSON,
 * saves a submitted sponsoring detail and redirects by sponsor type, and loads one or all active
 * sponsoring details. Request parameters reach the fields through the setters. Each handler fills
 * linkSponsoringDetail or linkSponsoringDetails from SponsorLogic, and the view reads them back
 * through the getters.
 */
package org.elteren.action.sponsor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;

import org.elteren.action.AbstractAction;
import org.elteren.entity.result.LinkSponsoringDetail;
import org.elteren.entity.type.SponsorType;
import org.elteren.logic.SponsorLogic;
import org.elteren.logic.common.RedirectLogic;
import org.elteren.util.SystemProperties;
import org.springframework.beans.factory.annotation.Autowired;

public class SponsorAction extends AbstractAction {

	@Autowired
	private SponsorLogic sponsorLogic;

	// Action parameters
	private String sponsorName;
	private LinkSponsoringDetail linkSponsoringDetail;
	private String sponsorType;
	private long sponsoringDetailId;
	private List<LinkSponsoringDetail> linkSponsoringDetails;
	/**
	 * SerialVersionUID
	 */
	private static final long serialVersionUID = -6802215863262525260L;

	public String form() {

		addValidationMessages();
		return "SUCCESS";
	}

	public String autoComplitorNames() {
		// Sponsor names matching the typed sponsorName are written to the response as JSON; the
		// "json" result name selects a different result from the SUCCESS pages.
		JSONArray arr = sponsorLogic.getSponsorNamesForAutoComplitor(sponsorName);
		setInputStreamFromJson(arr);
		return "json";
	}

	/**
	 * This handler returns no result name, so the response is the redirect. The detail returned by
	 * SponsorLogic replaces the submitted one, and its sponsor type chooses the target page.
	 */
	public void saveSponsoringDetail() {
		// pass FormParam and UserId
		linkSponsoringDetail = sponsorLogic.saveSponsoringDetail(linkSponsoringDetail, getLoginUserId());

		// redirect to the details page matching the sponsor type
		if (linkSponsoringDetail.getSponsorType() == SponsorType.COMPANY) {
			// COMPANY goes to the company details page and INDIVIDUAL to the individual one; any
			// other type causes no redirect.
			RedirectLogic.redirect(SystemProperties.getInstance().getSystemUrl() + "sponsoring/details/company");
		} else if (linkSponsoringDetail.getSponsorType() == SponsorType.INDIVIDUAL) {
			RedirectLogic.redirect(SystemProperties.getInstance().getSystemUrl() + "sponsoring/details/individual");
		}
	}

	public String getSponsoringDetials() {
		// sponsorType arrives as a string and getByValue maps it to a SponsorType for the lookup.
		// The detail page registers the same validation messages as the form.
		linkSponsoringDetail = sponsorLogic.getLinkSponsoringDetailsById(sponsoringDetailId,
				SponsorType.getByValue(sponsorType));
		addValidationMessages();
		return "SUCCESS";
	}

	public String getAllActiveIndividualSponsoringDetails() {
		// The individual and company listings both fill linkSponsoringDetails, so the view reads
		// either list through the same getter.
		linkSponsoringDetails = sponsorLogic.getAllActiveIndividualSponsoringDetails();
		return "SUCCESS";
	}

	public String getAllActiveCompanySponsoringDetails() {
		linkSponsoringDetails = sponsorLogic.getAllActiveCompanySponsoringDetails();
		return "SUCCESS";
	}

	public Map<String, String> getSponsorTypes() {
		Map<String, String> types = new HashMap<String, String>();
		// Each SponsorType value is mapped to its localized label for the type selector. A new
		// HashMap is built on each call, so the entry order is not fixed.
		for (SponsorType sponsorType : SponsorType.values()) {
			types.put(sponsorType.getValue(), getText(sponsorType.getLangKey()));
		}
		return types;
	}

	// Private method
	private void addValidationMessages() {
		// form and getSponsoringDetials both call this, so both pages receive the same six message
		// keys through addToDictionary.
		addToDictionary("linkdata.sponsor.form.validation.msg.name");
		addToDictionary("linkdata.sponsor.form.validation.msg.title");
		addToDictionary("linkdata.sponsor.form.validation.msg.amount");
		addToDictionary("linkdata.sponsor.form.validation.msg.expireDate");
		addToDictionary("linkdata.sponsor.form.validation.msg.citytags");
		addToDictionary("linkdata.sponsor.form.validation.msg.amount.no");
	}

	/** Getters and Setters **/

	public LinkSponsoringDetail getLinkSponsoringDetail() {
		return linkSponsoringDetail;
	}

	public void setLinkSponsoringDetail(LinkSponsoringDetail linkSponsoringDetail) {
		this.linkSponsoringDetail = linkSponsoringDetail;
	}

	public String getSponsorName() {
		return sponsorName;
	}

	public void setSponsorName(String sponsorName) {
		this.sponsorName = sponsorName;
	}

	public String getSponsorType() {
		return sponsorType;
	}

	public void setSponsorType(String sponsorType) {
		this.sponsorType = sponsorType;
	}

	public List<LinkSponsoringDetail> getLinkSponsoringDetails() {
		return linkSponsoringDetails;
	}

	public void setLinkSponsoringDetails(List<LinkSponsoringDetail> linkSponsoringDetails) {
		this.linkSponsoringDetails = linkSponsoringDetails;
	}

	public long getSponsoringDetailId() {
		return sponsoringDetailId;
	}

	public void setSponsoringDetailId(long sponsoringDetailId) {
		this.sponsoringDetailId = sponsoringDetailId;
	}

}
