/*
 * Triggers one popularity recount through the injected logic bean.
 */
package org.elteren.scheduler;

import org.elteren.logic.scheduler.PopularityReCountLogic;
import org.springframework.beans.factory.annotation.Autowired;

public class PopularityScheduler {
	
	@Autowired
	private PopularityReCountLogic popurarityReCountLogic ;
	
	public void syncPopularity() {
		popurarityReCountLogic.reCount() ;
	}

}
