/*
 * Implements syncExternalFiles for emergency data providers on top of the getWorkId and
 * getEmergencyStatus that a subclass supplies. For an active-looking status it scans the
 * short-timing file resources held by the EmergencyDataAccessor singleton and hands this work's
 * entries to the injected synchronizer. For NO_EMERGENCY it asks EmergencyLogic to stop downloads
 * for the work.
 */
package org.elteren.logic.emergency;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.elteren.emergency.data.util.EmergencyDataAccessor;
import org.elteren.emergency.data.util.EmergencyWorkFileInfoContainor;
import org.elteren.emergency.data.util.EmergencyWorkInfoContainor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

@Controller
public abstract class AbstractEmergencyCustomDataProvider implements EmergencyCustomDataProvider {

    @Autowired
    protected EmergencyWorkExternalFileSynchronizer emergencyWorkExternalFileSynchronizer;
    
    @Autowired
    protected EmergencyLogic emergencyLogic;
    
    @Override
    public void syncExternalFiles() {
        long workId = getWorkId().getId();
        EmergencyStatus emergencyStatus = getEmergencyStatus();
        // ERROR_XML_RECEIVED and KEEP_PREVIOUS are synced like EMERGENCY; a null status matches
        // neither branch and does nothing.
        if ((emergencyStatus == EmergencyStatus.EMERGENCY) || (emergencyStatus == EmergencyStatus.ERROR_XML_RECEIVED) || (emergencyStatus == EmergencyStatus.KEEP_PREVIOUS)) {
            Map<EmergencyWorkInfoContainor, List<EmergencyWorkFileInfoContainor>> workFileResources = EmergencyDataAccessor.getInstance().getShortTimingFileResources();
            // A null or empty map means no work is currently registered, so there is nothing to
            // sync.
            if ((workFileResources != null) && (workFileResources.size() > 0))  {
                Iterator<EmergencyWorkInfoContainor> it = workFileResources.keySet().iterator(); 
                while(it.hasNext()) {
                    EmergencyWorkInfoContainor workInfoKey = it.next();
                    List<EmergencyWorkFileInfoContainor> workFilesInfo = workFileResources.get(workInfoKey);
                    // Keys are matched by work id rather than by lookup, and each key with this id
                    // is synced.
                    if (workInfoKey.getWorkId() == workId) {
                        emergencyWorkExternalFileSynchronizer.syncEmeregncyWorkRemoteFiles(workFilesInfo, workInfoKey);
                    }
                }
            }
        }
        else if (emergencyStatus ==  EmergencyStatus.NO_EMERGENCY) {
            emergencyLogic.disableEmergencyWorkFileDownloader(getWorkId().getId());
        }
    }
    
}
