/*
 * Handles a user's data files for works: it shows a work's detail page, takes uploads from a
 * browser form, an http(s) URL or a drive account, validates them with workLogic and stores them
 * as user files, then merges stored user files into works. It also deletes and downloads work
 * files, serves meta files and reports or retries external file syncs. Request parameters arrive
 * through setters into fields such as workId, fileName and extFileURL. Each public action reads
 * those fields and either fills fields for a view or hands JSON to setInputStreamFromJson, then
 * returns a result string. Uploading happens in two stages: upload or uploadDrive saves a user
 * file under the user id and file name, and addFileToWork later finds that user file by the same
 * name (UploadInfo.getFileName) to merge it.
 */
package org.elteren.action.file;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletResponse;

import jp.riken.database.linkdata.validator.logicalObject.ValidityReport;
import jp.riken.database.linkdata.validator.logicalObject.ValidityReport.Report;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.elteren.action.AuthenticationAction;
import org.elteren.entity.param.LinKDataSessionUser;
import org.elteren.entity.param.UploadInfo;
import org.elteren.entity.param.WorkId;
import org.elteren.entity.result.LinkCollaborator;
import org.elteren.entity.result.LinkReference;
import org.elteren.entity.result.LinkTag;
import org.elteren.entity.result.LinkWebsite;
import org.elteren.entity.result.LinkWork;
import org.elteren.entity.result.LinkWorkFile;
import org.elteren.entity.result.common.DataUpload;
import org.elteren.entity.result.common.PaginatorData;
import org.elteren.entity.result.drive.DriveData;
import org.elteren.entity.support.LinkActionContext;
import org.elteren.entity.support.domain.LinkDomainTitleType;
import org.elteren.entity.support.drive.factory.DriveFactory;
import org.elteren.entity.type.DriveType;
import org.elteren.entity.type.FileLinkType;
import org.elteren.entity.type.LinkdataMimetypesFileType;
import org.elteren.logic.DownloadCountLogic;
import org.elteren.logic.ExternalFileResourceSyncInfoLogic;
import org.elteren.logic.FileLogic;
import org.elteren.logic.TagLogic;
import org.elteren.logic.WorkCollaboratorLogic;
import org.elteren.logic.WorkLogic;
import org.elteren.logic.WorkReferenceLogic;
import org.elteren.logic.WorkWebsiteLogic;
import org.elteren.logic.drive.DriveLogic;
import org.elteren.logic.emergency.EmergencyLogic;
import org.elteren.service.accessor.file.FileAccessor;
import org.elteren.service.entity.db.ExternalFileResourceSyncInfo;
import org.elteren.service.entity.drive.common.DriveInfo;
import org.elteren.service.entity.drive.common.LinkDrive;
import org.elteren.service.entity.file.MetaFile;
import org.elteren.service.entity.file.UserFile;
import org.elteren.service.entity.file.WorkFile;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.FileType;
import org.elteren.service.entity.type.SortOrder;
import org.elteren.service.entity.type.SyncStatus;
import org.elteren.service.exception.LinkDriveException;
import org.elteren.util.CommonUtilAccessor;
import org.elteren.util.DomainUtils;
import org.elteren.util.MessageProperties;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Relies on helpers from AuthenticationAction (hasNotWorkAccessAuth, getWorkValidationResult,
 * setInputStreamFromJson, addToDictionary, userLogic). Its fields carry request values in and view
 * or JSON data out.
 */
public class FileAction extends AuthenticationAction {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = Logger.getLogger(FileAction.class);

	/**
	 * Page size used in two places: getIndexByPage builds each query window from it, and
	 * PaginatorData builds the page links from it.
	 */
	private static final int NUM_OF_WORK_ITEM_IN_ONEPAGE = 15;
	//invalid file name - please do not include space character
	private static final int INVALID_FILE_NAME_ERROR_CODE = 411;
	/**
	 * Both codes go into the "code" field of addFileToWork's error JSON, and
	 * getValidFileErrorMessage uses them to choose the message text.
	 */
	private static final int INVALID_EXTENSION_ERROR_CODE = 406;

	private String workId;
	private LinkWork work;
	private List<LinkWorkFile> linkWorkFiles;
	private List<LinkWebsite> workWebsites;
	private List<LinkReference> workReferences;
	private List<LinkCollaborator> workCollaboratorList;
	private List<DriveData> googleDriveList;
	private List<DriveData> skyDriveList;

	private File uploadWorkFile;
	/**
	 * Shared name of the current user file: setFileName and setUploadWorkFileFileName write it,
	 * doUpdalodViaExtURL overwrites it, and upload, checkFile, delete and download read it as the
	 * lookup key.
	 */
	private String fileName;
	/**
	 * When show receives both fileName and this name non-blank, it sets continueUpload so the page
	 * can resume an upload in progress.
	 */
	private String fileNameToShow;
	private String renameTo;
	private boolean overwriteFile;
	private String fileType;
	private String version;
	private String tag;
	private String cityTagDisplayName;
	private List<LinkWork> uploadedWorkList;
	private String license;
	/**
	 * One-based page number, parsed from a string in setPageIndex; getIndexByPage turns it into a
	 * row offset.
	 */
	private int pageIndex;
	private PaginatorData paginatorData;
	private String workFileInformationJson;
	private String driveType;
	private String driveFileId;
	private DataUpload dataUpload;
	/**
	 * Source URL for the external-URL upload path; checkExternalURL rejects it before any download
	 * unless its protocol is http or https.
	 */
	private String extFileURL;

	private List<UploadInfo> uploadInfoList;
	/**
	 * Set to true only in show; no method here resets it.
	 */
	private boolean continueUpload;

	@Autowired
	private WorkLogic workLogic;
	@Autowired
	private WorkWebsiteLogic workWebsiteLogic;
	@Autowired
	private WorkReferenceLogic workReferenceLogic;
	@Autowired
	private WorkCollaboratorLogic workCollaboratorLogic;
	@Autowired
	private TagLogic tagLogic;
	@Autowired
	private FileLogic fileLogic;
	@Autowired
	private DownloadCountLogic downloadCountLogic;
	@Autowired
	private DriveLogic driveLogic;
	@Autowired
	private ExternalFileResourceSyncInfoLogic externalFileResourceSyncInfoLogic;
	@Autowired
	private EmergencyLogic emergencyLogic;

	@Override
	public void prepare() {
		// The parent's prepare runs first, so that its setup is done before the upload dialog keys
		// are registered.
		super.prepare();
		prepareDictionary();
	}

	/**
	 * Loads a work in the current domain for the detail page. An unparsable id or failed access
	 * check gives "failed"; otherwise the validation result string is returned unchanged.
	 */
	public String show() {
		WorkId workId = WorkId.createWorkId(getWorkId());
		if (workId == null) {
			return "failed";
		}

		work = workLogic.getDetailWorkById(workId.getId(), LinkActionContext.getDomainId());

		if (hasNotWorkAccessAuth(work)) {
			return "failed";
		}

		String result = getWorkValidationResult(work);
		// Websites, references, collaborators, tags and files are loaded only when validation
		// gives "SUCCESS", so for any other result those fields stay unset for the view.
		if ("SUCCESS".equals(result)) {
			workWebsites = workWebsiteLogic.getWorkWebsiteListByWorkId(workId.getId());
			workReferences = workReferenceLogic.getWorkReferenceListByWorkId(workId.getId());
			workCollaboratorList = workCollaboratorLogic.getCollaboratorListByWorkId(workId.getId());
			List<LinkTag> linkTagList = tagLogic.getLinkTagListByWorkId(workId.getId());
			tag = tagLogic.getTagListString(linkTagList);
			cityTagDisplayName = tagLogic.getCityTagDisplayNameListString(linkTagList);
			linkWorkFiles = fileLogic.getLinkWorkFileListByWorkId(workId.getId());
			// The drive lists need a login user id, so anonymous viewers get no drive data. The
			// same Index object is passed to both drive queries.
			if (CommonUtilAccessor.getLinkDataLoginLogic().isUserLogin()) {
				long userId = CommonUtilAccessor.getLinkDataLoginLogic().getLoginUser().getId();
				Index index = new Index(10);
				googleDriveList = driveLogic.getDriveDataList(DriveType.GOOGLE_DRIVE.getType(), workId.getId(), userId, index);
				skyDriveList = driveLogic.getDriveDataList(DriveType.SKY_DRIVE.getType(), workId.getId(), userId, index);
			}
			
			if(StringUtils.isNotBlank(fileName) && StringUtils.isNotBlank(fileNameToShow)){
				continueUpload=true;
			}
		}

		return result;
	}

	/**
	 * Prepares the standalone upload page: it sets the page title and, for a logged-in user, both
	 * drive lists with a null work id (no work is involved yet).
	 */
	public String upload() {
		this.setPageTitle(DomainUtils.getPageTitle(getLinkDomain(), LinkDomainTitleType.UPLOAD, getLanguage()));
		if (CommonUtilAccessor.getLinkDataLoginLogic().isUserLogin()) {
			long userId = CommonUtilAccessor.getLinkDataLoginLogic().getLoginUser().getId();
			Index index = new Index(10);
			googleDriveList = driveLogic.getDriveDataList(DriveType.GOOGLE_DRIVE.getType(), null, userId, index);
			skyDriveList = driveLogic.getDriveDataList(DriveType.SKY_DRIVE.getType(), null, userId, index);
		}

		return "SUCCESS";
	}

	/**
	 * Imports one file from a drive account chosen by driveType and driveFileId, then validates
	 * and stores it through setDataUpload. A missing login, unknown drive type, blank remote name,
	 * or drive or IO error all give "failed".
	 */
	public String uploadDrive() {
		if (!CommonUtilAccessor.getLinkDataLoginLogic().isUserLogin()) {
			return "failed";
		}

		// getFactoryByDriveType returns null for a driveType it does not recognise, and that is
		// reported as a failure here.
		DriveFactory factory = DriveLogic.getFactoryByDriveType(driveType);
		if (factory == null) {
			return "failed";			
		}

		InputStream is = null;
		try {
			LinkDrive drive = factory.getDriveByRefreshToken();
			DriveInfo dInfo = drive.getFileInfo(driveFileId);
			String fileName = dInfo.getFileName();
			LinKDataSessionUser sUser = (LinKDataSessionUser) CommonUtilAccessor.getLinkDataLoginLogic().getLoginUser();
			// A blank file name from the drive's file info counts as "not found", and the content
			// is never fetched.
			if (StringUtils.isNotBlank(fileName)) {
				is = drive.getStream(driveFileId);
				ByteArrayInputStream bis = null;
				// The whole remote file is read into memory because it must be read twice: once by
				// validateUploadFile and again by createNewUserFile inside setDataUpload.
				byte[] bArray = IOUtils.toByteArray(is);
				bis = new ByteArrayInputStream(bArray);
				ValidityReport report = workLogic.validateUploadFile(fileName, bis);
				// ByteArrayInputStream.reset moves back to its mark, which is position 0 because
				// no mark was set, so the stored copy starts from the first byte.
				bis.reset();
				dataUpload = setDataUpload(report, sUser, bis, fileName);
				Index index = new Index(10);
				// The drive lists are reloaded so the page that shows the import result can list
				// drive files again.
				googleDriveList = driveLogic.getDriveDataList(DriveType.GOOGLE_DRIVE.getType(), null, sUser.getId(), index);
				skyDriveList = driveLogic.getDriveDataList(DriveType.SKY_DRIVE.getType(), null, sUser.getId(), index);
				return "SUCCESS";
			} else {
				LOGGER.error("Document not found : " + driveFileId);
				return "failed";	
			}
		} catch (LinkDriveException e) {
			LOGGER.error(e.getMessage(), e);
			return "failed";	
		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
			return "failed";
		} finally {
			// The drive stream is closed on every exit path, including the early returns inside
			// the try block; a failure to close is only logged.
			if(is != null) {
				try {
					is.close();
				} catch (IOException e) {
					LOGGER.error(e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * Turns a validation report into a DataUpload status and stores the file unless the report is
	 * invalid. The caller must pass a stream that has been reset to its start, because
	 * createNewUserFile reads it from the current position.
	 */
	private DataUpload setDataUpload(ValidityReport report, LinKDataSessionUser sUser, ByteArrayInputStream bis, String fileName) {
		
		DataUpload result = new DataUpload();
		result.setFileName(fileName);
		result.setFileNameToShow(report.getFileName());

		// With no reports at all, the file is stored and marked as a success.
		if( 0 == report.getReportList().size()) {
			fileLogic.createNewUserFile(sUser.getId(), fileName, bis);
			result.setSuccessStatus();
		} else {
			//report displays only up to 10 errors or warnings
			List<Report> reportList = report.getReportList();
			// The upper bound is the smaller of 10 and the list size: 14 reports show the first
			// 10, and 3 reports show all 3.
			for (Report reportDetail : reportList.subList(0, (10 <= reportList.size()) ? 10 : reportList.size())) {
				result.addError(getErrorMessage(reportDetail)+"(error code :"+reportDetail.getCode()+")");
				result.addCell(MessageProperties.getCellReference(reportDetail));

				// When the validator reports that the file name is missing, the raw file name
				// replaces the display name taken from the report.
				if(reportDetail.getCode() == Report.CODE_COMMON_NO_FILE_NAME){
					result.setFileNameToShow(fileName);
				}
			}

			// An invalid report leaves the file unsaved with error status. A report that is valid
			// but has warnings still stores the file, with warn status.
			if (!report.isValid()) {
				result.setErrorStatus();
			} else {
				fileLogic.createNewUserFile(sUser.getId(), fileName, bis);
				result.setWarnStatus();
			}
		}
		return result;
	}
	
	private String getExternalURLFileName() throws IOException{

		String exp = "^.*/(.*)";
		Pattern p = Pattern.compile(exp);
		Matcher m = p.matcher(extFileURL);

		if(m.matches()){
			String fileName = m.group(1);

			if(StringUtils.isNotBlank(fileName) && fileName.indexOf("?")>=0){
				String attachmentFilename = getExternalUrlFileNameUsingHeadres();

				if(StringUtils.isBlank(attachmentFilename)){
					//strips the '?' and '=' characters from the name
					fileName = StringUtils.remove(fileName, "?");
					fileName = StringUtils.remove(fileName, "=");
				}
				else{
					fileName = attachmentFilename;
				}
			}
			// The name is trimmed so that whitespace from the URL or header does not end up in the
			// temp file path.
			return fileName.trim();
		} else return null;
	}

	/**
	 * Opens a connection to extFileURL and takes the Content-Disposition text between the first
	 * and second "=". For example, "attachment; filename=report.xlsx" gives "report.xlsx".
	 * FilenameUtils.getName then drops any directory part. Without the header, or without an "="
	 * in it, the result is null.
	 */
	private String getExternalUrlFileNameUsingHeadres() throws IOException {
		String fileName=null;
		URL obj = new URL(extFileURL);
		HttpURLConnection con = (HttpURLConnection) obj.openConnection();
		try {
			String raw = con.getHeaderField("Content-Disposition");
			if(raw != null && raw.indexOf("=") != -1) {
				fileName = FilenameUtils.getName(raw.split("=")[1]); //getting value after '='
			}
		} finally {
			// The connection is released in finally, so a header read that throws does not leave
			// it open.
			con.disconnect();
		}
		return fileName;
	}

	/**
	 * Downloads the external file to the session temp folder and answers with its name and size in
	 * bytes as JSON, so the client can confirm before uploading. Any IOException, including the
	 * MalformedURLException from a rejected protocol, becomes the generic error JSON.
	 */
	public String getExtURLFileInfo(){
		JSONObject json = new JSONObject();
		try {
			File tmpFile = getExternalURLTmpFile();
			FileUtils.copyURLToFile(new URL(extFileURL), tmpFile);
			json.put("fileName", tmpFile.getName());
			json.put("fileSize", tmpFile.length());
			setInputStreamFromJson(json);
		} catch (IOException e) {
			handleFileUploadErrs(e);
		}
		return "upload";
	}

	/**
	 * Opens the file bound to uploadWorkFile and validates and stores it through
	 * upload(FileInputStream). If the file cannot be opened, the client gets the generic error
	 * JSON and nothing is stored.
	 */
	public String doUpload(){
		try {
			FileInputStream fis = new FileInputStream(uploadWorkFile);
			return upload(fis);
		} catch (FileNotFoundException e) {
			handleFileUploadErrs(e);
			return "upload";
		}
	}

	/**
	 * Downloads the external URL to a temp file, then points fileName and uploadWorkFile at it
	 * before calling upload. This is needed because upload reads the name from fileName and stores
	 * the file from uploadWorkFile, not from the stream.
	 */
	public String doUpdalodViaExtURL(){
		try {
			File tmpFile = getExternalURLTmpFile();
			FileInputStream fis = new FileInputStream(tmpFile);
			String fileName = getExternalURLFileName();
			this.fileName = fileName;
			this.uploadWorkFile = tmpFile;
			return upload(fis);
		} catch (MalformedURLException e) {
			handleFileUploadErrs(e);
		} catch (IOException e) {
			handleFileUploadErrs(e);
		}
		return "upload";
	}

	/**
	 * Builds the path tempDir/sessionId/name, for example "/tmp/ABC123/data.csv", and copies the
	 * URL content into it. The session id keeps concurrent sessions apart. copyURLToFile creates
	 * the missing folder and replaces any earlier file of the same name.
	 */
	private File getExternalURLTmpFile() throws MalformedURLException,
											IOException {
		URL url = new URL(extFileURL);
		// The protocol check runs before any connection is opened, whether for the header lookup
		// or for the copy.
		checkExternalURL(url);
		String tmpDirPath = FileUtils.getTempDirectoryPath()+File.separator+getRequest().getSession().getId();
		String fileName = getExternalURLFileName();
		File tmpFile = new File(tmpDirPath+File.separator+fileName);
		FileUtils.copyURLToFile(url, tmpFile);
		return tmpFile;
	}

	private void checkExternalURL(URL url) throws MalformedURLException {
		String protocol = url.getProtocol();
		if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
			throw new MalformedURLException("unsupported protocol : " + protocol);
		}
	}

	/**
	 * Logs the cause and answers with one fixed message. A single empty cell entry keeps
	 * errorMessage and cellNum the same length, matching the shape of validation errors.
	 */
	private void handleFileUploadErrs(Exception err){
		JSONObject json = new JSONObject();
		LOGGER.error(err.getMessage(), err);
		JSONArray errorMessage = new JSONArray();
		JSONArray cellNum = new JSONArray();
		errorMessage.add("Internal error. failed to get uploaded file.");
		cellNum.add("");
		json.put("errorMessage", errorMessage);
		json.put("cellNum", cellNum);
		setInputStreamFromJson(json, "error");
	}

	/**
	 * Validates the stream under fileName, then writes JSON holding fileName and the display name,
	 * and on success stores a user file. The stored copy comes from uploadWorkFile, not from fis,
	 * so both must refer to the same file.
	 */
	public String upload(FileInputStream fis) {

		JSONObject json = new JSONObject();
		ValidityReport report = null;

		report = workLogic.validateUploadFile(fileName, fis);
		// The stream is closed right after validation, because later steps read uploadWorkFile
		// instead.
		if(fis != null){
			try {
				fis.close();
			} catch (IOException e) {
				LOGGER.error("failed to close file stream. "+e.getMessage());
			}
		}
		json.put("fileName", fileName);
		json.put("fileNameToShow", report.getFileName());
		LOGGER.info(report.getFileName());
		// Validation runs before the login check, but without a session user the answer is
		// "notlogin" and nothing is stored.
		LinKDataSessionUser user = (LinKDataSessionUser) CommonUtilAccessor.getSessionUtil().getLoginUser();
		if( user != null){
			if( 0 == report.getReportList().size()) {
				fileLogic.createNewUserFile(user.getId(), fileName, uploadWorkFile);				
				setInputStreamFromJson(json);
			} else {
				//report displays only up to 10 errors or warnings
				List<Report> reportList = report.getReportList();
				JSONArray errorMessage = new JSONArray();
				JSONArray cellNum = new JSONArray();
				// Reports are capped at 10 as in setDataUpload; each message carries its code, and
				// each cell reference goes into a parallel array at the same index.
				for (Report reportDetail : reportList.subList(0, (10 <= reportList.size()) ? 10 : reportList.size())) {
					errorMessage.add(getErrorMessage(reportDetail)+"(error code :"+reportDetail.getCode()+")");
					cellNum.add(MessageProperties.getCellReference(reportDetail));
					
					if(reportDetail.getCode() == Report.CODE_COMMON_NO_FILE_NAME){
						json.put("fileNameToShow", fileName);
					}
				}
				json.put("errorMessage", errorMessage);
				json.put("cellNum", cellNum);
				
				// Same rule as setDataUpload: an invalid report leaves the file unsaved with
				// "error" status, while a valid report with warnings is stored with "warn" status.
				if (!report.isValid()) {
					setInputStreamFromJson(json, "error");
				} else {
					fileLogic.createNewUserFile(user.getId(), fileName, uploadWorkFile);
					setInputStreamFromJson(json, "warn");
				}
			}
		} else{
			setInputStreamFromJson(json, "notlogin");
		}
		return "upload";
	}

	/**
	 * Lists the works the user can choose as upload targets, one page at a time, as JSON. With
	 * overwriteFile set, only works that already hold fileName are listed and counted. Otherwise
	 * all works the user created or collaborates on are listed, newest createDate first.
	 */
	public String showWorkList() {
		LinKDataSessionUser user = (LinKDataSessionUser) CommonUtilAccessor.getSessionUtil().getLoginUser();
		if( user != null){

			int total = 0;
			if(overwriteFile){
				uploadedWorkList = workLogic.getWorkListByFileAndUserId(fileName, user.getId(), getIndexByPage(), LinkActionContext.getDomainId());
				total = fileLogic.countByUserIdAndFileName(user.getId(), fileName);
			} else{
				total = workLogic.getTotalUserWorkCreatedCollaboratedWorkCount(user.getId(), LinkActionContext.getDomainId());
				uploadedWorkList = workLogic.getCreatedCollaboratedWorkList(user.getId(), LinkActionContext.getDomainId(), getIndexByPage(), "createDate", SortOrder.DESCENDING);
			}

			// The total counts every matching work, not only the current page, so the paginator
			// can work out how many pages there are.
			paginatorData = new PaginatorData(pageIndex, NUM_OF_WORK_ITEM_IN_ONEPAGE, total);
			JSONArray ary = getJsonArrayByLinkWorkList(uploadedWorkList);
			workFileInformationJson = ary.toString();
			return "SUCCESS";
		} else{
			return "failed";
		}
	}

	/**
	 * Answers {"hasFile": true|false}, telling the client whether the login user already has a
	 * stored file with this name, so it can ask before overwriting.
	 */
	public String checkFile(){
		LinKDataSessionUser user = (LinKDataSessionUser) CommonUtilAccessor.getSessionUtil().getLoginUser();
		if( user != null){
			boolean flag = fileLogic.hasFileByUser(user.getId(), fileName);
			JSONObject obj = new JSONObject();
			obj.put("hasFile", flag);
			setInputStreamFromJson(obj);
			return "json";

		} else{
			return "failed";
		}
	}

	/**
	 * Loads a work the caller may access for the new-file form. It removes the entry keyed by
	 * fileNameToShow from the loaded work's file map before the view renders; no logic bean is
	 * called after that change.
	 */
	public String newFileForm(){
		WorkId workId = WorkId.createWorkId(getWorkId());
		if (workId == null) {
			return "failed";
		}

		// Unlike show, this lookup does not pass the domain id.
		work = workLogic.getDetailWorkById(workId.getId());
		if (work == null || hasNotWorkAccessAuth(work)) {
			return "failed";
		}
		
		// remove the file from the work's file map
		work.getFileMap().remove(fileNameToShow);
		return "SUCCESS";
	}

	/**
	 * Merges each listed stored user file into its target work and collects every failure into one
	 * JSON list. An unparsable work id skips that entry silently. A work the user cannot access
	 * returns "failed" at once, and any merges made earlier in the loop remain in place.
	 */
	public String addFileToWork() throws IOException{
		
		if (uploadInfoList == null) {
			LOGGER.error("No files to upload");
			return "failed";
		}
		LOGGER.info("upload started." );
		

		JSONObject json = new JSONObject();
		JSONArray array = new JSONArray();
		for (UploadInfo uInfo : uploadInfoList) {
			WorkId workId = WorkId.createWorkId(uInfo.getWorkId());
			if (workId != null) {
				work = workLogic.getDetailWorkById(workId.getId());
				if (hasNotWorkAccessAuth(work)) {
					return "failed";
				}
				//Rename the file to this name. If this is blank, renameTo shall be fileNameToShow
				String renameTo = uInfo.getRenameTo();
				// Example: renameTo "" with fileNameToShow "sales.csv" uses "sales.csv"; a
				// non-blank renameTo always wins.
				renameTo = StringUtils.isNotBlank(renameTo) ? renameTo : uInfo.getFileNameToShow();
				String orgFileName = fileLogic.getValidFileName(renameTo, uInfo.getFileName());

				// The extension check runs before the space check, so a name that fails both
				// reports only code 406. A failing entry is skipped, and the later entries are
				// still processed.
				if(!isValidExtension(orgFileName)){
					array.add(getErrorJson(INVALID_EXTENSION_ERROR_CODE, getValidFileErrorMessage(orgFileName,INVALID_EXTENSION_ERROR_CODE)));
					continue;
				}

				if(!isValidFilename(orgFileName)){
					array.add(getErrorJson(INVALID_FILE_NAME_ERROR_CODE, getValidFileErrorMessage(orgFileName,INVALID_FILE_NAME_ERROR_CODE)));
					continue;
				}

				List<JSONObject> validityReportList = getJsonValidityReport(workId, orgFileName, uInfo);
				for (JSONObject validityReport : validityReportList) {
					array.add(validityReport);
				}
			}
		}
		// Any collected error sends the whole list with "error" status; otherwise the client
		// receives an empty JSON object.
		if (array.size() > 0) {
			json.put("list", array);
			setInputStreamFromJson(json, "error");
		} else {
			setInputStreamFromJson(json);
		}
		LOGGER.info("upload completed." );

		return "json";
	}

	/**
	 * Performs the merge and converts its report to error JSON. Only an invalid report yields
	 * entries, so the warnings of a valid merge are dropped.
	 */
	private List<JSONObject> getJsonValidityReport(WorkId workId, String orgFileName, UploadInfo uInfo) throws IOException {
		List<JSONObject> result = new ArrayList<JSONObject>();
		ValidityReport validityReport = addFile(workId, uInfo.getFileName(), orgFileName, uInfo.getFileNameToShow(), uInfo.getRenameTo(), uInfo.getVersion(), uInfo.getLicense(), uInfo.getDriveType(), uInfo.getDriveFileId(), uInfo.getExtFileUrl());
		if (!validityReport.isValid()) {
			for (Report report : validityReport.getReportList()) {
				result.add(getErrorJson(report.getCode(), getErrorMessage(report)));
			}
		}
		return result;
	}

	/**
	 * Removes one file from a work in a fixed order: the database rows first, then the stored
	 * copies for the four file types, then the converter output, then the work and user file
	 * counts. Last, the emergency state is recomputed from what remains.
	 */
	public String delete(){
		WorkId workId = WorkId.createWorkId(getWorkId());
		if (workId == null) {
			return "failed";
		}

		LinkWork linkWork = workLogic.getDetailWorkById(workId.getId());
		if (linkWork == null || hasNotWorkAccessAuth(linkWork)) {
			return "failed";
		}

		// delete from DB
		fileLogic.deleteFileResourceInfo(workId.getId(), fileName);
		fileLogic.deleteDbWorkFilesInfo(workId.getId(), fileName);

		//delete from file system
		workLogic.deleteFileSystemWorkFile(workId.getId(), fileName, FileType.USER);
		workLogic.deleteFileSystemWorkFile(workId.getId(), fileName, FileType.META);
		workLogic.deleteFileSystemWorkFile(workId.getId(), fileName, FileType.TEMPLATE);
		workLogic.deleteFileSystemWorkFile(workId.getId(), fileName, FileType.GRAPH);

		//delete convertor created files
		workLogic.deleteConvertorCreateFiles(workId, fileName);

		// The false flag is passed to both counters after the rows and files are gone, so the
		// recount matches the work's remaining files.
		workLogic.updateWorkFileCount(workId.getId(), false);
		userLogic.updateUserFileCount(workId.getId(), false);

		// Update the emergency file status and error infos
		emergencyLogic.updateEmergncyWorkFileRelatedInfo(workId.getId());

		// The flag passed here is the literal true, so this path always answers with the success
		// message.
		generateDeleteJson(fileName, true);
		return "json";
	}

	/**
	 * Streams one work file to the client and records the download. fileType gives the storage
	 * folder, and fileName gives the file. An unknown folder or missing file sets a 404 status
	 * attribute and returns "failed".
	 */
	public String download() {
		WorkId workId = WorkId.createWorkId(getWorkId());
		if (workId == null) {
			return "failed";
		}

		work = workLogic.getLinkWorkById(workId.getId());

		String result = getWorkValidationResult(work);
		if (!"SUCCESS".equals(result)) {
			return result;
		}
		try {
			FileType type = getFileTypeByLink();
			if (type == null) {
				LOGGER.error("Couldn't find the file directory (" + fileType + ")");
				getRequest().setAttribute(RESPONSE_STATUS, HttpServletResponse.SC_NOT_FOUND);
				return "failed";
			}

			// Picks the Excel variant of USER or TEMPLATE when the name contains ".xls", before
			// the real stored name is resolved.
			type = getTypeByFileName(type, fileName);
			String fName = FileLogic.getRealFileNameByType(fileName, type);
			WorkFile workFile = FileAccessor.getWorkFile(workId.getId(), fName, type);
			if (!workFile.exists()) {
				LOGGER.error("file not exists (" + fName + ")");
				getRequest().setAttribute(RESPONSE_STATUS, HttpServletResponse.SC_NOT_FOUND);
				return "failed";				
			}

			getResponse().setContentType(LinkdataMimetypesFileType.getInstance().getContentType(fName));
			String clientIp = getRequest().getRemoteAddr();
			String useragent = getRequest().getHeader("user-agent");
			// The download count is updated before the body is written, so a transfer that fails
			// part-way is still counted.
			downloadCountLogic.updateDownloadCount(workId, fileName, clientIp, useragent, type); 
			writeToOutputStream(workFile.open());
			// A null result tells the caller that the response body has already been written and
			// no view should render.
			return null;
		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
			return "failed";
		}
	}

	/**
	 * Serves a meta file by folder type and name, without any work id. HTML is sent inline. Other
	 * types are sent as attachments with an RFC 5987 filename* header, where URLEncoder turns "my
	 * file.csv" into "my+file.csv".
	 */
	public String downloadMeta() {
		try {
			FileType type = getFileTypeByLink();
			if (type == null) {
				LOGGER.error("Couldn't find the file directory (" + fileType + ")");
				return "failed";
			}

			MetaFile metaFile = FileAccessor.getMetaFile(fileName, type);
			if (!metaFile.exists()) {
				LOGGER.error("file not exists (" + fileName + ")");
				return "failed";				
			}

			getResponse().setContentType(LinkdataMimetypesFileType.getInstance().getContentType(fileName));
			if (FileType.HTML != type) {
				getResponse().setHeader("Content-Disposition", "attachment; filename*=UTF-8'ja'" + URLEncoder.encode(fileName, "UTF-8"));
				// The size is cast to int, which assumes the file is under 2 GB.
				getResponse().setContentLength((int) metaFile.getSize());
			}
			writeToOutputStream(metaFile.open());
			return null;
		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
			return "failed";
		}
	}

	/**
	 * Looks up the login user's stored file by its upload name and asks workLogic to merge it into
	 * the work under orgFileName with the given options, returning the merge's validity report.
	 */
	private ValidityReport addFile(WorkId workId, String fileName, String orgFileName, String fileNameToShow, String renameTo, String version, String license, String driveType, String driveFileId, String extFileUrl) throws IOException {
		long userId = getLoginUser().getId();
		UserFile userFile = fileLogic.getUserFile(userId, fileName);
		ValidityReport validityReport = workLogic.mergeFileToWork(workId, userId, orgFileName, renameTo, license, version, userFile, driveType, driveFileId, extFileUrl);
		return validityReport;
	}

	/**
	 * Maps a base type to its Excel variant: "a.xlsx" with USER gives USER_EXCEL, "a.csv" with
	 * USER stays USER. Because contains matches ".xls" anywhere, both .xls and .xlsx names count.
	 * A blank name or any other type returns the type unchanged.
	 */
	private FileType getTypeByFileName(FileType type, String fileName) {
		if (StringUtils.isBlank(fileName)) {
			return type;
		}

		switch(type) {
		case USER: 
			return (fileName.contains(".xls") ? FileType.USER_EXCEL : FileType.USER);
		case TEMPLATE: 
			return (fileName.contains(".xls") ? FileType.TEMPLATE_EXCEL : FileType.TEMPLATE);
		default: 
			return type;
		}
	}	

	private boolean isValidExtension(String orgFileName){
		if(StringUtils.isBlank(orgFileName)) return false;
		// Takes the text after the last dot: "data.csv" gives "csv". A name with no dot gives the
		// whole name, because lastIndexOf returns -1. The list lookup uses String.equals, so "CSV"
		// and "csv" differ.
		String ext = orgFileName.substring(orgFileName.lastIndexOf(".")+1);
		return MessageProperties.getInstance().getValidExtensionList().contains(ext);
	}

	private boolean isValidFilename(String orgFileName){
		// Rejects only the plain space character; the caller has already rejected blank names
		// through isValidExtension.
		if(orgFileName.indexOf(" ") == -1) return true;
		else return false;
	}

	private Index getIndexByPage() {
		// Zero-based row offset of the page: page 1 starts at 0, page 3 starts at 15 × 2 = 30.
		int firstPos = NUM_OF_WORK_ITEM_IN_ONEPAGE * (pageIndex - 1);
		Index index = new Index(firstPos, NUM_OF_WORK_ITEM_IN_ONEPAGE);
		return index;
	}

	/**
	 * Builds [{workId, workName, fileName:[...]}] with one entry per work, listing each key of the
	 * work's file map. A null or empty list gives [].
	 */
	private JSONArray getJsonArrayByLinkWorkList(List<LinkWork> linkWorkList) {

		JSONArray array = new JSONArray();
		if (linkWorkList != null && linkWorkList.size() > 0) {
			for (LinkWork linkWork : linkWorkList) {
				JSONObject workJson = new JSONObject();
				workJson.put("workId", linkWork.getWorkId());
				workJson.put("workName", linkWork.getName());
				JSONArray fileNameAry = new JSONArray();
				for(String fileName : linkWork.getFileMap().keySet()){
					fileNameAry.add(fileName);
				}
				workJson.put("fileName", fileNameAry);
				array.add(workJson);
			}
		}

		return array;

	}

	/**
	 * Wraps the outcome in {"msg": ...}; a false flag would add the file name and send "error"
	 * status.
	 */
	private void generateDeleteJson(String fileName, boolean result){

		JSONObject json = new JSONObject();
		if(result){
			json.put("msg", "successfully deleted.");
			setInputStreamFromJson(json);
		} else{
			json.put("msg", "error delete file : "+fileName);
			setInputStreamFromJson(json, "error");
		}
	}

	// create error json with the code and the message
	private JSONObject getErrorJson(int code, String message) {
		JSONObject obj = new JSONObject();
		obj.put("code", code);
		obj.put("msg", message);
		return obj;
	}
	/**
	 * Accepts file name and work id and writes the error info of the
	 * external file sync info as json.
	 * @return "upload"
	 */
	public String getExternalFileSyncInfo(){

		// An unparsable work id, or a file with no sync records, writes no JSON at all; the method
		// still returns "upload".
		WorkId workId = WorkId.createWorkId(getWorkId());
		if(workId != null) {

			List<ExternalFileResourceSyncInfo> syncInfoList = externalFileResourceSyncInfoLogic
															.getFileSyncInfo(fileName, workId.getId());
			if(syncInfoList != null && syncInfoList.size() > 0){

				JSONArray errorMessage = new JSONArray();
				JSONArray cellNum = new JSONArray();
				JSONObject json = new JSONObject();
				JsonParser jParser = new JsonParser();

				String errMessage = null;
				String cellReference = null;

				int errCode = 0;
				int lineNo = 0;
				int colNo = 0;
				Report report = null;

				// Each stored errInfo is JSON with integer "errcode", "lineno" and "colno".
				// Messages and cell references build up in parallel arrays, while "syncfilestatus"
				// is overwritten on every pass, so the last record's status is the one sent.
				for (ExternalFileResourceSyncInfo syncInfo : syncInfoList) {

					JsonElement ele = jParser.parse(syncInfo.getErrInfo());
					errCode = ele.getAsJsonObject().get("errcode").getAsInt();
					lineNo = ele.getAsJsonObject().get("lineno").getAsInt();
					colNo = ele.getAsJsonObject().get("colno").getAsInt();

					// A Report is rebuilt from the stored numbers so the message and cell lookup
					// used for upload validation also applies to sync errors.
					report = new Report(null, lineNo, colNo, true, errCode, null);
							
					errMessage = getErrorMessage(report);
					cellReference = MessageProperties.getCellReference(report);

					errorMessage.add(errMessage);
					cellNum.add(cellReference);

					json.put("errorMessage", errorMessage);
					json.put("cellNum", cellNum);
					json.put("syncfilestatus", syncInfo.getSyncStatus());
				}
				setInputStreamFromJson(json, "json");
			}
		}
		return "upload";
	}

	/**
	 * Accepts file name and work id, syncs the external file again with warnings
	 * and writes the resulting status as json ("ok" if no status is returned, ERROR if the file could not be read).
	 * @return "json"
	 */
	public String reSyncExternalFileWithWarnings(){

		WorkId workId = WorkId.createWorkId(getWorkId());
		if (workId != null) {
			SyncStatus status = null;
			try {
				// Reruns the sync for this file, accepting warnings. IO and URL failures are
				// logged and reported as ERROR instead of being thrown.
				status = externalFileResourceSyncInfoLogic.syncExternalFileResourcesWithWarnings(fileName, workId.getId());
			} catch (MalformedURLException e) {
				LOGGER.error(e.getMessage());
				status = SyncStatus.ERROR;
			} catch (IOException e) {
				LOGGER.error(e.getMessage());
				status = SyncStatus.ERROR;
			}
			JSONObject json = new JSONObject();
			// A null status from the sync is reported to the client as "ok".
			if(status == null){
				json.put("status", "ok");
			} else {
				json.put("status", status.name());
			}
			setInputStreamFromJson(json, "json");
		}
		return "json";
	}

	private String getErrorMessage(Report report) {
		// The message is chosen by report code and filled with the column and line numbers, so the
		// same code gives a different text for each cell.
		String msg = MessageProperties.getInstance().getValidationMessage(report.getCode(), report.getColumnNumber(), report.getLineNumber());
		return msg;
	}

	private String getValidFileErrorMessage(String fileName, int code) {
		// The allowed extensions are joined with commas, for example "csv,xls,xlsx", and placed
		// into the file-name error text.
		String extensions = StringUtils.join(MessageProperties.getInstance().getValidExtensionList(), ",");
		return MessageProperties.getInstance().getValidationFileMessage(fileName, extensions, code);
	}

	/**
	 * Adds the dialog / error message keys to the dictionary.
	 */
	private void prepareDictionary(){
		// The keys are registered in this fixed order on every prepare, whichever action method
		// then runs.
		addToDictionary("file.upload.startingconfirm.title");
		addToDictionary("file.upload.startingconfirm.uploadButtonTitle");
		addToDictionary("file.upload.startingconfirm.cancelButtonTitle");
		addToDictionary("file.upload.startingconfirm.fileSizeViolation");
		addToDictionary("file.upload.workList.title");
		addToDictionary("file.upload.workList.cancelButtonTitle");
		addToDictionary("file.upload.warningMessage.dialogTitle");
		addToDictionary("file.upload.warningMessage.uploadButtonTitle");
		addToDictionary("file.upload.warningMessage.cancelButtonTitle");
		addToDictionary("file.upload.errorMessage.dialogTitle");
		addToDictionary("file.upload.view.ext.fileupload.err.invalid.file");
		addToDictionary("file.upload.mainDialog.backButtonTitle");
		addToDictionary("file.upload.mainDialog.cancelButtonTitle");
		addToDictionary("file.upload.add.another.file.exists");
		addToDictionary("file.upload.add.another.file.exists.ok");
		addToDictionary("file.upload.workList.license.pd");
		addToDictionary("file.upload.workList.license.by");
		addToDictionary("file.upload.workList.license.bysa");
		addToDictionary("file.upload.workList.license.bync");
		addToDictionary("file.upload.workList.license.byncsa");
		addToDictionary("file.upload.workList.license.initialValue");
		addToDictionary("file.upload.license.other.add.message");
		addToDictionary("linkdata.common.file.upload.mainDialog.registerButtonTitle");
	}

	private FileType getFileTypeByLink() {
		// Callers treat null as an unknown folder name: download also sets a 404 status, and
		// downloadMeta just returns "failed".
		return FileLinkType.getTypeByLink(fileType);
	}

	public String getWorkId() {
		return workId;
	}

	public void setWorkId(String workId) {
		this.workId = workId;
	}

	public LinkWork getWork() {
		return work;
	}

	public void setWork(LinkWork work) {
		this.work = work;
	}

	public List<LinkWorkFile> getLinkWorkFiles() {
		return linkWorkFiles;
	}

	public void setLinkWorkFiles(List<LinkWorkFile> linkWorkFiles) {
		this.linkWorkFiles = linkWorkFiles;
	}

	public List<LinkWebsite> getWorkWebsites() {
		return workWebsites;
	}

	public void setWorkWebsites(List<LinkWebsite> workWebsites) {
		this.workWebsites = workWebsites;
	}

	public List<LinkReference> getWorkReferences() {
		return workReferences;
	}

	public void setWorkReferences(List<LinkReference> workReferences) {
		this.workReferences = workReferences;
	}

	public List<LinkCollaborator> getWorkCollaboratorList() {
		return workCollaboratorList;
	}

	public void setWorkCollaboratorList(List<LinkCollaborator> workCollaboratorList) {
		this.workCollaboratorList = workCollaboratorList;
	}

	public List<DriveData> getGoogleDriveList() {
		return googleDriveList;
	}

	public void setGoogleDriveList(List<DriveData> googleDriveList) {
		this.googleDriveList = googleDriveList;
	}

	public List<DriveData> getSkyDriveList() {
		return skyDriveList;
	}

	public void setSkyDriveList(List<DriveData> skyDriveList) {
		this.skyDriveList = skyDriveList;
	}

	public File getUploadWorkFile() {
		return uploadWorkFile;
	}

	public void setUploadWorkFile(File uploadWorkFile) {
		this.uploadWorkFile = uploadWorkFile;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getCityTagDisplayName() {
		return cityTagDisplayName;
	}

	public void setCityTagDisplayName(String cityTagDisplayName) {
		this.cityTagDisplayName = cityTagDisplayName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Writes the same fileName field as setFileName, so whichever of the two is bound last decides
	 * the name.
	 */
	public void setUploadWorkFileFileName(String uploadWorkFileName) {
		this.fileName = uploadWorkFileName;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public List<LinkWork> getUploadedWorkList() {
		return uploadedWorkList;
	}

	public PaginatorData getPaginatorData() {
		return paginatorData;
	}

	public void setLicense(String license) {
		this.license = license;
	}

	public void setPageIndex(String pageIndex) {
		// Integer.parseInt throws NumberFormatException on a null or non-numeric value; a number
		// such as "2" selects page 2.
		this.pageIndex = Integer.parseInt(pageIndex);
	}

	public String getWorkFileInformationJson() {
		return workFileInformationJson;
	}
	public String getFileNameToShow() {
		return fileNameToShow;
	}
	public void setFileNameToShow(String fileNameToShow) {
		this.fileNameToShow = fileNameToShow;
	}
	public void setRenameTo(String renameTo) {
		this.renameTo = renameTo;
	}
	public boolean isOverwriteFile() {
		return overwriteFile;
	}
	public void setOverwriteFile(boolean overwriteFile) {
		this.overwriteFile = overwriteFile;
	}
	public String getDriveType() {
		return driveType;
	}
	public void setDriveType(String driveType) {
		this.driveType = driveType;
	}
	public String getDriveFileId() {
		return driveFileId;
	}
	public void setDriveFileId(String driveFileId) {
		this.driveFileId = driveFileId;
	}
	public DataUpload getDataUpload() {
		return dataUpload;
	}
	public void setDataUpload(DataUpload dataUpload) {
		this.dataUpload = dataUpload;
	}
	public String getExtFileURL() {
		return extFileURL;
	}
	public void setExtFileURL(String extFileURL) {
		this.extFileURL = extFileURL;
	}
	public List<UploadInfo> getUploadInfoList() {
		return uploadInfoList;
	}
	public void setUploadInfoList(List<UploadInfo> uploadInfoList) {
		this.uploadInfoList = uploadInfoList;
	}
	public boolean isContinueUpload() {
		return continueUpload;
	}
}
