/*
 * Serves the tutorial pages. execute sets a localized page title. Three gadget handlers each check
 * that an external URL was supplied, and the returned string picks the next view.
 */
package org.elteren.action.tutorial;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.elteren.action.AbstractAction;
import org.elteren.entity.support.domain.LinkDomainTitleType;
import org.elteren.util.DomainUtils;
import org.elteren.util.SystemProperties;

public class TutorialAction extends AbstractAction {

	
	private static final Logger LOGGER = Logger
			.getLogger(TutorialAction.class);
	
	private static final long serialVersionUID = 5782881210441549711L;

	private String subMenu;
	
	private String externalUrl;

	/**
	 * Takes the tutorial title for the current link domain in the current language from
	 * DomainUtils and stores it as the page title; the result is always SUCCESS.
	 */
	public String execute() {
		setPageTitle(DomainUtils.getPageTitle(this.getLinkDomain(), LinkDomainTitleType.TUTORIAL, getLanguage()));
		return "SUCCESS";
	}
	
	public String showGadgetTutorial() {
		// StringUtils.isBlank treats null, empty and whitespace-only values alike, so any of them
		// logs an error and yields failed; externalUrl must be set through its setter before this
		// runs.
		if (StringUtils.isBlank(externalUrl)) {
			LOGGER.error("ExternalUrl url not found");
			return "failed";
		}
		
		return "SUCCESS";
	}
	
	public String showGadgetWebsiteCase() {
		if (StringUtils.isBlank(externalUrl)) {
			LOGGER.error("ExternalUrl url not found");
			return "failed";
		}
		
		return "SUCCESS";
	}
	
	public String showGadgetDataCase() {
		if (StringUtils.isBlank(externalUrl)) {
			LOGGER.error("ExternalUrl url not found");
			return "failed";
		}
		
		return "SUCCESS";
	}
	
	public String getFacebookCommunityConsumerKey() {
		return SystemProperties.getInstance().getFacebookCommunityConsumerKey();
	}

	public String getSubMenu() {
		return subMenu;
	}

	public void setSubMenu(String subMenu) {
		this.subMenu = subMenu;
	}

	public String getExternalUrl() {
		return externalUrl;
	}

	public void setExternalUrl(String externalUrl) {
		this.externalUrl = externalUrl;
	}
}
