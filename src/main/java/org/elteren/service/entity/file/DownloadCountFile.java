package org.elteren.service.entity.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The download-count text file of one day (see
 * {@link org.elteren.service.accessor.file.FileAccessor}).
 */
public class DownloadCountFile {

	private final File file;

	public DownloadCountFile(File file) {
		this.file = file;
	}

	public boolean exists() {
		return file.isFile();
	}

	public InputStream open() throws IOException {
		return new FileInputStream(file);
	}

	/**
	 * Opens the file for (over)writing, making its folder.
	 *
	 * @return the stream
	 * @throws IOException if the file cannot be written
	 */
	public OutputStream create() throws IOException {
		file.getParentFile().mkdirs();
		return new FileOutputStream(file);
	}
}
