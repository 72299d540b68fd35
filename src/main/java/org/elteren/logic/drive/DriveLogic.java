/*
 * Resolves a drive type string to a drive factory, or to a drive client authorized with the
 * refresh token held in SystemProperties, and lists stored file resources of one drive type as
 * DriveData joined with their work details. getDriveByType hands off to private builders that
 * exchange configured client credentials for a Sky access token or a Google Credential. Those
 * builders return null when the provider call throws. getDriveDataList reads rows through a new
 * FileResourceAccessor and asks the injected WorkLogic for each row's work. The authorize-URL
 * methods each build a fresh factory and return its URL.
 */
package org.elteren.logic.drive;

import com.google.api.client.auth.oauth2.Credential;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.elteren.entity.result.LinkWork;
import org.elteren.entity.result.drive.DriveData;
import org.elteren.entity.support.drive.factory.DriveFactory;
import org.elteren.entity.support.drive.factory.GoogleFactory;
import org.elteren.entity.support.drive.factory.SkyDriveFactory;
import org.elteren.entity.type.DriveType;
import org.elteren.logic.WorkLogic;
import org.elteren.service.accessor.db.FileResourceAccessor;
import org.elteren.service.entity.db.FileResource;
import org.elteren.service.entity.drive.common.LinkDrive;
import org.elteren.service.entity.drive.google.GoogleAuthorizer;
import org.elteren.service.entity.drive.google.GoogleDrive;
import org.elteren.service.entity.drive.sky.SkyAuthorizer;
import org.elteren.service.entity.drive.sky.SkyDrive;
import org.elteren.service.entity.drive.sky.SkyToken;
import org.elteren.service.entity.param.Index;
import org.elteren.service.exception.GoogleException;
import org.elteren.service.exception.SkyDriveException;
import org.elteren.util.SystemProperties;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DriveLogic {

	private final static Logger LOGGER = Logger.getLogger(DriveLogic.class);

	@Autowired
	private WorkLogic workLogic;

	/**
	 * Get factory object by drive type
	 * @param driveType
	 * @return DriveFactory
	 */
	public static DriveFactory getFactoryByDriveType(String driveType) {
		DriveFactory factory = null;
		// The constant sits on the left of equals, so a null driveType falls through to the
		// logging branch instead of throwing; any unmatched type leaves factory null for the
		// caller to check.
		if (DriveType.SKY_DRIVE.getType().equals(driveType)) {
			factory = new SkyDriveFactory();
		} else if (DriveType.GOOGLE_DRIVE.getType().equals(driveType)) {
			// This factory always uses the configured template callback, whereas
			// getGoogleAuthorizeUrl lets the caller supply one.
			factory = new GoogleFactory(SystemProperties.getInstance().getGoogleDriveTemplateCallbackUrl());
		} else {
			LOGGER.debug("Coudn't find drive factory for drive type : " + driveType);
		}
		return factory;
	}

	/**
	 * Get drive object by drive type
	 * @param driveType
	 * @return
	 */
	public LinkDrive getDriveByType(String driveType) {
		// Null is returned both for an unknown type and when the matching builder caught a
		// provider exception, so callers cannot tell these cases apart; unlike the factory lookup,
		// nothing is logged for an unknown type.
		LinkDrive drive = null;
		if (DriveType.SKY_DRIVE.getType().equals(driveType)) {
			drive = getSkyDrive();
		} else if (DriveType.GOOGLE_DRIVE.getType().equals(driveType)) {
			drive = getGoogleDrive();
		}
		return drive;
	}

	/**
	 * Get drive data list by drive type and work id
	 * @param driveType
	 * @param workId
	 * @param index
	 * @return
	 */
	public List<DriveData> getDriveDataList(String driveType, Long workId, Long userId, Index index) {
		FileResourceAccessor accessor = new FileResourceAccessor();
		// workId, userId and index are passed unchanged to the accessor query, which decides the
		// filtering and paging.
		List<FileResource> resourceList = accessor.findByDriveType(driveType, workId, userId, index);
		List<DriveData> list = new ArrayList<DriveData>();
		for (FileResource resource : resourceList) {
			// One WorkLogic lookup is made per resource row, so a list of n rows costs n work
			// lookups.
			LinkWork work = this.workLogic.getLinkWorkById(resource.getWorkId());
			// Rows whose work is not available are dropped, so the result can be shorter than
			// resourceList; with 5 rows and 2 unavailable works, 3 DriveData entries come back.
			if (work.isAvailable()) {
				DriveData driveData = new DriveData();
				driveData.setFileId(resource.getDriveFileId());
				// The raw drive type stored on the row is converted through
				// DriveType.getStorageType before it is exposed.
				driveData.setDriveType(DriveType.getStorageType(resource.getDriveType()));
				driveData.setWorkId(work.getWorkId());
				driveData.setWorkName(work.getName());
				driveData.setFileName(resource.getFileName());
				list.add(driveData);
			}
		}

		return list;
	}

	/**
	 * Get google authorization url
	 * @return
	 */
	public String getGoogleAuthorizeUrl(String callback) {
		DriveFactory factory = new GoogleFactory(callback);
		return factory.getAuthorizeUrl();
	}

	/**
	 * Get skyDrive authorization url
	 * @return
	 */
	public String getSkyDriveAuthorizeUrl() {
		DriveFactory factory = new SkyDriveFactory();
		return factory.getAuthorizeUrl();
	}
	
	//////////////////////////////////////////////////////////////////////////////////////
	//												private methods						//
	//////////////////////////////////////////////////////////////////////////////////////

	private LinkDrive getSkyDrive() {
		try {
			// Every value comes from configuration rather than from a user, so the drive acts for
			// the configured account.
			String refreshToken = SystemProperties.getInstance().getSkyDriveAppRefreshToken();
			String clientId = SystemProperties.getInstance().getSkyDriveClientId();
			String clientSecret = SystemProperties.getInstance().getSkyDriveClientSecret();
			String callback = SystemProperties.getInstance().getSkyDriveTemplateCallbackUrl();
			SkyAuthorizer authorizer = new SkyAuthorizer(clientId, clientSecret);
			// A token is requested on every call; nothing here caches it between calls.
			SkyToken sToken = authorizer.getToken(callback, refreshToken);
			LinkDrive drive = new SkyDrive(sToken.getAccessToken());
			return drive;
		} catch (SkyDriveException e) {
			LOGGER.error(e.getMessage(), e);
			// The error is logged with its stack trace and swallowed; the caller only sees null.
			return null;
		}
	}

	private LinkDrive getGoogleDrive() {
		try {
			String refreshToken = SystemProperties.getInstance().getGoogleDriveAppRefreshToken();
			String clientId = SystemProperties.getInstance().getGoogleDriveClientId();
			String clientSecret = SystemProperties.getInstance().getGoogleDriveClientSecret();
			// The query parameter is appended to the configured callback, so this callback differs
			// from the plain one used by getFactoryByDriveType.
			String callback = SystemProperties.getInstance().getGoogleDriveTemplateCallbackUrl() + "?driveType=googledrive";
			GoogleAuthorizer authorizer = new GoogleAuthorizer(clientId, clientSecret);
			// A GoogleException here or in the constructor is handled by the catch below like the
			// Sky case.
			Credential credential = authorizer.getCredentialByRefreshToken(refreshToken, callback);
			LinkDrive drive = new GoogleDrive(credential);
			return drive;
		} catch (GoogleException e) {
			LOGGER.error(e.getMessage(), e);
			return null;
		}
	}
}
