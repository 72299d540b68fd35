/*
 * Looks up application names by one application id, by a list of ids, or by a regular expression
 * over the whole name.
 */
package org.elteren.service.accessor.db;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.elteren.service.entity.db.ApplicationName;
import org.elteren.service.entity.type.SortOrder;

/**
 * Accessor of ApplicationName.
 */
public class ApplicationNameAccessor extends AbstractAccessor<ApplicationName> {

	public ApplicationNameAccessor() {
		super(ApplicationName.class);
	}

	public List<ApplicationName> findByApplicationId(long appId) {
		return find("appId == :appId", "id ascending", null, appId);
	}

	public List<ApplicationName> findByApplicationIds(List<Long> appIds) {
		// A null or empty id list returns an empty list without querying the database.
		if (appIds == null || appIds.isEmpty()) {
			return new ArrayList<ApplicationName>();
		}
		return find(":appIds.contains(appId)", "id ascending", null, appIds);
	}

	/**
	 * @param nameRegex a Java regular expression the whole name must match
	 * @return the matching names, ordered by sortField
	 */
	public List<ApplicationName> findByApplicationName(String nameRegex, SortOrder sortOrder, String sortField) {
		// Every name row is loaded and matched in memory, since the pattern is a Java regex rather
		// than JDOQL; "Map.*" keeps "Maps" but not "City Map", because matches() needs the whole
		// name.
		Pattern pattern = Pattern.compile(nameRegex);
		List<ApplicationName> result = new ArrayList<ApplicationName>();
		for (ApplicationName name : find(null, ordering(sortField, sortOrder), null)) {
			if (name.getName() != null && pattern.matcher(name.getName()).matches()) {
				result.add(name);
			}
		}
		return result;
	}
}
