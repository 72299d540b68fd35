package org.elteren.service.accessor.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.elteren.service.entity.file.DownloadCountFile;
import org.elteren.service.entity.file.MetaFile;
import org.elteren.service.entity.file.UserFile;
import org.elteren.service.entity.file.WorkFile;
import org.elteren.service.entity.file.Workspace;
import org.elteren.service.entity.type.FileType;
import org.elteren.service.entity.type.FileVersion;
import org.elteren.service.util.ServiceProperties;
import org.elteren.service.util.Utils;

/**
 * File store of the works, under the directory of the setting {@code linkdata.filesystem.path}
 * (read from service.properties, so it works without a servlet context):
 * <ul>
 * <li>{@code userfile/000/000/001/<type folder>/<stored name>}: the files of work 1, one folder per
 * {@link FileType} ({@link FileType#getFolderPath(FileVersion)}, e.g. {@code kml/2.0});</li>
 * <li>{@code upload/<userId>/<fileName>}: a user's upload staging area;</li>
 * <li>{@code meta/<type folder>/<fileName>}: system-wide meta files (e.g. {@code meta/graph/graph.html});</li>
 * <li>{@code downloadcount/<yyyyMMdd>.txt}: the download count of a day.</li>
 * </ul>
 */
public final class FileAccessor {

	/** Setting of the store's root directory. */
	public static final String ROOT_KEY = "linkdata.filesystem.path";

	private FileAccessor() {
	}

	/**
	 * @return the store's root directory (absolute)
	 */
	public static File getRoot() {
		String path = ServiceProperties.get(ROOT_KEY);
		if (path == null) {
			throw new IllegalStateException("Setting " + ROOT_KEY + " is missing");
		}
		return new File(path).getAbsoluteFile();
	}

	/**
	 * Path of a work's folder below {@code userfile}: the id in groups of three digits, at least
	 * nine digits, e.g. 1 gives {@code 000/000/001} and 1234567890 gives {@code 1/234/567/890}.
	 *
	 * @param workId numeric work id
	 * @return the relative path with '/' separators
	 */
	public static String getWorkPath(long workId) {
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setGroupingSeparator('/');
		DecimalFormat format = new DecimalFormat("000,000,000", symbols);
		format.setGroupingSize(3);
		return format.format(workId);
	}

	/**
	 * Stored name of a work file: the name as it is when the type has no suffix or the name already
	 * ends in it, else the name without its work-file extension plus the suffix, e.g.
	 * {@code sales.xls} as TURTLE gives {@code sales_ttl.txt}.
	 *
	 * @param resource the file (resource) name
	 * @param fileType the type
	 * @return the stored file name
	 */
	public static String getFileName(String resource, FileType fileType) {
		String suffix = fileType.getSuffix();
		if (suffix == null || resource.endsWith(suffix)) {
			return resource;
		}
		return Utils.removeWorkFileExtention(resource) + suffix;
	}

	/**
	 * Resource (base) name of a stored work file: the name without the type's suffix, or without its
	 * work-file extension when the type has no suffix, e.g. {@code sales_ttl.txt} as TURTLE gives
	 * {@code sales}.
	 *
	 * @param fileName the stored file name
	 * @param fileType the type
	 * @return the resource name
	 */
	public static String getResource(String fileName, FileType fileType) {
		String suffix = fileType.getSuffix();
		if (suffix != null && fileName.endsWith(suffix)) {
			return fileName.substring(0, fileName.length() - suffix.length());
		}
		return Utils.removeWorkFileExtention(fileName);
	}

	/**
	 * @param workId numeric work id
	 * @return the work's directory
	 */
	public static Workspace getWorkspace(long workId) {
		return new Workspace(workId, getWorkFolder(workId));
	}

	/**
	 * @param workId numeric work id
	 * @return the work's directory, e.g. {@code <root>/userfile/000/000/001}
	 */
	public static File getWorkFolder(long workId) {
		return new File(new File(getRoot(), "userfile"), getWorkPath(workId));
	}

	/**
	 * @param workId numeric work id
	 * @param fileName the file (resource) name
	 * @param fileType the type
	 * @return the handle, also when the file does not exist
	 */
	public static WorkFile getWorkFile(long workId, String fileName, FileType fileType) {
		return getWorkFile(workId, fileName, fileType, FileVersion.getDefault());
	}

	/**
	 * @param workId numeric work id
	 * @param resource the file (resource) name
	 * @param fileType the type
	 * @param fileVersion the version of a versioned type (null: the default)
	 * @return the handle, also when the file does not exist
	 */
	public static WorkFile getWorkFile(long workId, String resource, FileType fileType,
			FileVersion fileVersion) {
		return new WorkFile(workId, getWorkFolder(workId), getFileName(resource, fileType), fileType,
				fileVersion);
	}

	/**
	 * Copies the stream into the work file and closes it.
	 *
	 * @param in the content
	 * @param target the work file
	 * @throws IOException on a read or write failure
	 */
	public static void save(InputStream in, WorkFile target) throws IOException {
		OutputStream out = null;
		try {
			out = target.create();
			IOUtils.copy(in, out);
		} finally {
			IOUtils.closeQuietly(in);
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * @param userId the user's id
	 * @param fileName the file name
	 * @return the file in the user's upload staging area
	 */
	public static UserFile getUserFile(long userId, String fileName) {
		return new UserFile(new File(getUserDirectory(userId), fileName));
	}

	/**
	 * Deletes the user's upload staging area with all its files.
	 *
	 * @param userId the user's id
	 */
	public static void deleteUserFile(long userId) {
		FileUtils.deleteQuietly(getUserDirectory(userId));
	}

	/**
	 * @param fileName the file name, e.g. {@code graph.html}
	 * @param type the type that names the folder, e.g. GRAPH
	 * @return the system-wide meta file
	 */
	public static MetaFile getMetaFile(String fileName, FileType type) {
		File dir = new File(new File(getRoot(), "meta"), type.getFolderPath(null));
		return new MetaFile(new File(dir, fileName));
	}

	/**
	 * @param day the day
	 * @return the download-count file of that day, e.g. {@code downloadcount/20240131.txt}
	 */
	public static DownloadCountFile getDownloadCountFile(Date day) {
		String name = new SimpleDateFormat("yyyyMMdd").format(day) + ".txt";
		return new DownloadCountFile(new File(new File(getRoot(), "downloadcount"), name));
	}

	private static File getUserDirectory(long userId) {
		return new File(new File(getRoot(), "upload"), String.valueOf(userId));
	}
}
