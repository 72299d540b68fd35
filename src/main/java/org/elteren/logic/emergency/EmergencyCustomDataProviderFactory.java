/*
 * Keeps the list of custom emergency data providers and runs per-work checks and actions over it.
 * The list is filled lazily with the Suginami provider on the first call to the bean method, and
 * that same list is exposed as a Spring bean. The other methods iterate the field directly, so
 * until it is filled they return null or false or do nothing. A provider matches a work when its
 * getWorkId().getId() equals the given id. Activation and deactivation are delegated to
 * EmergencyLogic.
 */
package org.elteren.logic.emergency;

import java.util.ArrayList;
import java.util.List;

import org.elteren.logic.emergency.EmergencyCustomDataProvider.EmergencyStatus;
import org.elteren.suginami.related.impl.SuginamiEmergencyDataProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Component;

/**
 * Helper class, to return a list of custom emergency data providers
 *
 */
@Component 
public class EmergencyCustomDataProviderFactory {

    public List<EmergencyCustomDataProvider> customDataProviders = new ArrayList<EmergencyCustomDataProvider>();
    
    @Autowired
    private EmergencyLogic emergencyLogic;
    
    @Autowired
    private SuginamiEmergencyDataProvider suginamiEmergencyDataProvider;
    
    @Bean
    public List<EmergencyCustomDataProvider> getEmergencyCustomDataProviders() {
    	// The size check stops repeated calls from adding the Suginami provider a second time.
    	if (customDataProviders.size() == 0) {
	        customDataProviders.add(suginamiEmergencyDataProvider);
    	}
        return customDataProviders;
    }
    
    public EmergencyStatus checkAndActiveteEmeregency() {
		EmergencyStatus emergencyStatus = null;
    	for (EmergencyCustomDataProvider emergencyCustomDataProvider : customDataProviders) {
    		emergencyStatus = emergencyCustomDataProvider.getEmergencyStatus();
	        // Only EMERGENCY triggers activation; every other status leaves the download state
	        // untouched here.
	        if (emergencyStatus == EmergencyStatus.EMERGENCY) {
	            emergencyLogic.activateEmergencyWorkFileDownloader(emergencyCustomDataProvider.getWorkId().getId());
	        }
    	}
    	return emergencyStatus; //The last provider's status if there is more than one custom data provider
    }
    
    public boolean isBelongsToEmergencyCustomDataProvider(long workId) {
    	for (EmergencyCustomDataProvider emergencyCustomDataProvider : customDataProviders) {
    		if (emergencyCustomDataProvider.getWorkId().getId() == workId) return true;
    	}
    	return false;
    }
    
    public boolean isEmergencyFinishedForCustomDataProvider(long workId) {
    	for (EmergencyCustomDataProvider emergencyCustomDataProvider : customDataProviders) {
    		
    		// Returns true as soon as any provider for this work reports NO_EMERGENCY; other
    		// statuses keep looking and end in false.
    		if (emergencyCustomDataProvider.getWorkId().getId() == workId) {
    			EmergencyStatus emergencyStatus = emergencyCustomDataProvider.getEmergencyStatus();
    			if (emergencyStatus == EmergencyStatus.NO_EMERGENCY) return true;
    		}
    	}
    	return false;
    }
    
    public void disableEmergencyForCustomDataProvider(long workId) {
    	for (EmergencyCustomDataProvider emergencyCustomDataProvider : customDataProviders) {
    		
    		if (emergencyCustomDataProvider.getWorkId().getId() == workId) {
    			// Runs once for every provider that matches the work id.
    			emergencyLogic.disableEmergencyWorkFileDownloader(workId);
    		}
    	}
    }
    
    public void syncExternalFiles(long workId) {
        for (EmergencyCustomDataProvider emergencyCustomDataProvider : customDataProviders) {
            if (emergencyCustomDataProvider.getWorkId().getId() == workId) {
                emergencyCustomDataProvider.syncExternalFiles();
            }
        }
    }
}
