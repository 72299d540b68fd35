package org.elteren.entity.support.drive.cache;

import java.util.HashMap;
import java.util.Map;

import org.elteren.entity.result.drive.DriveData;

/**
 * class containing storage maps.
 */
public class DriveCache {

    /**
     * Drive map
     */
    private Map<DriveCacheId, DriveData> map = new HashMap<DriveCacheId, DriveData>();

    /**
     * Put StorageData in cache.
     *
     * @param cacheId     ID of cache
     * @param storageData drive data
     */
    public void put(DriveCacheId cacheId, DriveData storageData) {
        // Replaces any entry already stored under an equal id. DriveCacheId needs consistent
        // equals and hashCode.
        map.put(cacheId, storageData);
    }

    /**
     * Returns whether the cache contains storage of ID
     *
     * @param cacheId ID of cache
     * @return Returns true if cache contains the data.
     */
    public boolean contains(DriveCacheId cacheId) {
        // Only this distinguishes an id stored with a null value from an absent id. get returns
        // null for both.
        return map.containsKey(cacheId);
    }

    /**
     * Returns drive data of ID
     *
     * @param cacheId ID of cache
     * @return storage data
     */
    public DriveData get(DriveCacheId cacheId) {
        return map.get(cacheId);
    }
}
