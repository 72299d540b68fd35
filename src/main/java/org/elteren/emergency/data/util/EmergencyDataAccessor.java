/*
 * Keeps one process-wide map from a work's info container to the list of its emergency file
 * containers. Keys compare by workId alone, so callers can look up, test or remove an entry using
 * a fresh container that holds only the id. Update methods, by contrast, scan the keys to reach
 * the stored container. The map is also used to strip emergency URLs out of a caller's
 * FileResource list, matching on both work id and URL.
 */
package org.elteren.emergency.data.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.elteren.service.entity.db.FileResource;

/**
 * This {@link EmergencyDataAccessor} class holds the
 * emergency urls ,its validation reports and work infos
 * of all works.
 *
 */
public class EmergencyDataAccessor {
	
	/**
	 * Created eagerly when the class loads; getInstance always returns this same object, so all
	 * callers share one map.
	 */
	private static EmergencyDataAccessor emergencyDataAccessor = new EmergencyDataAccessor();
	
	/**
	 * Key equality is by workId only, so at most one entry exists per work.
	 */
	private Map<EmergencyWorkInfoContainor, List<EmergencyWorkFileInfoContainor>> shortTimingDownloadingFileResources;
	
	private EmergencyDataAccessor() {
		shortTimingDownloadingFileResources = new HashMap<>();
	}
	
	public static EmergencyDataAccessor getInstance() {
		return emergencyDataAccessor;
	}
	
	
	/**
	 * Returns the live map rather than a copy, so changes the caller makes are visible to every
	 * other user of the instance.
	 */
	public Map<EmergencyWorkInfoContainor, List<EmergencyWorkFileInfoContainor>> getShortTimingFileResources() {
		return shortTimingDownloadingFileResources;
	}
	
	public void addShortTimingFileResource(EmergencyWorkInfoContainor workInfo, List<EmergencyWorkFileInfoContainor> emergencyDataContainorList) {
		// An existing entry for the same workId is kept; a second add for that work is ignored
		// rather than replacing its list.
		if(!shortTimingDownloadingFileResources.containsKey(workInfo)) {
			shortTimingDownloadingFileResources.put(workInfo, emergencyDataContainorList);
		}
	}
	
	/**
	 * This method removes the entry of the given work id.
	 * 
	 * @param workId
	 */
	public void removeEmergencyDataFileResources(long workId) {
		// A probe container holding just the workId finds the stored key, because equals and
		// hashCode use workId alone.
		EmergencyWorkInfoContainor emergencyWorkInfoContainor = new EmergencyWorkInfoContainor();
		emergencyWorkInfoContainor.setWorkId(workId);
		shortTimingDownloadingFileResources.remove(emergencyWorkInfoContainor);
	}
	
	public boolean moreEmeregencyFileResorcesExists() {
		if(shortTimingDownloadingFileResources != null && shortTimingDownloadingFileResources.size() > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Replaces the list of {@link EmergencyWorkFileInfoContainor}
	 * of the given work id with the new list, keeping the existing
	 * validation reports of files with the same file name.
	 * 
	 * @param workId
	 * @param emeregncyWorkFileInoList
	 */
	public void updateEmergencyFileResourceList(long workId, List<EmergencyWorkFileInfoContainor> emeregncyWorkFileInoList) {
		// Null or empty new lists leave the map untouched.
		if(emeregncyWorkFileInoList != null && emeregncyWorkFileInoList.size() > 0) {
			Iterator<EmergencyWorkInfoContainor> it = shortTimingDownloadingFileResources.keySet().iterator();
			EmergencyWorkInfoContainor emergencyWorkInfoContainor = null;
			List<EmergencyWorkFileInfoContainor> previousWorkFileInfoList = null;
			while(it.hasNext()) {
				emergencyWorkInfoContainor = it.next();
				if(emergencyWorkInfoContainor.getWorkId() == workId) {
					previousWorkFileInfoList = shortTimingDownloadingFileResources.get(emergencyWorkInfoContainor);
					break;
				}
			}
			// If no key matched, previousWorkFileInfoList stays null and nothing changes, even
			// though the loop left the last key it saw in emergencyWorkInfoContainor.
			if(emergencyWorkInfoContainor != null && previousWorkFileInfoList != null) {
				shortTimingDownloadingFileResources.put(emergencyWorkInfoContainor, emeregncyWorkFileInoList);
				for(EmergencyWorkFileInfoContainor previousFileInfo : previousWorkFileInfoList) {
					for(EmergencyWorkFileInfoContainor newFileInfo : emeregncyWorkFileInoList) {
						// File names match after trimming and ignoring case, so an old "report.pdf
						// " hands its reports to a new "REPORT.PDF". If several old files match
						// one new file, the last match wins.
						if(previousFileInfo.getFileResource().getFileName().trim().equalsIgnoreCase(newFileInfo.getFileResource().getFileName().trim())) {
							newFileInfo.setValidationReports(previousFileInfo.getValidationReports());
						}
					}
				}
			}
		}
	}
	
	public void updateEmergencyWorkInfoContainor(EmergencyWorkInfoContainor emergencyWorkInfoContainor) {
		if(emergencyWorkInfoContainor != null) {
			Iterator<EmergencyWorkInfoContainor> it = shortTimingDownloadingFileResources.keySet().iterator();
			List<EmergencyWorkFileInfoContainor> emeregncyWorkFileInoList = null;
			EmergencyWorkInfoContainor emergencyWorkInfoContainorKey = null;
			while(it.hasNext()) {
				emergencyWorkInfoContainorKey = it.next();
				if(emergencyWorkInfoContainorKey.getWorkId() == emergencyWorkInfoContainor.getWorkId()) {
					emeregncyWorkFileInoList = shortTimingDownloadingFileResources.get(emergencyWorkInfoContainorKey);
					break;
				}
			}
			// Only works whose current list is non-empty are rekeyed.
			if(emeregncyWorkFileInoList != null && emeregncyWorkFileInoList.size() > 0) {
				// Removing before putting is needed because HashMap.put on an equal key keeps the
				// old key object and only swaps the value. Removing first makes the new container,
				// with its names and mail users, the stored key.
				shortTimingDownloadingFileResources.remove(emergencyWorkInfoContainorKey);
				shortTimingDownloadingFileResources.put(emergencyWorkInfoContainor, emeregncyWorkFileInoList);
			}
		}
	}
	
	/**
	 * Checking whether work Id is exists in the Emeregency list or not.
	 * 
	 * @param workId
	 * @return 
	 */
	public boolean isWorkIdExists(long workId) {
		EmergencyWorkInfoContainor emergencyWorkInfoContainor = new EmergencyWorkInfoContainor();
		emergencyWorkInfoContainor.setWorkId(workId);
		if (shortTimingDownloadingFileResources.containsKey(emergencyWorkInfoContainor)) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * Checking whether the urls are exists in the emeregnecy list.
	 * If so then removing them from the given list.
	 * 
	 * @param fileResources
	 * @return
	 */
	public List<FileResource> removeEmeregencyFileResourcesFromAllList(List<FileResource> fileResources) {
		// The passed list is changed in place and returned; null or empty input, or an empty map,
		// returns it untouched.
		if (fileResources != null && fileResources.size() > 0) {
			if(shortTimingDownloadingFileResources != null && shortTimingDownloadingFileResources.size() > 0) {
				Iterator<EmergencyWorkInfoContainor> it = shortTimingDownloadingFileResources.keySet().iterator();
				while(it.hasNext()) {
					EmergencyWorkInfoContainor workInfo = it.next();
					List<EmergencyWorkFileInfoContainor> emeregencyDataContainorList = shortTimingDownloadingFileResources.get(workInfo);
					if(emeregencyDataContainorList != null && emeregencyDataContainorList.size() > 0) {
						for (EmergencyWorkFileInfoContainor emeregencyDataContainor : emeregencyDataContainorList) {
							FileResource fileResource = emeregencyDataContainor.getFileResource();
							String url = fileResource.getUrl();
							removeEmeregnecyFileResource(url, workInfo.getWorkId(), fileResources);
						}
					}
				}
				
			}
		}
		return fileResources;
	}
	
	private void removeEmeregnecyFileResource(String emeregencyUrl, long workId, List<FileResource> allFileResources) {
		if(StringUtils.isNotBlank(emeregencyUrl) && (allFileResources != null && allFileResources.size() > 0)) {
			Iterator<FileResource> it = allFileResources.iterator();
			while(it.hasNext()) {
				FileResource fileResource = it.next();
				// For each emergency URL, only the first FileResource with the same work id and
				// URL is removed, so any second copy stays. Blank URLs are skipped by the guard
				// above.
				if((fileResource.getWorkId() == workId) && (fileResource.getUrl().equals(emeregencyUrl))) {
					it.remove();
					break;
				}
			}
		}
	}
	
	
}
