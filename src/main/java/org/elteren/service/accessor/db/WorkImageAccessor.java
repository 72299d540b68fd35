package org.elteren.service.accessor.db;

import org.elteren.service.entity.db.WorkImage;

/**
 * Accessor of WorkImage (one thumbnail per work).
 */
public class WorkImageAccessor extends AbstractAccessor<WorkImage> {

	public WorkImageAccessor() {
		super(WorkImage.class);
	}

	public WorkImage findByWorkId(long workId) {
		return findOne("workId == :workId", workId);
	}

	/**
	 * Creates or replaces the thumbnail of a work.
	 */
	public void merge(long workId, String imageBase64) {
		WorkImage workImage = findByWorkId(workId);
		if (workImage == null) {
			workImage = new WorkImage();
			workImage.setWorkId(workId);
		}
		workImage.setImage(imageBase64);
		merge(workImage);
	}
}
