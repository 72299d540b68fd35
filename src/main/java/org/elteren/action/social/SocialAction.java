/*
 * Normalises a work identifier from the request and loads tweets related to that work near the
 * given latitude and longitude, passing 5 as the count argument. The setters receive the request
 * values, showWorkRelatedTweets fills socialResults, and the getters return the results and the
 * rewritten workId to the view.
 */
package org.elteren.action.social;

import java.util.List;

import org.elteren.action.AbstractAction;
import org.elteren.entity.param.WorkId;
import org.elteren.entity.result.LinkTweeterSocialResult;
import org.elteren.logic.WorkSocialLogic;
import org.springframework.beans.factory.annotation.Autowired;

import twitter4j.TwitterException;

public class SocialAction extends AbstractAction {
	/**
	 * SerialVersionUID
	 */
	private static final long serialVersionUID = 8056281339579835930L;

	@Autowired
	private WorkSocialLogic workSocialLogic;

	private double latitude;

	private double longitude;

	private String workId;

	private List<LinkTweeterSocialResult> socialResults;

	public String showWorkRelatedTweets() {
		try {
			// The incoming id is parsed and rebuilt from its numeric part, so workId is
			// overwritten with the formal form before the lookup, and the view receives it in that
			// form.
			WorkId id = WorkId.createWorkId(workId);
			long lngId = id.getId();
			workId = new WorkId(lngId).getFormalId();
			socialResults = workSocialLogic.getTweets(workId, latitude, longitude, 5);
		} catch (TwitterException e) {
			// A Twitter failure is only printed: socialResults keeps its previous value, which is
			// null on a fresh action, and SUCCESS is still returned.
			e.printStackTrace();
		}
		return "SUCCESS";
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public List<LinkTweeterSocialResult> getSocialResults() {
		return socialResults;
	}

	public void setSocialResults(List<LinkTweeterSocialResult> socialResults) {
		this.socialResults = socialResults;
	}

	public String getWorkId() {
		return workId;
	}

	public void setWorkId(String workId) {
		this.workId = workId;
	}
}
