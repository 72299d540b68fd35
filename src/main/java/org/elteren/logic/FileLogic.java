package org.elteren.logic;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.elteren.entity.param.WorkId;
import org.elteren.entity.result.LinkWorkFile;
import org.elteren.service.accessor.db.FileDownloadHistoryAccessor;
import org.elteren.service.accessor.db.FileResourceAccessor;
import org.elteren.service.accessor.db.WorkFileAccessor;
import org.elteren.service.accessor.file.FileAccessor;
import org.elteren.service.entity.db.FileDownloadHistory;
import org.elteren.service.entity.db.FileResource;
import org.elteren.service.entity.db.WorkFile;
import org.elteren.service.entity.file.MetaFile;
import org.elteren.service.entity.file.UserFile;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.FileType;
import org.elteren.util.CommonUtils;
import org.springframework.stereotype.Component;

@Component
public class FileLogic {

	/**
	 * The class keeps no per-instance state, so this static INSTANCE and any instance the
	 * container creates through the private constructor behave the same.
	 */
	public static final FileLogic INSTANCE = new FileLogic();

	private static final Logger LOGGER = Logger.getLogger(FileLogic.class);

	private static final String FILE_NAME_SEPERATOR = ".";

	private FileLogic() {}

	/**
	 * This method get the valid filename using workId and current file name.
	 *
	 * @param resource	String
	 * @return			String
	 */
	public String getValidFileName(long workId, String resource) {
		// The name gets a suffix only when this work already has a work file with the same
		// resource. Otherwise it is returned unchanged.
		WorkFileAccessor workFileAccessor = new WorkFileAccessor();
		List<WorkFile> workFiles = workFileAccessor.findByResource(workId, resource);
		if (workFiles.size() > 0) {
			Calendar cal = Calendar.getInstance();
			// The suffix goes after the existing extension, e.g. "data.csv" becomes
			// "data.csv.123456789".
			return resource.concat(FILE_NAME_SEPERATOR + cal.getTimeInMillis());
		}
		return resource;
	}

	public String getValidFileName(String nameToShow,String resource) {
		// A blank display name (null, empty or whitespace) falls back to the stored resource name.
		if (StringUtils.isBlank(nameToShow)) {
			return resource;
		}
		// The display name takes the extension of resource exactly as CommonUtils.getExtention
		// returns it, so nameToShow should not carry its own.
		String ext=CommonUtils.getExtention(resource);
		return nameToShow.concat(ext);
	}

	/**
	 * This method saves the file resource(file) uplodader to db.
	 *
	 * @param workId		long
	 * @param userId    	long
	 * @param fileName  	String
	 * @param license   	String
	 * @param version   	String
	 * @param url       	String
	 * @param driveType   	String
	 * @param driveFileId  	String
	 */
	public void saveFileResource(long workId, long userId, String fileName, String license,
			String version, String url, String driveType, String driveFileId) {

		FileResourceAccessor fileResourceAccessor = new FileResourceAccessor();

		FileResource fileResource = new FileResource();
		fileResource.setWorkId(workId);
		fileResource.setFileName(fileName);
		fileResource.setVersion(version);
		fileResource.setLicense(license);
		fileResource.setUrl(url);
		fileResource.setDriveType(driveType);
		fileResource.setDriveFileId(driveFileId);
		fileResource.setCreatorId(userId);
		fileResource.setCreateDate(new Date());

		fileResourceAccessor.merge(fileResource);
	}

	/**
	 * This method creates the related values for data of work file in db.
	 *
	 * @param workId    	long
	 * @param userId    	long
	 * @param orgFileName   String
	 * @param fileType      FileType
	 * @param version   	String
	 */
	public void createWorkFileInfo(long workId, long userId, String orgFileName, FileType fileType, String version) {

		WorkFileAccessor workFileAccessor = new WorkFileAccessor();

		WorkFile workFile = new WorkFile();
		workFile.setWorkId(workId);
		workFile.setFileType(fileType.toString());
		workFile.setFileName(orgFileName);
		// The resource starts out equal to the original file name.
		workFile.setResource(orgFileName);
		// Every new work file gets licenseId 1, whatever the caller passes.
		workFile.setLicenseId(1);
		workFile.setVersion(version);
		workFile.setCreatorId(userId);
		Calendar cal = Calendar.getInstance();
		workFile.setCreateDate(cal.getTime());
		workFile.setDeleteFlag("");
		workFileAccessor.merge(workFile);
	}
	
	/* 
	 * This method use to check the duplicate file.
	 * @param userId	long
	 * @param fileName 	String 
	 * @return			boolean -- the user already has a file with this name (true) / no such file (false)
	 */
	public boolean hasFileByUser(long userId, String fileName){
			// Only emptiness of the result is used, so any returned row makes this true.
			Index index = new Index(1000);
			List<FileResource> list = getFileResourceByUserAndFile(userId,fileName,index);
			return !list.isEmpty();
	}

	public List<FileResource> getFileResourceByUserAndFile(long userId, String fileName, Index index) {

		FileResourceAccessor fileResourceAccessor = new FileResourceAccessor();
		return fileResourceAccessor.findByUserIdAndFileName(userId,fileName, index);
	}

	public FileResource getFileResourceById(WorkId workId, String fileName) {

		FileResourceAccessor fileResourceAccessor = new FileResourceAccessor();
		FileResource fileResource = fileResourceAccessor.findById(workId.getId(), fileName);

		return fileResource;
	}

	public int countByUserIdAndFileName(long userId, String fileName) {

		FileResourceAccessor fileResourceAccessor = new FileResourceAccessor();
		return fileResourceAccessor.countByUserIdAndFileName(userId, fileName);
	}

	public static String getFileNameByType(WorkId workId, String orgFileName, FileType fileType) {

		org.elteren.service.entity.file.WorkFile workFile = FileAccessor
				.getWorkFile(workId.getId(), orgFileName, fileType);

		return workFile.getFileName();
	}

	public static String getDisplayFileNameByResourceAndType(String orgFileName, FileType fileType) {

		// The suffix is added after CommonUtils.removeExtention, so the type's suffix replaces
		// whatever extension came in. Types not listed here give null.
		orgFileName = CommonUtils.removeExtention(orgFileName);
		switch (fileType) {
		case USER:
			return orgFileName.concat(".txt");
		case USER_EXCEL:
			return orgFileName.concat(".xls");
		case TEMPLATE:
			return orgFileName.concat("_template.txt");
		case TEMPLATE_EXCEL:
			return orgFileName.concat("_template.xls");
		case TURTLE:
			return orgFileName.concat("_ttl.txt");
		case KML:
			return orgFileName.concat(".kml");
		case HTML:
			return orgFileName.concat(".html");
		}
		return null;
	}

	/**
	 * Maps a display file name of the given type back to its stored file name.
	 *
	 * @param orgFileName	String
	 * @param fileType		FileType
	 * @return				String
	 */
	public static String getRealFileNameByType(String orgFileName, FileType fileType) {

		switch (fileType) {
		case USER:
			// USER and USER_EXCEL names pass through unchanged, since each replaces a text with
			// itself.
			return orgFileName.replace(".txt", ".txt");
		case USER_EXCEL:
			return orgFileName.replace(".xls", ".xls");
		case TEMPLATE:
			// String.replace changes every occurrence, not only a trailing one.
			// "sales_template.txt" becomes "sales.txt".
			return orgFileName.replace("_template.txt", ".txt");
		case TEMPLATE_EXCEL:
			return orgFileName.replace("_template.xls", ".xls");
		case META:
			return orgFileName.replace("_meta.txt", ".txt");
		case GRAPH:
			return orgFileName;
		case N_TRIPLES:
			return orgFileName.replace("_nt.txt", "");
		case N_QUADS:
			return orgFileName.replace("_nq.txt", "");
		case TURTLE:
			// These three types drop their suffix entirely, so "sales_ttl.txt" becomes "sales"
			// with no extension.
			return orgFileName.replace("_ttl.txt", "");
		case KML:
			return orgFileName.replace(".kml", "");
		case HTML:
			return orgFileName.replace(".html", "");
		default:
			return null;
		}
	}

	/**
	 * This function returns list of files by work id.
	 *
	 * @param workId	long
	 */
	public List<LinkWorkFile> getLinkWorkFileListByWorkId(long workId) {

		FileResourceAccessor fileResourceAccessor = new FileResourceAccessor();
		List<FileResource> list = fileResourceAccessor.findByWorkId(workId);

		List<LinkWorkFile> result = new ArrayList<>();
		for (FileResource fileResource : list) {
			// Each FileResource gives one LinkWorkFile, in the order the accessor returned them.
			result.add(getLinkWorkFileByFileResource(fileResource));
		}
		return result;
	}

	public org.elteren.service.entity.file.WorkFile getWorkFile(long workId, String resource,
			FileType fileType) {

		return FileAccessor.getWorkFile(workId, resource, fileType);
	}

	public MetaFile getMetaFile(String fileName, FileType fileType) {

		return FileAccessor.getMetaFile(fileName, fileType);
	}

	/**
	 * This method create the new userFile and store into userFile directory.
	 *
	 * @param userId	long
	 * @param fileName	String
	 * @param file		File
	 * @return			UserFile
	 */
	public UserFile createNewUserFile(long userId, String fileName,  File file) {

		UserFile userFile = null;
		FileInputStream fis = null;

		try {

			fis = new FileInputStream(file);
			// This overload opens and closes the stream itself. The InputStream overload leaves
			// closing its input to the caller.
			userFile = createNewUserFile(userId, fileName, fis);
		}
		catch (FileNotFoundException e) {
			// A missing source file is only logged, and the method then returns null.
			LOGGER.info(e.getMessage(), e);
		}
		finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					LOGGER.info(e.getMessage(), e);
				}
			}
		}
		return userFile;
	}

	public UserFile createNewUserFile(long userId, String fileName, InputStream is) {

		UserFile destFile = FileAccessor.getUserFile(userId, fileName);
		OutputStream dest = null;

		try {
			dest = destFile.create();
			// The copy runs in 1024-byte chunks until read returns -1 at end of stream.
			byte[] buffer = new byte[1024];
			int length = 0;
			while ((length = is.read(buffer)) != -1) {
				dest.write(buffer, 0, length);
			}

		} catch (IOException e) {
			// A read or write failure is logged and null is returned, as for a missing source
			// file, so callers do not take a partly written UserFile for a full copy.
			LOGGER.error(e.getMessage(), e);
			destFile = null;
		}
		finally {
			if (dest != null) {
				try {
					dest.close();
				} catch (IOException e) {
					LOGGER.info(e.getMessage(), e);
				}
			}
		}
		return destFile;
	}

	/**
	 * This method get the userFile using userId and fileName.
	 *
	 * @param userId    long
	 * @param fileName  String
	 * @return          UserFile
	 */
	public UserFile getUserFile(long userId, String fileName) {

		return FileAccessor.getUserFile(userId, fileName);
	}


	/**
	 * This method delete the user file from path.
	 *
	 * @param userId    long
	 */
	public void deleteUserFile(long userId) {

		FileAccessor.deleteUserFile(userId);
	}

	public boolean deleteFileResourceInfo(long workId, String fileName) {

		FileResourceAccessor fileResourceAccessor = new FileResourceAccessor();
		return fileResourceAccessor.deleteById(workId, fileName);
	}

	/**
	 * This method remove the related values for data of work file table in db.
	 *
	 * @param workId		long
	 * @param resource		String
	 */
	public boolean deleteDbWorkFilesInfo(long workId, String resource) {

		WorkFileAccessor workFileAccessor = new WorkFileAccessor();
		return workFileAccessor.deleteByResource(workId, resource);
	}

	/**
	 * This method update the download count in db table work file.
	 *
	 * @param workId		long
	 * @param resource		String
	 * @param fileType      FileType
	 */
	public void updateFileDownloadCount(long workId, String resource, FileType fileType) {

		WorkFileAccessor workFileAccessor = new WorkFileAccessor();

		WorkFile workFile = workFileAccessor
				.findById(workId, resource, fileType.toString());
		// No row for this work, resource and type means no count is kept and nothing is written.
		if (workFile != null) {
			int count = workFile.getDownloadCount();
			workFile.setDownloadCount(count + 1);
			workFileAccessor.merge(workFile);
		}
	}

	/**
	 * This method return the file download history of work file.
	 *
	 * @param workId	long
	 * @param filename	String
	 *
	 * @return			FileDownloadHistory
	 */
	public FileDownloadHistory getFileDownloadHistory(long workId, String filename){

		FileDownloadHistoryAccessor accessor = new FileDownloadHistoryAccessor();
		return accessor.findByWorkIdAndFilename(workId, filename);
	}

	/**
	 * This method update the file download history detail in db.
	 *
	 * @param workId	long
	 * @param filename	String
	 * @param clientIp	String
	 * @param useragent	String
	 */
	public void updateFileDownloadHistory(long workId, String filename,
			String clientIp, String useragent) {

		FileDownloadHistoryAccessor accessor = new FileDownloadHistoryAccessor();
		FileDownloadHistory fileDownloadHistory = new FileDownloadHistory();
		fileDownloadHistory.setWorkId(workId);
		fileDownloadHistory.setFilename(filename);
		fileDownloadHistory.setIp(clientIp);
		fileDownloadHistory.setUseragent(useragent);

		Calendar cal = Calendar.getInstance();
		fileDownloadHistory.setDate(cal.getTime());
		accessor.merge(fileDownloadHistory);
	}

	/**
	 * This function returns link work file object by file resource entity.
	 *
	 * @param fileResource FileResource
	 * @return LinkWorkFile
	 */
	private LinkWorkFile getLinkWorkFileByFileResource(FileResource fileResource) {

		LinkWorkFile linkWorkFile = new LinkWorkFile();
		WorkId workId = new WorkId(fileResource.getWorkId());
		// The listed work id is the formal form from WorkId, not the raw numeric id.
		linkWorkFile.setWorkId(workId.getFormalId());
		linkWorkFile.setFileName(fileResource.getFileName());
		// The resource is filled from the file name, the same as fileName.
		linkWorkFile.setResource(fileResource.getFileName());
		linkWorkFile.setVersion(fileResource.getVersion());
		linkWorkFile.setCreatorId(fileResource.getCreatorId());
		linkWorkFile.setCreateDate(fileResource.getCreateDate());

		return linkWorkFile;
	}

	public List<FileResource> getExternalURLFileList(){
		FileResourceAccessor fileResourceAccessor = new FileResourceAccessor();
		List<FileResource> files = fileResourceAccessor.findExternallyHostedFiles(new Index());
		
		// When nothing is found this returns null, not an empty list. Callers must null-check.
		if(files != null && (files.size() > 0)) {
			List<FileResource> copiedFiles = new ArrayList<FileResource>();
			// The caller gets its own list, so changing it leaves the accessor's list as it was.
			copiedFiles.addAll(files);
			return copiedFiles;
		}
		else {
			return null;
		}
	}
	
	public List<FileResource> getExternalURLFileList(long workId){
		FileResourceAccessor fileResourceAccessor = new FileResourceAccessor();
		List<FileResource> files = fileResourceAccessor.findExternallyHostedFiles(workId);
		// Unlike the no-argument overload, the accessor's result is returned as is, with no
		// null-for-empty mapping.
		return files;
	}
	
	public FileResource getExternalFileResource(String fileName, long workId) {
		FileResourceAccessor fileResourceAccessor = new FileResourceAccessor();
		// Only a resource stored with the type "external" is matched.
		FileResource file = fileResourceAccessor.find(fileName, workId, "external");
		return file;
	}
}
