/*
 * A Spring-managed task that the emergency scheduler runs on each tick. It reads the current map
 * of works to their file entries from EmergencyDataAccessor. Works that the custom data provider
 * factory claims are synced by that factory using the work id alone. Every other work's file list
 * goes to the external file synchronizer.
 */
package org.elteren.emergency.parallel;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.elteren.emergency.data.util.EmergencyDataAccessor;
import org.elteren.emergency.data.util.EmergencyWorkFileInfoContainor;
import org.elteren.emergency.data.util.EmergencyWorkInfoContainor;
import org.elteren.logic.emergency.EmergencyCustomDataProviderFactory;
import org.elteren.logic.emergency.EmergencyWorkExternalFileSynchronizer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ShortTimeEmergencyDataUpdateThread implements Runnable {
    
    @Autowired
    private EmergencyCustomDataProviderFactory emergencyCustomDataProviderFactory;
    
    @Autowired
    private EmergencyWorkExternalFileSynchronizer emergencyWorkExternalFileSynchronizer;
    
    /**
     * An exception thrown out of run would stop all later runs of a fixed-rate schedule, so
     * everything is caught here. The catch sits outside the loop, so a failure on one work skips
     * the remaining works until the next tick.
     */
    public void run() {
        try {
            Map<EmergencyWorkInfoContainor, List<EmergencyWorkFileInfoContainor>> workFileResources = EmergencyDataAccessor.getInstance().getShortTimingFileResources();
            
            // A null or empty map means there is nothing to sync on this tick.
            if (workFileResources != null && workFileResources.size() > 0) {
                Iterator<EmergencyWorkInfoContainor> it = workFileResources.keySet().iterator();
                while (it.hasNext()) {
                    EmergencyWorkInfoContainor workInfoKey = it.next();
                    // For works handled by a custom provider, the file list stored in the map is
                    // not used.
                    if(emergencyCustomDataProviderFactory.isBelongsToEmergencyCustomDataProvider(workInfoKey.getWorkId())){
                        emergencyCustomDataProviderFactory.syncExternalFiles(workInfoKey.getWorkId());
                    }
                    else{
                        List<EmergencyWorkFileInfoContainor> emergencyWorkFileInfoContainors = workFileResources.get(workInfoKey);
                        emergencyWorkExternalFileSynchronizer.syncEmeregncyWorkRemoteFiles(emergencyWorkFileInfoContainors, workInfoKey);                
                    }

                }
            }
        } catch(Throwable e) {
            // To keep timer, should not receive any exceptions
            e.printStackTrace();
        }
    }

}
