package org.elteren.service.entity.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A system-wide meta file, not tied to a work (see
 * {@link org.elteren.service.accessor.file.FileAccessor}).
 */
public class MetaFile {

	private final File file;

	public MetaFile(File file) {
		this.file = file;
	}

	public boolean exists() {
		return file.isFile();
	}

	/**
	 * @return the size in bytes
	 */
	public long getSize() {
		return file.length();
	}

	public InputStream open() throws IOException {
		return new FileInputStream(file);
	}
}
