/*
 * Runs one external-file synchronisation pass. If the emergency timer is not running, it first
 * asks the provider factory to check for and activate an emergency. It then loads the configured
 * validation-error mail subjects and passes them to the sync logic. URL and IO failures propagate
 * to the caller.
 */
package org.elteren.scheduler;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;

import org.elteren.emergency.parallel.EmergencyDataUpdateScheduledExecutorService;
import org.elteren.logic.ExternalFileResourceSyncInfoLogic;
import org.elteren.logic.emergency.EmergencyCustomDataProviderFactory;
import org.elteren.util.StrutsActionPropertyFilesAccessUtil;
import org.springframework.beans.factory.annotation.Autowired;

public class ExternalURLWorkFileScheduler {
	
	@Autowired
	private ExternalFileResourceSyncInfoLogic externalFileResourceSyncInfoLogic ;
	
	@Autowired
	private EmergencyCustomDataProviderFactory emergencyCustomDataProviderFactory ;
	
	public void syncExternalFileResources() throws MalformedURLException, IOException {
		// The emergency check is skipped while the timer is already running, so an active
		// emergency is not re-triggered on every pass.
		if (!EmergencyDataUpdateScheduledExecutorService.getInstance().isEmeregncyTimerRunning()) {
			emergencyCustomDataProviderFactory.checkAndActiveteEmeregency() ;		
		}
		Map<String, String> mailSubjects = StrutsActionPropertyFilesAccessUtil.getStrutsPropertyValues("emergency.state.file.validation.error.mail.subject") ;
		externalFileResourceSyncInfoLogic.syncExternalFileResources(mailSubjects) ;
	}

}
