package org.elteren.entity.search.logic.indexer;

import java.util.List;

import org.elteren.service.accessor.db.WorkAccessor;
import org.elteren.service.accessor.db.WorkDescriptionAccessor;
import org.elteren.service.accessor.db.WorkNameAccessor;
import org.elteren.service.entity.db.WorkDescription;
import org.elteren.service.entity.db.WorkName;

/**
 * Builds the keyword search entry of a work: its names and descriptions in every language.
 */
public class WorkSearchIndexCreatorLogic {

	protected WorkAccessor workAccessor = new WorkAccessor();

	/**
	 * Whether the work belongs in the index. By default every existing work does.
	 *
	 * @param entityId work ID
	 */
	protected boolean isValid(long entityId) {
		return workAccessor.findById(entityId) != null;
	}

	/**
	 * Keywords of a work, or null when it does not belong in the index.
	 *
	 * @param workId work ID
	 * @return names and descriptions, one per line
	 */
	public String createIndex(long workId) {
		if (!isValid(workId)) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		List<WorkName> names = new WorkNameAccessor().findByWorkId(workId);
		if (names != null) {
			for (WorkName name : names) {
				sb.append(name.getName()).append('\n');
			}
		}
		List<WorkDescription> descriptions = new WorkDescriptionAccessor().findByWorkId(workId);
		if (descriptions != null) {
			for (WorkDescription description : descriptions) {
				sb.append(description.getDescription()).append('\n');
			}
		}
		return sb.toString();
	}
}
