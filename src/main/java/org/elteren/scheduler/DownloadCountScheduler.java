/*
 * Stores yesterday's download count in one shared static holder and refreshes it once a day on a
 * Spring cron schedule. DownloadCountLogic computes the value, and other code reads it through
 * HOLDER.getNumOfDownload().
 */
package org.elteren.scheduler;

import org.apache.log4j.Logger;
import org.elteren.logic.DownloadCountLogic;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;

@Configuration
@EnableScheduling
public class DownloadCountScheduler {
	
	private static final Logger LOGGER = Logger.getLogger(DownloadCountScheduler.class) ;
	/**
	 * There is a single holder for the whole application. Its int field is 0 until
	 * setNumOfDownload is first called, so readers see 0 before the first scheduled run.
	 */
	public static final DownloadCountHolder HOLDER = new DownloadCountHolder() ;
	
	
	
    /**
     * Refreshes the held download count of yesterday shortly after midnight.
    */
    @Scheduled(cron = "10 0 0 * * *")
    public void refleshDownloadCountOfYesterday() {
    	LOGGER.info("reflesh DownloadCountOfYesterday ...") ;
    	int numOfDownload = DownloadCountLogic.getDownloadCountOfYesterday() ;
    	HOLDER.setNumOfDownload(numOfDownload);
    	LOGGER.info("done") ;
    }
    
	
	public final static class DownloadCountHolder {
		private int numOfDownload ;

		public int getNumOfDownload() {
			return numOfDownload;
		}

		public void setNumOfDownload(int numOfDownload) {
			this.numOfDownload = numOfDownload;
		}
	}	
	
}
