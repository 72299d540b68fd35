/*
 * Pairs one FileResource with the validation reports gathered for it. Reports can be appended,
 * removed by file name or replaced wholesale. They can also be compared against a new batch to
 * tell whether that batch adds anything not already held.
 */
package org.elteren.emergency.data.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.elteren.entity.result.LinkExternalFileSyncFaliourInfo;
import org.elteren.service.entity.db.FileResource;

/**
 *
 * This class holds details of individual emeregency url and
 * its validation reports.
 * 
 *
 */
public class EmergencyWorkFileInfoContainor {
	
	private FileResource fileResource;
	/**
	 * Stays null until it is set or until addValidationErrors first runs.
	 */
	private List<LinkExternalFileSyncFaliourInfo> validationReports;
	
	public FileResource getFileResource() {
		return fileResource;
	}
	
	
	public void setFileResource(FileResource fileResource) {
		this.fileResource = fileResource;
	}
	
	public List<LinkExternalFileSyncFaliourInfo> getValidationReports() {
		return validationReports;
	}
	
	
	public void addValidationErrors(List<LinkExternalFileSyncFaliourInfo> validationReports) {
		// Creates the list lazily on the first append; a null argument makes addAll throw
		// NullPointerException.
		if(this.validationReports == null) {
			this.validationReports = new ArrayList<LinkExternalFileSyncFaliourInfo>();
		}
		this.validationReports.addAll(validationReports);
	}
	
	public void setValidationReports(List<LinkExternalFileSyncFaliourInfo> validationReports) {
		this.validationReports = validationReports;
	}
	
	
	public void removeValidationReportsByFileName(String fileName) {
		if(StringUtils.isNotBlank(fileName) && (validationReports != null)) {
			Iterator<LinkExternalFileSyncFaliourInfo> it = validationReports.iterator();
			while(it.hasNext()) {
				LinkExternalFileSyncFaliourInfo linkExternalFileSyncFaliourInfo = it.next();
				// Trims both names and ignores case, removing every matching report rather than
				// just the first. A blank name or a missing list does nothing.
				if(linkExternalFileSyncFaliourInfo.getFileName().trim().equalsIgnoreCase(fileName.trim())) {
					it.remove();
				}
			}
		}
		
	}
	
	/**
	 * Returns true if the given list is null or all of its
	 * validation reports are contained in the current
	 * validation reports, otherwise false.
	 * 
	 * @param fieldValidationList
	 * @return
	 */
	public boolean isValidationReportsAreSameAsPrevious(List<LinkExternalFileSyncFaliourInfo> fieldValidationList) {
		if(fieldValidationList == null) {
			return true;
		}
		if(validationReports != null) {
			// Relies on the report type's equals. An empty argument yields true, and when no
			// reports are held yet, any non-null argument yields false.
			boolean result = validationReports.containsAll(fieldValidationList);
			return result;
		}
		return false;
	}
	
}
