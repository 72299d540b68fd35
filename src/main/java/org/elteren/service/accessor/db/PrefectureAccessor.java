package org.elteren.service.accessor.db;

import java.util.ArrayList;
import java.util.List;

import org.elteren.service.entity.db.Prefecture;

/**
 * Accessor of Prefecture (area master data, see CityAccessor).
 */
public class PrefectureAccessor extends AbstractAccessor<Prefecture> {

	public PrefectureAccessor() {
		super(Prefecture.class);
		CityAccessor.loadAreaData();
	}

	public List<Prefecture> getAllList() {
		return find(null, "id ascending", null);
	}

	/**
	 * @return the prefectures whose name, in any language, contains the term (case ignored)
	 */
	public List<Prefecture> getListByTerm(String term) {
		String lower = term == null ? "" : term.toLowerCase();
		List<Prefecture> result = new ArrayList<Prefecture>();
		for (Prefecture prefecture : find("name.toLowerCase().indexOf(:term) >= 0", "id ascending", null, lower)) {
			if (CityAccessor.nameContains(prefecture.getName(), lower)) {
				result.add(prefecture);
			}
		}
		return result;
	}
}
