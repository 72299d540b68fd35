package org.elteren.service.entity.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

import org.apache.log4j.Logger;
import org.elteren.service.accessor.file.FileAccessor;
import org.elteren.service.entity.type.FileType;
import org.elteren.service.entity.type.FileVersion;
import org.elteren.service.util.Utils;

/**
 * A file of a work on disk, {@code <work folder>/<type folder>/<stored name>} (see
 * {@link FileAccessor}). It is sent in the CONVERT message, so it holds the absolute path, not a
 * {@link File}.
 */
public class WorkFile implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = Logger.getLogger(WorkFile.class);

	private final long id;

	private final String fileName;

	private final FileType fileType;

	private final FileVersion fileVersion;

	private final String path;

	/**
	 * @param id numeric work id
	 * @param workFolder the work's directory
	 * @param fileName the stored file name
	 * @param fileType the type, which names the folder
	 * @param fileVersion the version of a versioned type (null: the default)
	 */
	public WorkFile(long id, File workFolder, String fileName, FileType fileType, FileVersion fileVersion) {
		this.id = id;
		this.fileName = fileName;
		this.fileType = fileType;
		this.fileVersion = fileVersion == null ? FileVersion.getDefault() : fileVersion;
		File dir = new File(workFolder, fileType.getFolderPath(this.fileVersion));
		this.path = new File(dir, fileName).getAbsolutePath();
	}

	/**
	 * @return the formal work id, e.g. {@code rdf1s42i}
	 */
	public String getWorkId() {
		return Utils.getWorkId(id);
	}

	/**
	 * @return the stored file name, e.g. {@code sales_ttl.txt}
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @return the name without the type's suffix, e.g. {@code sales}
	 */
	public String getResource() {
		return FileAccessor.getResource(fileName, fileType);
	}

	public FileType getFileType() {
		return fileType;
	}

	/**
	 * @return the version, e.g. {@code 2.0}
	 */
	public String getFileVersion() {
		return fileVersion.getFolderName();
	}

	public File getFile() {
		return new File(path);
	}

	public boolean exists() {
		return getFile().isFile();
	}

	/**
	 * @return the size in bytes (0 if the file does not exist)
	 */
	public long getSize() {
		return getFile().length();
	}

	public InputStream open() throws IOException {
		return new FileInputStream(getFile());
	}

	/**
	 * Opens the file for (over)writing, making its folders.
	 *
	 * @return the stream
	 * @throws IOException if the file cannot be written
	 */
	public OutputStream create() throws IOException {
		File file = getFile();
		file.getParentFile().mkdirs();
		return new FileOutputStream(file);
	}

	/**
	 * Removes the file from disk, if it exists.
	 */
	public void delete() {
		File file = getFile();
		if (file.exists() && !file.delete()) {
			LOGGER.warn("Couldn't delete " + path);
		}
	}
}
