/*
 * Holds one process-wide scheduler that runs the emergency data update task again and again.
 * getInstance returns the single instance, which is built eagerly. startEmergencyDownloadTimer
 * takes the task bean from the Spring context and schedules it with no first delay.
 * stopEmergencyDownloadTimer cancels it, and isEmeregncyTimerRunning reports whether a schedule
 * handle is held. That handle field is the shared state: it is non-null from a start until a
 * successful cancel, and while it is held a further start does nothing.
 */
package org.elteren.emergency.parallel;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.elteren.util.SpringContextHolder;
import org.elteren.util.SystemProperties;

public class EmergencyDataUpdateScheduledExecutorService {
    
    /**
     * With a single worker thread, runs never overlap; under scheduleAtFixedRate a late run delays
     * the next one instead of running beside it.
     */
    private final ScheduledExecutorService executorService = Executors.newScheduledThreadPool(1);
    private static EmergencyDataUpdateScheduledExecutorService downloadingScheduleExecutorService = new EmergencyDataUpdateScheduledExecutorService();;
    
    private ScheduledFuture<?> scheduledFutureForEmergencyDownloadTimer = null;
    private final static Logger LOGGER = Logger.getLogger(EmergencyDataUpdateScheduledExecutorService.class);
    
    private EmergencyDataUpdateScheduledExecutorService() {
        
    }
    
    public static EmergencyDataUpdateScheduledExecutorService getInstance() {
        return downloadingScheduleExecutorService;
    }

    public void startEmergencyDownloadTimer() {
        if (scheduledFutureForEmergencyDownloadTimer == null) {
            ShortTimeEmergencyDataUpdateThread shortTimeEmergencyDataUpdateThread = (ShortTimeEmergencyDataUpdateThread)SpringContextHolder.getApplicationContext().getBean(ShortTimeEmergencyDataUpdateThread.class);
            int timerInterval = SystemProperties.getInstance().getEmergencyTimerInterval();
            // The interval is in minutes: a value of 5 runs the task at once, then 5, 10 and 15
            // minutes after the start, and so on.
            scheduledFutureForEmergencyDownloadTimer = executorService.scheduleAtFixedRate(shortTimeEmergencyDataUpdateThread, 0, timerInterval, TimeUnit.MINUTES);
            LOGGER.info("Started emergency timer at every " + timerInterval + " minutes");
        }
    }
    
    public void stopEmergencyDownloadTimer() {
        if (scheduledFutureForEmergencyDownloadTimer != null) {
            // cancel(true) may interrupt a run in progress. If cancel returns false, for example
            // because the task was already cancelled, the handle is kept, so the timer still
            // reports as running and start stays blocked.
            boolean outcome = scheduledFutureForEmergencyDownloadTimer.cancel(true);
            if (outcome) {
                scheduledFutureForEmergencyDownloadTimer = null;
                LOGGER.info("Emergency timer has been stoped");
            }
        }
        
    }
    
    /**
     * Reports only whether a handle is held, not whether its future has completed.
     */
    public boolean isEmeregncyTimerRunning() {
        if (scheduledFutureForEmergencyDownloadTimer != null) {
            return true;
        }
        return false;
    }
}
