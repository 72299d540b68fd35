package org.elteren.entity.result;

import java.util.Date;

/**
 * Implemented by entities that expose a last update date, such as LinkApplication.
 */
public interface LinkPreferable {

	/**
	 * Return entity updated date.
	 * @return update date
	 */
	Date getUpdateDate();
}
