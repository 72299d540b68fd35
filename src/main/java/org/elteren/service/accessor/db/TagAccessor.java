/*
 * Finds Tag rows by name, id, name fragment or category, and ranks them by count. A city tag is
 * reached through its name, which is built as Tag.CITY_TAG_SUFFIX plus the city id.
 */
package org.elteren.service.accessor.db;

import java.util.ArrayList;
import java.util.List;

import org.elteren.service.entity.db.Tag;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.TagCategory;

/**
 * Accessor of Tag. The name of a city tag is Tag.CITY_TAG_SUFFIX followed by the city id.
 */
public class TagAccessor extends AbstractAccessor<Tag> {

	public TagAccessor() {
		super(Tag.class);
	}

	public Tag findByTagName(String tagName) {
		return findOne("name == :name", tagName);
	}

	public Tag findByCityId(long cityId) {
		// Example: cityId 12 looks up the name Tag.CITY_TAG_SUFFIX followed by "12".
		return findByTagName(Tag.CITY_TAG_SUFFIX + cityId);
	}

	public List<Tag> findByCityTagIds(List<Long> cityIds) {
		List<String> names = new ArrayList<String>();
		for (Long cityId : cityIds) {
			names.add(Tag.CITY_TAG_SUFFIX + cityId);
		}
		return findByNames(names);
	}

	public List<Tag> findByTagIds(List<Long> tagIds) {
		// An empty id list returns a new empty list without running the contains query.
		if (tagIds.isEmpty()) {
			return new ArrayList<Tag>();
		}
		return find(":ids.contains(id)", "id ascending", null, tagIds);
	}

	public List<Tag> findByTagListTerm(String term) {
		// This is a case-insensitive substring match on name, with the most used tags first; a
		// null term fails with NullPointerException at toLowerCase.
		return find("name.toLowerCase().indexOf(:term) >= 0", "count descending, name ascending", null,
				term.toLowerCase());
	}

	public List<Tag> getCityTagList(Index index) {
		return find("category == :category", "id ascending", index, TagCategory.CITY);
	}

	public List<Tag> getTagListByTagCount(Index index) {
		return find(null, "count descending, id ascending", index);
	}

	public List<Tag> getWorkTagListByTagCount(Index index) {
		// Tags with no category are kept, as well as tags of any category other than CITY.
		return find("(category == null || category != :category)", "count descending, id ascending", index, TagCategory.CITY);
	}

	private List<Tag> findByNames(List<String> names) {
		if (names.isEmpty()) {
			return new ArrayList<Tag>();
		}
		return find(":names.contains(name)", "id ascending", null, names);
	}
}
