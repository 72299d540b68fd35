/*
 * Holds one property's localized description values and its mappings, and derives display text and
 * grouped views from them. getDescription tries the context's preferred language, then the default
 * language, then the first stored value. getMap and getAcceptedMappingList read mappings through
 * getMappingList, so an unset list gives empty results. Both list getters create and store an
 * empty list on first call, so later callers all share that same instance.
 */
package org.elteren.entity.result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.elteren.entity.support.LinkActionContext;
import org.elteren.service.entity.type.Language;
import org.elteren.service.entity.type.MappingStatus;
import org.elteren.util.CommonUtils;

public class LinkPropertyDescription {
	private long id;
	private long entryId;
	private String property;
	private List<LinkPropertyDescriptionValue> descriptionValueList;
	private List<LinkPropertyMapping> mappingList;

	public String getDecodeProperty() {
		return CommonUtils.getDecodedValue(property);
	}

	/**
	 * Example: values [fr:"x"] with neither preferred nor default language being fr return "x"; a
	 * null or empty value list returns "" because getNameByLanguage returns "" and there is no
	 * first element to fall back to.
	 */
	public String getDescription() {
		Language language = LinkActionContext.getPreferedLanguage();
		String name = this.getNameByLanguage(language);
		if (StringUtils.isBlank(name)) {
			name = this.getNameByLanguage(Language.getDefault());
		}

		if (StringUtils.isBlank(name) && !CollectionUtils.isEmpty(this.descriptionValueList)) {
			name = this.descriptionValueList.get(0).getValue();
		}
		return name;
	}

	/**
	 * Returns the first value whose language code equals the given language's code, or "" when
	 * none match, which is why callers test with isBlank; language must not be null.
	 */
	private String getNameByLanguage(Language language) {
		if (CollectionUtils.isEmpty(this.descriptionValueList)) {
			return "";
		}
		for (LinkPropertyDescriptionValue dValue : this.descriptionValueList) {
			if (language.getCode().equals(dValue.getLangCode())) {
				return dValue.getValue();
			}
		}
		return "";
	}

	/**
	 * Groups mappings by their mapping string, keeping list order within each group and skipping
	 * blank strings; e.g. mappings a, b, a give {a: [first, third], b: [second]}.
	 */
	public Map<String, List<LinkPropertyMapping>> getMap() {
		List<LinkPropertyMapping> mappingList = getMappingList();
		Map<String, List<LinkPropertyMapping>> map = new HashMap<String, List<LinkPropertyMapping>>();
		for (LinkPropertyMapping pMap : mappingList) {
			String mapping = pMap.getMapping();
			if (StringUtils.isNotBlank(mapping)) {
				if (map.containsKey(mapping)) {
					List<LinkPropertyMapping> list = map.get(mapping);
					list.add(pMap);
				} else {
					List<LinkPropertyMapping> list = new ArrayList<LinkPropertyMapping>();
					list.add(pMap);
					map.put(mapping, list);
				}
			}
		}
		return map;
	}

	/**
	 * Collects distinct mapping strings of entries whose status text equals ACCEPT, in first-seen
	 * order.
	 */
	public List<String> getAcceptedMappingList() {
		List<LinkPropertyMapping> mappingList = getMappingList();
		List<String> list = new ArrayList<String>();
		for (LinkPropertyMapping lMapping : mappingList) {
			if (MappingStatus.ACCEPT.toString().equals(lMapping.getStatus())) {
				if (!list.contains(lMapping.getMapping())) {
					list.add(lMapping.getMapping());
				}
			}
		}
		return list;
	}

	/**
	 * Matches on both description id and language; returns null when nothing matches, unlike
	 * getNameByLanguage which returns "".
	 */
	public String getDescriptionValueByIdAndLang(long descriptionId, Language lang) {
		for (LinkPropertyDescriptionValue value : getDescriptionValueList()) {
			if (value.isSameDescriptionIdLang(descriptionId, lang)) {
				return value.getValue();
			}
		}
		return null;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getEntryId() {
		return entryId;
	}

	public void setEntryId(long entryId) {
		this.entryId = entryId;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public List<LinkPropertyDescriptionValue> getDescriptionValueList() {
		if (descriptionValueList == null) {
			descriptionValueList = new ArrayList<LinkPropertyDescriptionValue>();
		}

		return descriptionValueList;
	}

	public void setDescriptionValueList(List<LinkPropertyDescriptionValue> descriptionValueList) {
		this.descriptionValueList = descriptionValueList;
	}

	public List<LinkPropertyMapping> getMappingList() {
		if (mappingList == null) {
			mappingList = new ArrayList<LinkPropertyMapping>();
		}
		return mappingList;
	}

	public void setMappingList(List<LinkPropertyMapping> mappingList) {
		this.mappingList = mappingList;
	}

}
