/*
 * Runs all statistic counts in one call and logs its start and end around the injected logic's
 * countAll.
 */
package org.elteren.scheduler;

import org.apache.log4j.Logger;
import org.elteren.logic.scheduler.StatisticCountLogic;
import org.springframework.beans.factory.annotation.Autowired;

public class StatisticScheduler {
	
	private static final Logger LOGGER = Logger.getLogger(StatisticScheduler.class) ;
	
	@Autowired
	private StatisticCountLogic statisticCountLogic;
	
	public void syncStatistic() {
		LOGGER.info("START - syncStatistic") ;
		statisticCountLogic.countAll() ;
		LOGGER.info("END - syncStatistic") ;
	}

}
