/*
 * Connects works to cloud drives. login hands back an authorize URL for the requested drive type,
 * and edit redirects to a drive file's link using a stored refresh token. shareLogin and share
 * obtain a Google code and share a file with the mail addresses of chosen collaborators. convert
 * copies a work's Excel file to a temp file, uploads it to Google, writes the upload URL into the
 * sheet and redirects to it. The callback methods only return "SUCCESS" so a page can continue the
 * flow.
 */
package org.elteren.action.drive;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.elteren.action.AbstractAction;
import org.elteren.entity.param.WorkId;
import org.elteren.entity.result.LinkUser;
import org.elteren.entity.support.drive.factory.DriveFactory;
import org.elteren.entity.support.drive.factory.GoogleFactory;
import org.elteren.logic.common.RedirectLogic;
import org.elteren.logic.drive.DriveLogic;
import org.elteren.logic.user.UserCommonLogic;
import org.elteren.service.accessor.file.FileAccessor;
import org.elteren.service.entity.drive.common.DriveInfo;
import org.elteren.service.entity.drive.common.LinkDrive;
import org.elteren.service.entity.file.WorkFile;
import org.elteren.service.entity.type.FileType;
import org.elteren.service.exception.LinkDriveException;
import org.elteren.util.CommonUtils;
import org.elteren.util.SystemProperties;
import org.springframework.beans.factory.annotation.Autowired;

public class DriveAction extends AbstractAction {

	private static final long serialVersionUID = -3019042921348937193L;

	private static final Logger LOGGER = Logger.getLogger(DriveAction.class);

	/**
	 * Selects the factory through DriveLogic.getFactoryByDriveType; a type with no factory makes
	 * login and edit return "failed".
	 */
	private String driveType;

	private String fileId;

	private String workId;

	private String fileName;

	private String code;

	/**
	 * Comma-separated user ids, for example "12,40".
	 */
	private String collaboratorIdString;

	private String state;

	@Autowired
	private UserCommonLogic userCommonLogic;

	public String login() {

		DriveFactory factory = DriveLogic.getFactoryByDriveType(driveType);

		if (factory == null) {
			return "failed";
		}

		String url = factory.getAuthorizeUrl();

		JSONObject obj = new JSONObject();
		obj.put("url", url);
		setInputStreamFromJson(obj);

		return "json";
	}

	public String callback() {
		return "SUCCESS";
	}

	/**
	 * Needs no code because the drive is opened from a refresh token. Success redirects and
	 * returns null; a LinkDriveException is logged and "failed" is returned.
	 */
	public String edit() {
		DriveFactory factory = DriveLogic.getFactoryByDriveType(driveType);

		if (factory == null) {
			return "failed";
		}

		try {
			LinkDrive drive = factory.getDriveByRefreshToken();

			DriveInfo driveInfo = drive.getFileInfo(fileId);

			String url = driveInfo.getLink();

			RedirectLogic.redirect(url);

			return null;
		} catch (LinkDriveException e) {
			LOGGER.error(e.getMessage(), e);
		}
		return "failed";
	}

	/**
	 * Uses the share callback URL, so the code that share() later consumes is issued for that
	 * redirect.
	 */
	public String shareLogin() {
		GoogleFactory factory = new GoogleFactory(SystemProperties.getInstance().getGoogleShareCallback());

		String url = factory.getAuthorizeUrl();

		JSONObject obj = new JSONObject();
		obj.put("url", url);
		setInputStreamFromJson(obj);

		return "json";
	}

	public String shareCallback() {
		return "SUCCESS";
	}

	/**
	 * Needs both the code and the id list. For "12,40", users 12 and 40 are loaded, and only
	 * available users with a non-blank mail address are shared with. A non-numeric id throws
	 * NumberFormatException, which is not caught here. Null is returned whether or not sharing
	 * succeeded.
	 */
	public String share() {

		if (StringUtils.isBlank(code) || StringUtils.isBlank(collaboratorIdString)) {
			return "failed";
		}

		String[] array = collaboratorIdString.split(",");
		GoogleFactory factory = new GoogleFactory(SystemProperties.getInstance().getGoogleShareCallback());

		try {
			LinkDrive drive = factory.getDriveByCode(code);

			List<String> list = new ArrayList<String>();

			for (String s : array) {
				Long id = Long.parseLong(s);
				LinkUser linkUser = userCommonLogic.getUserByUserId(id);
				if (linkUser.isAvailable() && StringUtils.isNotBlank(linkUser.getMail())) {
					list.add(linkUser.getMail());
				}
			}

			drive.shareDocument(fileId, list);

		} catch (LinkDriveException e) {
			LOGGER.error(e.getMessage(), e);
		}

		return null;
	}

	public String convert() {

		DriveFactory factory = new GoogleFactory(SystemProperties.getInstance().getGoogleConvertCallback());

		WorkId workIdObj = WorkId.createWorkId(workId);

		// The file name check keeps the name from reaching outside the work's file area.
		if (factory == null || workIdObj == null || StringUtils.isBlank(fileName) || !isPlainFileName(fileName)) {
			return "failed";
		}

		WorkFile workFile = FileAccessor.getWorkFile(workIdObj.getId(), fileName, FileType.USER_EXCEL);

		File tmpFile = null;
		try {
			// The "drive_" prefix keeps the temp-file prefix at least three characters long, which
			// File.createTempFile requires even for a short fileName.
			tmpFile = File.createTempFile("drive_" + fileName, ".xls");
			CommonUtils.writeToFile(tmpFile, workFile.open());
			LinkDrive linkDrive = factory.getDriveByCode(code);
			// The upload uses the work file's own name, not the temp file's generated name.
			DriveInfo dInfo = linkDrive.upload(tmpFile, workFile.getFileName());
			// Places the upload URL at 1,2 and, beside it at 1,3, an arrow plus the text for
			// message key "template.xl.upload.url".
			linkDrive.updateCell(dInfo.getFileId(), 1, 2, getDriveUploadUrl(driveType, dInfo.getFileId()));
			linkDrive.updateCell(dInfo.getFileId(), 1, 3, "<-- " + getLinkText("template.xl.upload.url"));
			RedirectLogic.redirect(dInfo.getLink());

			return null;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (LinkDriveException e) {
			e.printStackTrace();
		} finally {
			// Runs on success, failure and the redirect path alike, so the temp copy never
			// outlives the request.
			if (tmpFile != null) {
				tmpFile.delete();
			}
		}

		return "failed";
	}

	public String convertCallback() {
		return "SUCCESS";
	}

	/**
	 * Accepts only a bare name. "report.xls" passes; "../x.xls" fails because getName yields
	 * "x.xls". "." and ".." are rejected explicitly because getName returns them unchanged.
	 */
	private static boolean isPlainFileName(String name) {
		return name.equals(new File(name).getName()) && !name.contains("/") && !name.contains("\\")
				&& !".".equals(name) && !"..".equals(name);
	}

	public String getDriveType() {
		return driveType;
	}

	public void setDriveType(String driveType) {
		this.driveType = driveType;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getWorkId() {
		return workId;
	}

	public void setWorkId(String workId) {
		this.workId = workId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCollaboratorIdString() {
		return collaboratorIdString;
	}

	public void setCollaboratorIdString(String collaboratorIdString) {
		this.collaboratorIdString = collaboratorIdString;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

}
