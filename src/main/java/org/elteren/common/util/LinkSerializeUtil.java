package org.elteren.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.elteren.common.exception.LinkException;

/**
 * Keeps objects of a session as Java-serialised files {@code <name>.ser} in a temp folder; names
 * start with the session id so the files can be removed when the session ends.
 */
public class LinkSerializeUtil {

	private static final Logger LOGGER = Logger.getLogger(LinkSerializeUtil.class);

	private static final String EXTENSION = ".ser";

	private final File dir;

	private LinkSerializeUtil(File dir) {
		this.dir = dir;
	}

	public boolean isFileExists(String name) {
		return getFile(name).isFile();
	}

	/**
	 * @param obj a Serializable object
	 */
	public void serializeObject(Object obj, String name) throws LinkException {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getFile(name)))) {
			out.writeObject(obj);
		} catch (IOException e) {
			throw new LinkException("cannot serialize " + name, e);
		}
	}

	/**
	 * @return the object, or null when no file of that name exists
	 */
	public Object deserializeObject(String name) throws LinkException {
		if (!isFileExists(name)) {
			return null;
		}
		try (FileInputStream fileIn = new FileInputStream(getFile(name));
				ObjectInputStream in = new ObjectInputStream(fileIn)) {
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new LinkException("cannot deserialize " + name, e);
		}
	}

	/**
	 * @param prefix start of the names, e.g. a session id
	 * @return true when a file was deleted
	 */
	public boolean deleteOldSerializedFilesStartingWithName(String prefix) throws LinkException {
		if (StringUtils.isEmpty(prefix)) {
			throw new LinkException("no name given");
		}
		return delete(prefix);
	}

	/**
	 * Deletes every serialised file of the folder (start-up clean-up).
	 *
	 * @return true when a file was deleted
	 */
	public boolean deleteOldSerializedFiles() throws LinkException {
		return delete("");
	}

	private boolean delete(String prefix) throws LinkException {
		File[] files = dir.listFiles();
		if (files == null) {
			throw new LinkException("cannot list " + dir);
		}
		boolean deleted = false;
		for (File file : files) {
			String name = file.getName();
			if (file.isFile() && name.startsWith(prefix) && name.endsWith(EXTENSION)) {
				if (file.delete()) {
					deleted = true;
				} else {
					LOGGER.warn("cannot delete " + file);
				}
			}
		}
		return deleted;
	}

	private File getFile(String name) {
		return new File(dir, name + EXTENSION);
	}

	public static class LinkSerializeUtilBuilder {

		/**
		 * @param dir the temp folder ({@code temp.file.path}); created when missing
		 * @throws LinkException when the folder is not given or cannot be created
		 */
		public static LinkSerializeUtil newInstance(String dir) throws LinkException {
			if (StringUtils.isBlank(dir)) {
				throw new LinkException("no temp folder set");
			}
			File folder = new File(dir);
			if (!folder.isDirectory() && !folder.mkdirs()) {
				throw new LinkException("cannot create " + dir);
			}
			return new LinkSerializeUtil(folder);
		}
	}
}
