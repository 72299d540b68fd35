package org.elteren.service.entity.file;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.elteren.service.entity.type.FileType;

/**
 * The directory of a work (see {@link org.elteren.service.accessor.file.FileAccessor}).
 */
public class Workspace {

	private final long workId;

	private final File folder;

	/**
	 * @param workId numeric work id
	 * @param folder the work's directory
	 */
	public Workspace(long workId, File folder) {
		this.workId = workId;
		this.folder = folder;
	}

	/**
	 * Files of one type, by name: those of its (default version) folder that end in its suffix.
	 *
	 * @param fileType the type
	 * @return the files, empty when there are none
	 */
	public List<WorkFile> listFiles(FileType fileType) {
		List<WorkFile> result = new ArrayList<WorkFile>();
		File[] files = new File(folder, fileType.getFolderPath(null)).listFiles();
		if (files == null) {
			return result;
		}
		Arrays.sort(files);
		String suffix = fileType.getSuffix();
		for (File file : files) {
			if (file.isFile() && (suffix == null || file.getName().endsWith(suffix))) {
				result.add(new WorkFile(workId, folder, file.getName(), fileType, null));
			}
		}
		return result;
	}
}
