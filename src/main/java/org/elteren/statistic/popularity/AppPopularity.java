package org.elteren.statistic.popularity;

import java.util.List;

import org.elteren.service.accessor.db.ApplicationAccessor;
import org.elteren.service.entity.db.Application;
import org.elteren.service.entity.param.Index;

/**
 * Popularity of an application: likes - unlikes + runs + forks of it.
 */
public class AppPopularity {

	private final long appId;

	public AppPopularity(long appId) {
		this.appId = appId;
	}

	/**
	 * Counts the forks of the application, stores them and the popularity on it.
	 *
	 * @param app the application (null gives 0)
	 * @return the popularity
	 */
	public int updateAndGetPopularity(Application app) {
		if (app == null) {
			return 0;
		}
		ApplicationAccessor accessor = new ApplicationAccessor();
		int forkedCount = 0;
		List<Application> forks = accessor.getForkedApplicationList(new Index());
		for (Application fork : forks) {
			if (fork.getForkId() == appId) {
				forkedCount++;
			}
		}
		int popularity = app.getLikeCount() - app.getUnlikeCount() + app.getRunCount() + forkedCount;
		app.setForkedCount(forkedCount);
		app.setPopularity(popularity);
		accessor.merge(app);
		return popularity;
	}
}
