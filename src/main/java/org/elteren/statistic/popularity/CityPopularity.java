package org.elteren.statistic.popularity;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.elteren.service.accessor.db.ApplicationWorkFileAccessor;
import org.elteren.service.accessor.db.CityAccessor;
import org.elteren.service.accessor.db.TagAccessor;
import org.elteren.service.accessor.db.WorkAccessor;
import org.elteren.service.accessor.db.WorkTagAccessor;
import org.elteren.service.entity.db.City;
import org.elteren.service.entity.db.Tag;
import org.elteren.service.entity.db.Work;
import org.elteren.service.entity.db.WorkTag;
import org.elteren.service.entity.param.Index;

/**
 * Counts of a city from the works tagged with its city tag: works, their downloads, the
 * applications loading their files; its popularity is the popularity of those works.
 */
public class CityPopularity {

	private final long cityId;

	private final long deletedWorkId;

	public CityPopularity(long cityId) {
		this(cityId, 0);
	}

	/**
	 * @param cityId the city
	 * @param deletedWorkId a work being deleted, left out even while its rows are still there
	 */
	public CityPopularity(long cityId, long deletedWorkId) {
		this.cityId = cityId;
		this.deletedWorkId = deletedWorkId;
	}

	/**
	 * Stores the counts and the popularity on the city.
	 *
	 * @param city the city (null gives 0)
	 * @return the popularity
	 */
	public int updateAndGetPopularity(City city) {
		if (city == null) {
			return 0;
		}
		int workCount = 0;
		int downloadCount = 0;
		int popularity = 0;
		Set<Long> appIds = new HashSet<Long>();
		Tag tag = new TagAccessor().findByCityId(cityId);
		if (tag != null) {
			WorkAccessor workAccessor = new WorkAccessor();
			ApplicationWorkFileAccessor appWorkFileAccessor = new ApplicationWorkFileAccessor();
			for (WorkTag workTag : new WorkTagAccessor().getWorkTagByTagId(tag.getId(), new Index())) {
				Work work = workTag.getWorkId() == deletedWorkId ? null : workAccessor.findById(workTag.getWorkId());
				if (work != null) {
					workCount++;
					downloadCount += work.getDownloadCount();
					popularity += work.getPopularity();
					appIds.addAll(appWorkFileAccessor.getApplicationIdListByWorkId(work.getId(), new Index()));
				}
			}
		}
		city.setWorkCount(workCount);
		city.setDownloadCount(downloadCount);
		city.setApplicationCount(appIds.size());
		city.setPopularity(popularity);
		city.setUpdateDate(new Date());
		new CityAccessor().merge(city);
		return popularity;
	}
}
