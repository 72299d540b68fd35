/*
 * Builds the single most recent news-feed entry for a work. It pools an entry for the work itself
 * with entries for its latest preferences, then sorts them by update date. Entries are filled from
 * Work or WorkPreference records, and work names come from LanguageLogic. Preference entries are
 * kept only when the work accessor returns the work as public or authorized for the given user.
 * User name and account are added only to the entry finally chosen.
 */
package org.elteren.logic.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.elteren.common.entity.type.SortOption;
import org.elteren.entity.result.LinkNewsFeed;
import org.elteren.entity.result.LinkUser;
import org.elteren.logic.LanguageLogic;
import org.elteren.logic.user.UserCommonLogic;
import org.elteren.service.accessor.db.WorkAccessor;
import org.elteren.service.accessor.db.WorkPreferenceAccessor;
import org.elteren.service.entity.db.Work;
import org.elteren.service.entity.db.WorkPreference;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.SortOrder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NewsFeedLogic {

	@Autowired
	private UserCommonLogic userCommonLogic;
	@Autowired
	private LanguageLogic languageLogic;

	/**
	 * Sort settings for the preference query: by date, descending.
	 */
	private String defOption = SortOption.DATE.getOption();
	private SortOrder des = SortOrder.DESCENDING;

	private List<LinkNewsFeed> getBasicLinkNewsFeedsByWork(List<Work> workList) {
		List<LinkNewsFeed> linkNewsFeeds = new ArrayList<LinkNewsFeed>();
		for (Work work : workList) {
			LinkNewsFeed newsFeed = getLinkNewsFeed(work);
			linkNewsFeeds.add(newsFeed);
		}
		return linkNewsFeeds;
	}

	/**
	 * Each preference's work is checked separately, and a null from the accessor drops that
	 * preference; getLatestLinkNewsFeedByWorkId passes a null user id.
	 */
	private List<LinkNewsFeed> getPublicOrUserAuthoriedLinkNewsFeedByWorkReferences(
			List<WorkPreference> workPreferenceList, Long loginUserId, String domainId) {
		WorkAccessor workAccessor = new WorkAccessor();
		List<LinkNewsFeed> linkNewsFeeds = new ArrayList<LinkNewsFeed>();
		for (WorkPreference workPref : workPreferenceList) {
			Work work = workAccessor.getPublicOrUserAuthorizedWork(workPref.getWork().getId(), loginUserId, domainId);
			if (work != null) {
				LinkNewsFeed newsFeed = getLinkNewsFeed(workPref);
				linkNewsFeeds.add(newsFeed);
			}
		}
		return linkNewsFeeds;
	}

	/**
	 * Work entries use the creator as user and the work's own create and update dates.
	 */
	private LinkNewsFeed getLinkNewsFeed(Work work) {
		LinkNewsFeed newsFeed = new LinkNewsFeed();
		newsFeed.setWorkId(work.getId());
		newsFeed.setWorkName(languageLogic.getWorkNameByWorkId(work.getId(), work.getName()));
		newsFeed.setNewsFeedType(LinkNewsFeed.NewsFeedType.work);
		newsFeed.setUserId(work.getCreatorId());
		newsFeed.setCreatedDate(work.getCreateDate());
		newsFeed.setUpdateDate(work.getUpdateDate());
		return newsFeed;
	}

	/**
	 * Preference entries use the preferring user and the preference's own dates; the preference id
	 * field is set to the work id.
	 */
	private LinkNewsFeed getLinkNewsFeed(WorkPreference workPref) {
		LinkNewsFeed newsFeed = new LinkNewsFeed();
		newsFeed.setPreferenceId(workPref.getWork().getId());
		newsFeed.setUserId(workPref.getUser().getId());
		newsFeed.setUpdateDate(workPref.getUpdateDate());
		newsFeed.setNewsFeedType(LinkNewsFeed.NewsFeedType.work_preference);
		newsFeed.setPreferenceType(workPref.getType());
		newsFeed.setCreatedDate(workPref.getCreateDate());
		newsFeed.setWorkId(workPref.getWork().getId());
		newsFeed.setWorkName(languageLogic.getWorkNameByWorkId(workPref.getWork().getId()));
		return newsFeed;
	}

	/**
	 * Leaves the entry's user fields unset when the user lookup returns null.
	 */
	private LinkNewsFeed setUserInfo(LinkNewsFeed newsFeed) {
		if (newsFeed != null) {
			LinkUser user = userCommonLogic.getUserByUserId(newsFeed.getUserId());
			if (user != null) {
				newsFeed.setUserName(user.getName());
				newsFeed.setUserAccountName(user.getAccount());
			}
		}
		return newsFeed;
	}

	public LinkNewsFeed getLatestLinkNewsFeedByWorkId(long workId, String domainId) {
		WorkAccessor accessor = new WorkAccessor();
		WorkPreferenceAccessor preferenceAccessor = new WorkPreferenceAccessor();
		List<Work> workList = new ArrayList<Work>();
		// A missing work only leaves the work list empty while the preference query still runs.
		// The result can then come from a preference alone, or be null when neither source yields
		// an entry.
		Work work = accessor.findById(workId);
		if (work != null) {
			workList.add(work);
		}
		Index indexOne = new Index(1);
		List<WorkPreference> latestWorkPreferenceList = preferenceAccessor
				.findWorkPreferencesByWork(defOption, des, indexOne, workId);
		// get basic information to get the update date
		List<LinkNewsFeed> workNewsFeeds = getBasicLinkNewsFeedsByWork(workList);
		// get preference information to get the update date
		List<LinkNewsFeed> workPreferenceNewsFeeds = getPublicOrUserAuthoriedLinkNewsFeedByWorkReferences(
				latestWorkPreferenceList, null, domainId);
		// merge to work news feeds
		workNewsFeeds.addAll(workPreferenceNewsFeeds);
		// sort by date (desc) and get the top one
		workNewsFeeds = sortLinkNewsFeedList(workNewsFeeds);
		return getFirstNewsFeed(workNewsFeeds);
	}

	private List<LinkNewsFeed> sortLinkNewsFeedList(List<LinkNewsFeed> newsFeedList) {
		// Descending by update date: an entry updated at 10:00 sorts before one updated at 09:00,
		// so index 0 is the newest. compareTo is called on each entry's update date, so every
		// entry needs one.
		Collections.sort(newsFeedList, new Comparator<LinkNewsFeed>() {
			@Override
			public int compare(LinkNewsFeed o1, LinkNewsFeed o2) {
				// desc
				return o2.getUpdateDate().compareTo(o1.getUpdateDate());
			}
		});
		return newsFeedList;
	}

	/**
	 * Only the returned entry gets user details, so no lookups are made for the others; an empty
	 * list gives null.
	 */
	private LinkNewsFeed getFirstNewsFeed(List<LinkNewsFeed> newsFeedList) {
		if (newsFeedList != null && newsFeedList.size() > 0) {
			LinkNewsFeed newsFeed = newsFeedList.get(0);
			setUserInfo(newsFeed);
			return newsFeed;
		}
		return null;
	}
}
