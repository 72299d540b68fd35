package org.elteren.entity.result;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.elteren.entity.result.drive.DriveData;
import org.elteren.entity.support.LinkActionContext;
import org.elteren.entity.type.FileLinkType;
import org.elteren.logic.FileLogic;
import org.elteren.service.entity.file.WorkFile;
import org.elteren.service.entity.type.FileType;
import org.elteren.service.entity.type.Language;
import org.elteren.service.entity.type.SyncStatus;
import org.elteren.service.kml.jaxb.main.MapUrlComponent;
import org.elteren.util.CommonUtils;

/**
 * Class contains information of a file.
 */
public class LinkWorkFile implements Serializable {

	/** serialVersionUID. */
	private static final long serialVersionUID = -6348356292131778935L;

	/** Work ID. */
	private String workId;

	/** File name. */
	private String fileName;

	/** File type. */
	private String fileType;

	/** Resource. */
	private String resource;

	/** Version. */
	private String version;

	/** License. */
	private LinkLicense license;

	/** Download count. */
	private int downloadCount;

	/** Creator ID. */
	private long creatorId;

	/** Create date. */
	private Date createDate;

	/** Delete flag. */
	private String deleteFlag;

	/** Work resource information. */
	private WorkFile workFile;

	/** Drive data information. */
	private DriveData driveData;

	/** Last sync status. */
	private SyncStatus lastSyncStatus;

	/** Map URL component. */
	private MapUrlComponent mapUrlComponent;

	/** Map URL. */
	private String mapUrl;
	
	/** Creator of work. */
	private LinkUser creator;

	/**
	 * Get work ID.
	 * 
	 * @return Work ID
	 */
	public String getWorkId() {
		// Plain accessors in this class store and return values as given, with no validation or
		// copying.
		return workId;
	}

	/**
	 * Set work ID.
	 * 
	 * @param workId
	 *            Work ID
	 */
	public void setWorkId(String workId) {
		this.workId = workId;
	}
	
	/**
	 * Get encoded file name.
	 * 
	 * @return Encoded file name
	 */
	public String getEncodeFileName() {
		// Encoding of fileName is left to CommonUtils; the stored fileName itself is never
		// changed.
		return CommonUtils.getEncodeValue(fileName);
	}

	/**
	 * Get file name.
	 * 
	 * @return File name
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * Set file name.
	 * 
	 * @param fileName
	 *            File name
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Get file type.
	 * 
	 * @return File type
	 */
	public String getFileType() {
		return fileType;
	}

	/**
	 * Set file type.
	 * 
	 * @param fileType
	 *            File type
	 */
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	/**
	 * Get resource.
	 * 
	 * @return Resource
	 */
	public String getResource() {
		return resource;
	}

	/**
	 * Get resource (but remove extension).
	 * @return resource
	 */
	public String getFormattedResource() {
		// A null resource gives "" instead of null, so getConvertFileNameWithSuffix can
		// concatenate without a null check.
		if (resource != null) {
			return CommonUtils.removeExtention(resource);
		}

		return "";
	}

	/**
	 * Set resource.
	 * 
	 * @param resource
	 *            Resource
	 */
	public void setResource(String resource) {
		this.resource = resource;
	}

	/**
	 * Generate file name for multiple file types.
	 * 
	 * @param suffix
	 *            file name suffix
	 * @return file name
	 */
	public String getConvertFileNameWithSuffix(String suffix) {
		// With a null resource the result is just the suffix. Example: formatted resource "sample"
		// and suffix "_api.html" give "sample_api.html".
		return getFormattedResource().concat(suffix);
	}

	/**
	 * Get directory link.
	 * 
	 * @return Directory link
	 */
	public String getDirectoryLink() {
		// A fileType that FileLinkType does not map gives "" rather than null.
		FileLinkType fileLinkType = FileLinkType
				.getLinkTypeByType(fileType);
		if (fileLinkType != null)
			return fileLinkType.getLink();

		return "";
	}

	/**
	 * Get version.
	 * 
	 * @return version
	 */
	public String getVersion() {
		// Replaces a null version with "" in the field itself, so after the first call the stored
		// value is "" and this getter never returns null.
		if (version == null) {
			version = "";
		}
		return version;
	}

	/**
	 * Set version.
	 * 
	 * @param version
	 *            Version
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Get license.
	 * 
	 * @return license
	 */
	public LinkLicense getLicense() {
		return license;
	}

	/**
	 * Set license.
	 * 
	 * @param license
	 *            License
	 */
	public void setLicense(LinkLicense license) {
		this.license = license;
	}

	/**
	 * Get download count.
	 * 
	 * @return download count
	 * @deprecated discontinued
	 */
	@Deprecated
	public int getDownloadCount() {
		return downloadCount;
	}

	/**
	 * Set download count.
	 * 
	 * @param downloadCount
	 *            Download count
	 * @deprecated discontinued
	 */
	@Deprecated
	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}

	/**
	 * Get creator ID.
	 * 
	 * @return Creator ID
	 */
	public long getCreatorId() {
		return creatorId;
	}

	/**
	 * Set creator ID.
	 * 
	 * @param creatorId
	 *            Creator ID
	 */
	public void setCreatorId(long creatorId) {
		this.creatorId = creatorId;
	}

	/**
	 * Get create date.
	 * 
	 * @return Create date
	 */
	public Date getCreateDate() {
		return createDate;
	}

	/**
	 * Get create date as string.
	 * 
	 * @return create date as string
	 */
	public String getCreateDateAsString() {
		return getDateAsString(createDate);
	}

	/**
	 * Set create date.
	 * 
	 * @param createDate
	 *            Create date
	 */
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	/**
	 * Get delete flag.
	 * 
	 * @return Delete flag
	 */
	public String getDeleteFlag() {
		return deleteFlag;
	}

	/**
	 * Set delete flag.
	 * 
	 * @param deleteFlag
	 *            Delete flag
	 */
	public void setDeleteFlag(String deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	/**
	 * Get work file.
	 * 
	 * @return WorkFile
	 * @see WorkFile
	 */
	public WorkFile getWorkFile() {
		return workFile;
	}

	/**
	 * Set work file.
	 * 
	 * @param workFile
	 *            WorkFile
	 * @see WorkFile
	 */
	public void setWorkFile(WorkFile workFile) {
		this.workFile = workFile;
	}

	/**
	 * Get drive data.
	 * 
	 * @return DriveData
	 * @see DriveData
	 */
	public DriveData getDriveData() {
		return driveData;
	}

	/**
	 * Set drive data.
	 * 
	 * @param driveData
	 *            DriveData
	 * @see DriveData
	 */
	public void setDriveData(DriveData driveData) {
		this.driveData = driveData;
	}

	/**
	 * Get file size.
	 * 
	 * @return file size
	 */
	public long getSize() {
		// workFile is dereferenced, so it must be set before the size is read.
		return workFile.getSize();
	}

	/**
	 * Get formatted file size.
	 * 
	 * @return formatted file size
	 */
	public String getFormatSize() {
		// The pattern groups thousands and always shows one fractional digit; workFile must be
		// set.
		return CommonUtils.getFileSizeInformat("###,###.0",
				workFile.getSize());
	}

	/**
	 * Get the file name with suitable extension for download feature.
	 * 
	 * @return File name to download
	 */
	public String getDownloadFileName() {
		// A blank fileType passes a null type. Any other value must exactly match a FileType
		// constant name, or valueOf throws IllegalArgumentException.
		FileType type = StringUtils.isNotBlank(fileType) ? FileType
				.valueOf(fileType) : null;
		return FileLogic.getDisplayFileNameByResourceAndType(
				getResource(), type);
	}

	/**
	 * Get the value of this object as string.
	 * 
	 * @return this object 's value
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Only the four identifying fields are included; the nested objects are left out.
		StringBuilder builder = new StringBuilder();
		builder.append("LinkWorkFile [workId=");
		builder.append(workId);
		builder.append(", fileName=");
		builder.append(fileName);
		builder.append(", fileType=");
		builder.append(fileType);
		builder.append(", resource=");
		builder.append(resource);
		builder.append("]");
		return builder.toString();
	}

	/**
	 * Get last sync status.
	 * 
	 * @return Last sync status
	 */
	public SyncStatus getLastSyncStatus() {
		return lastSyncStatus;
	}

	/**
	 * Set last sync status.
	 * 
	 * @param lastSyncStatus
	 *            Last sync status
	 */
	public void setLastSyncStatus(SyncStatus lastSyncStatus) {
		this.lastSyncStatus = lastSyncStatus;
	}

	/**
	 * Get last sync status as string.
	 * 
	 * @return "run" if status RUN<br>
	 *         "error" if status ERROR<br>
	 *         "warn" if status WARN<br>
	 *         "" otherwise
	 */
	public String getStatus() {
		// Enum identity comparison; a null status or any other value falls through to "".
		if (lastSyncStatus == SyncStatus.RUN) {
			return "run";
		}
		if (lastSyncStatus == SyncStatus.ERROR) {
			return "error";
		}
		if (lastSyncStatus == SyncStatus.WARN) {
			return "warn";
		}

		return "";
	}

	/**
	 * Get Map URL component.
	 * 
	 * @return Map URL component
	 */
	public MapUrlComponent getMapUrlComponent() {
		return mapUrlComponent;
	}

	/**
	 * Set map URL component.
	 * 
	 * @param mapUrlComponent
	 *            Map URL component
	 */
	public void setMapUrlComponent(MapUrlComponent mapUrlComponent) {
		this.mapUrlComponent = mapUrlComponent;
	}

	/**
	 * Get map URL.
	 * 
	 * @return Map URL
	 */
	public String getMapUrl() {
		return mapUrl;
	}

	/**
	 * Set map URL.
	 * @param mapUrl Map URL
	 */
	public void setMapUrl(String mapUrl) {
		this.mapUrl = mapUrl;
	}

	/**
	 * @return the creator of work
	 */
	public LinkUser getCreator() {
		return creator;
	}

	/**
	 * @param creator the creator of work
	 */
	public void setCreator(LinkUser creator) {
		this.creator = creator;
	}
	

	/**
	 * Format a date in the preferred language; Japanese uses the full style.
	 * 
	 * @param date
	 *            date
	 * @return formatted date
	 */
	private String getDateAsString(Date date) {
		// The Locale is built from the language code alone. It equals Locale.JAPANESE only when
		// the code is exactly "ja"; a code carrying a country part would get the MEDIUM style.
		Language language = LinkActionContext.getPreferedLanguage();
		Locale locale = new Locale(language.getCode());
		// MEDIUM is the default for every language except Japanese.
		int style = DateFormat.MEDIUM;
		if (Locale.JAPANESE.equals(locale)) {
			style = DateFormat.FULL;
		}
		return CommonUtils.getDateFormat(date, style, locale);
	}
}
