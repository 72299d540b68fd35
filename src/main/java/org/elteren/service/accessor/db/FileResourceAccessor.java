package org.elteren.service.accessor.db;

import java.util.ArrayList;
import java.util.List;

import org.elteren.service.entity.db.FileResource;
import org.elteren.service.entity.param.Index;

/**
 * Accessor of FileResource, keyed by (workId, fileName).
 */
public class FileResourceAccessor extends AbstractAccessor<FileResource> {

	/** the type of a resource hosted at an external url */
	private static final String EXTERNAL = "external";

	public FileResourceAccessor() {
		super(FileResource.class);
	}

	public FileResource findById(long workId, String fileName) {
		return findOne("workId == :workId && fileName == :fileName", workId, fileName);
	}

	/**
	 * @param type a drive type, or "external" for a resource hosted at an url
	 */
	public FileResource find(String fileName, long workId, String type) {
		if (EXTERNAL.equals(type)) {
			return findOne("fileName == :fileName && workId == :workId && url != null", fileName, workId);
		}
		return findOne("fileName == :fileName && workId == :workId && driveType == :type", fileName, workId, type);
	}

	public List<FileResource> findByWorkId(long workId) {
		return find("workId == :workId", "fileName ascending", null, workId);
	}

	/** all files, the latest first */
	public List<FileResource> findLatest() {
		return find(null, "createDate descending", null);
	}

	public List<FileResource> findByFileNames(List<String> workFileNames) {
		if (workFileNames.isEmpty()) {
			return new ArrayList<FileResource>();
		}
		return find(":names.contains(fileName)", "workId ascending, fileName ascending", null, workFileNames);
	}

	public List<FileResource> findByUserIdAndFileName(long userId, String fileName, Index index) {
		return find("creatorId == :userId && fileName == :fileName", "workId ascending", index, userId, fileName);
	}

	public int countByUserIdAndFileName(long userId, String fileName) {
		return (int) count("creatorId == :userId && fileName == :fileName", userId, fileName);
	}

	/**
	 * @param workId only of this work, or null
	 * @param userId only of this creator, or null
	 */
	public List<FileResource> findByDriveType(String driveType, Long workId, Long userId, Index index) {
		String filter = "driveType == :driveType";
		List<Object> params = new ArrayList<Object>();
		params.add(driveType);
		if (workId != null) {
			filter += " && workId == :workId";
			params.add(workId);
		}
		if (userId != null) {
			filter += " && creatorId == :userId";
			params.add(userId);
		}
		return find(filter, "workId ascending, fileName ascending", index, params.toArray());
	}

	public List<FileResource> findByNotNullUrl(Index index) {
		return findExternallyHostedFiles(index);
	}

	public List<FileResource> findExternallyHostedFiles(Index index) {
		return find("url != null", "workId ascending, fileName ascending", index);
	}

	public List<FileResource> findExternallyHostedFiles(long workId) {
		return find("workId == :workId && url != null", "fileName ascending", null, workId);
	}

	public List<FileResource> findByUrlSubstring(String formalId, Index index) {
		return find("url.indexOf(:formalId) >= 0", "workId ascending, fileName ascending", index, formalId);
	}

	/**
	 * @return the distinct ids (Long) of the works with a resource whose url starts with phrase
	 */
	public List<Object> getWorkIdListByUrlStartWith(String phrase, Index index) {
		return findValues("distinct workId", "url.startsWith(:phrase)", "workId ascending", index, phrase);
	}

	public boolean deleteById(long workId, String fileName) {
		return deleteAll("workId == :workId && fileName == :fileName", workId, fileName) > 0;
	}

	public void deleteByWorkId(long workId) {
		deleteAll("workId == :workId", workId);
	}
}
