package org.elteren.logic.emergency;

import org.elteren.entity.param.WorkId;

/**
 * Every emergency specific data provider's bean has to implement this interface.
 *
 */
public interface EmergencyCustomDataProvider {
	
	/**
	 * Enum listing  possible status as far as emergency is concerned!
	 *
	 */
	static enum EmergencyStatus {
		/**
		 * In AbstractEmergencyCustomDataProvider, only NO_EMERGENCY stops the file downloader; the
		 * other three values keep syncing.
		 */
		EMERGENCY,
		NO_EMERGENCY,
		ERROR_XML_RECEIVED,
		KEEP_PREVIOUS
	}

    /**
     * Returns the work ID of the data provider
     * @return
     */
    public WorkId getWorkId();

    /**
     * Returns the real time emergency data's status
     * @return
     */
    public EmergencyStatus getEmergencyStatus();
    
    /**
     * Returns the unique ID of the data provider.
     * @return
     */
    public String getUniqueProviderId();
    
    /**
     * Synchronizing the external files if there is any to the local file.
     */
    public void syncExternalFiles();
    
}
