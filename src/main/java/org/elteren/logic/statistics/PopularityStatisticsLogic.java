/*
 * Static entry points for recomputing popularity. Each updateAndGetPopularity overload builds a
 * calculator for one entity's id and returns the value it computes from that entity; only the Work
 * variant also passes the system URL. The void update methods hand ids to the multithread
 * statistic managers. updateCityPopularity runs a CityPopularityExecutor through LinkExecutor and
 * waits for it to finish.
 */
package org.elteren.logic.statistics;

import java.util.List;

import org.apache.log4j.Logger;
import org.elteren.common.logic.statistics.StatisticsData;
import org.elteren.exception.LinkException;
import org.elteren.service.accessor.db.CityAccessor;
import org.elteren.service.entity.db.Application;
import org.elteren.service.entity.db.City;
import org.elteren.service.entity.db.Community;
import org.elteren.service.entity.db.Tag;
import org.elteren.service.entity.db.User;
import org.elteren.service.entity.db.Work;
import org.elteren.statistic.popularity.AppPopularity;
import org.elteren.statistic.popularity.CityPopularity;
import org.elteren.statistic.popularity.CommunityPopularity;
import org.elteren.statistic.popularity.UserPopularity;
import org.elteren.statistic.popularity.WorkPopularity;
import org.elteren.statistic.service.multithread.manager.IdeaStatisticManager;
import org.elteren.statistic.service.multithread.manager.UserStatisticManager;
import org.elteren.statistic.service.multithread.manager.WorkStatisticManager;
import org.elteren.util.SystemProperties;

public class PopularityStatisticsLogic {
	private static final Logger LOGGER = Logger.getLogger(PopularityStatisticsLogic.class);

	public static int updateAndGetPopularity(Work work) {

		WorkPopularity workPopularity = new WorkPopularity(work.getId(), SystemProperties.getInstance().getSystemUrl());
		return workPopularity.updateAndGetPopularity(work);
	}

	public static int updateAndGetPopularity(Application app) {

		AppPopularity appPopularity = new AppPopularity(app.getId());
		return appPopularity.updateAndGetPopularity(app);
	}

	public static int updateAndGetPopularity(User user) {

		UserPopularity userPopularity = new UserPopularity(user.getId());
		return userPopularity.updateAndGetPopularity(user);
	}

	public static int updateAndGetPopularity(Community community) {

		CommunityPopularity communityPopularity = new CommunityPopularity(community.getId());
		return communityPopularity.updateAndGetPopularity(community);
	}

	/**
	 * City tags are named by the city id plus the city tag suffix.
	 */
	public static int updateAndGetCityPopularityByTag(Tag tag) {

		// A null tag, or a name without the suffix, returns 0 and touches no city.
		if (tag != null && tag.getName().contains(Tag.CITY_TAG_SUFFIX)) {

			// Removes every occurrence of the suffix and parses what remains as a long. For
			// example, a name made of 42 followed by the suffix gives cityId 42; any other
			// leftover text makes parseLong throw NumberFormatException.
			long cityId = Long.parseLong(tag.getName().replace(Tag.CITY_TAG_SUFFIX, ""));

			CityAccessor cityAccessor = new CityAccessor();
			City city = cityAccessor.findById(cityId);

			CityPopularity cityPopularity = new CityPopularity(cityId);
			return cityPopularity.updateAndGetPopularity(city);
		}
		return 0;
	}

	public static void updateWorkPopularity(long workId) {

		// Work popularity needs the system URL as well as the id, as the Work overload above does.
		WorkStatisticManager.countWorkPopularity(workId, SystemProperties.getInstance().getSystemUrl());
	}

	public static void updateUserPopularity(long userId) {

		UserStatisticManager.countUserPopularity(userId);
	}

	public static void updateIdeaPopularity(long ideaId) {

		IdeaStatisticManager.countIdeaPopularity(ideaId);
	}

	public static void updateCityPopularity(long workId, List<String> oldCityTagNameList, List<String> newCityTagNameList) {

		try {
			CityPopularityExecutor popularityExecutor = new CityPopularityExecutor(workId, oldCityTagNameList, newCityTagNameList);
			LinkExecutor<StatisticsData> executor = new LinkExecutor<StatisticsData>(popularityExecutor);
			// Blocks until the task is done, so the caller waits even though the work runs on the
			// pool thread. A LinkException is only logged, so the caller is not told about the
			// failure.
			executor.get();
		} catch (LinkException e) {
			LOGGER.error(e.getMessage(), e);
		}
	}

}
