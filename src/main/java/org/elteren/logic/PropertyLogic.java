/*
 * Reads and saves the property descriptions kept for a work's template file: one entry per work
 * and HTML file name, descriptions per property, per-language description values, and mappings.
 * Reading turns the template file name into the HTML name, loads the stored entry if one exists,
 * and lines its stored descriptions up against the properties parsed from the template. Where a
 * property has nothing stored, it falls back to a default built from the property's URI or a
 * label-based URI. Saving runs top-down: the entry first, then each description, then that
 * description's values and mappings, and finally a full eviction of the datastore cache. The
 * id-based getters and the mapping response convert or update single stored records without
 * touching the template.
 */
package org.elteren.logic;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.jdo.datastore.DataStoreCache;

import jp.riken.database.linkdata.validator.logicalObject.LinkDataToolResource;
import jp.riken.database.linkdata.validator.logicalObject.LinkFile;
import jp.riken.database.linkdata.validator.util.LinkDataToolConstants;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.elteren.entity.param.LinKDataSessionUser;
import org.elteren.entity.param.WorkId;
import org.elteren.entity.result.LinkPropertyDescription;
import org.elteren.entity.result.LinkPropertyDescriptionEntry;
import org.elteren.entity.result.LinkPropertyDescriptionValue;
import org.elteren.entity.result.LinkPropertyMapping;
import org.elteren.logic.user.UserCommonLogic;
import org.elteren.service.accessor.db.PropertyDescriptionAccessor;
import org.elteren.service.accessor.db.PropertyDescriptionEntryAccessor;
import org.elteren.service.accessor.db.PropertyDescriptionValueAccessor;
import org.elteren.service.accessor.db.PropertyMappingAccessor;
import org.elteren.service.entity.db.PropertyDescription;
import org.elteren.service.entity.db.PropertyDescriptionEntry;
import org.elteren.service.entity.db.PropertyDescriptionValue;
import org.elteren.service.entity.db.PropertyMapping;
import org.elteren.service.entity.file.WorkFile;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.FileType;
import org.elteren.service.entity.type.MappingStatus;
import org.elteren.util.CommonUtilAccessor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PropertyLogic {

	// Log
	private static final Logger LOGGER = Logger.getLogger(PropertyLogic.class);

	/**
	 * Parses the template file into a LinkFile whose property list drives the default
	 * descriptions.
	 */
	@Autowired
	private WorkLogic workLogic;

	/**
	 * Resolves a mapping's stored creator id into the user object placed on each returned mapping.
	 */
	@Autowired
	private UserCommonLogic userCommonLogic;

	/**
	 * get LinkPropertyDescriptionEntry by work id and template file
	 * 
	 * @param workId
	 * @param templateFile
	 * @return
	 */
	public LinkPropertyDescriptionEntry getPropertyDescription(
			WorkId workId, WorkFile templateFile) {
		// The template name is first turned into its real TEMPLATE name and then into the HTML
		// display name. Entries are stored under the work id plus this HTML name, so the stored
		// and the default paths both carry the same file name.
		String orgFileName = FileLogic.getRealFileNameByType(
				templateFile.getFileName(), FileType.TEMPLATE);
		String htmlFileName = FileLogic.getDisplayFileNameByResourceAndType(
				orgFileName, FileType.HTML);
		PropertyDescriptionEntryAccessor descriptionEntryAccessor = new PropertyDescriptionEntryAccessor();
		// findBy yields null when nothing has been saved yet for this work and file; that case
		// takes the default branch.
		PropertyDescriptionEntry descriptionEntry = descriptionEntryAccessor
				.findBy(workId.getId(), htmlFileName);
		if (descriptionEntry != null) {
			return getLinkPropertyDescriptionEntryByPropertyDescriptionEntry(
					descriptionEntry, templateFile);
		} else {
			// The default entry has no id and only template-derived descriptions, with no values
			// or mappings.
			return getDefaultPropertyDescriptionEntry(htmlFileName, templateFile);
		}
	}

	/**
	 * save LinkPropertyDescriptionEntry
	 * 
	 * @param linkDescriptionEntry
	 */
	public void merge(LinkPropertyDescriptionEntry linkDescriptionEntry) {
		PropertyDescriptionEntryAccessor descriptionEntryAccessor = new PropertyDescriptionEntryAccessor();

		PropertyDescriptionEntry descriptionEntry = new PropertyDescriptionEntry();
		// The id comes from the input, so an entry that was read back earlier is merged onto its
		// stored record.
		descriptionEntry.setId(linkDescriptionEntry.getId());
		// The input holds the formal work id string; createWorkId turns it back into the internal
		// id, the reverse of getFormalId in the getters below.
		descriptionEntry.setWorkId(WorkId.createWorkId(
				linkDescriptionEntry.getWorkId()).getId());
		descriptionEntry.setFileName(linkDescriptionEntry.getFileName());
		// The object returned by merge replaces the local one, and its id, not the input's,
		// becomes the parent id for the descriptions saved next.
		descriptionEntry = (PropertyDescriptionEntry) descriptionEntryAccessor.merge(descriptionEntry);

		// description
		mergeDescription(descriptionEntry.getId(),
				linkDescriptionEntry
						.getDescriptionList());
	}

	/**
	 * get LinkPropertyDescriptionEntry by entry id
	 * 
	 * @param entryId
	 * @return
	 */
	public LinkPropertyDescriptionEntry getLinkPropertyDescriptionEntryByEntryId(
			long entryId) {
		// Fills only id, formal work id and file name; unlike getPropertyDescription, no
		// descriptions or default property URI are attached. Returns null for an unknown id.
		PropertyDescriptionEntryAccessor accessor = new PropertyDescriptionEntryAccessor();
		PropertyDescriptionEntry pEntry = accessor.findById(entryId);
		if (pEntry != null) {
			LinkPropertyDescriptionEntry lEntry = new LinkPropertyDescriptionEntry();
			WorkId workId = new WorkId(pEntry.getWorkId());
			lEntry.setId(pEntry.getId());
			lEntry.setWorkId(workId.getFormalId());
			lEntry.setFileName(pEntry.getFileName());
			return lEntry;
		} else {
			return null;
		}
	}

	/**
	 * get LinkPropertyDescription by description id
	 * 
	 * 
	 * @param descriptionId
	 * @return
	 */
	public LinkPropertyDescription getLinkPropertyDescriptionByDescriptionId(
			long descriptionId) {
		PropertyDescriptionAccessor accessor = new PropertyDescriptionAccessor();
		PropertyDescription pDescription = accessor.findById(descriptionId);
		if (pDescription != null) {
			// Simple conversion: the returned description has no values or mappings loaded.
			LinkPropertyDescription lDescription = getLinkPropertyDescriptionByPropertyDescription(pDescription);
			return lDescription;
		} else {
			return null;
		}
	}


	/**
	 * get LinkPropertyMapping by mapping id
	 * 
	 * @param mappingId
	 * @return
	 */
	public LinkPropertyMapping getLinkPropertyMappingByMappingId(long mappingId) {
		PropertyMappingAccessor accessor = new PropertyMappingAccessor();
		PropertyMapping pMapping = accessor.findById(mappingId);
		if (pMapping != null) {
			// Unlike the simple description lookup, this conversion includes the creator lookup
			// and status text.
			LinkPropertyMapping lMapping = getLinkPropertyMappingByPropertyMapping(pMapping);
			return lMapping;
		} else {
			return null;
		}
	}


	/**
	 * update mapping by mapping id
	 * 
	 * @param mappingId
	 * @param status
	 */
	public void responseToPropertyMapping(long mappingId, MappingStatus status) {
		// Only status and update date change; an unknown mapping id is silently ignored, and
		// nothing is reported back.
		Date now = new Date();
		PropertyMappingAccessor accessor = new PropertyMappingAccessor();
		PropertyMapping pMapping = accessor.findById(mappingId);
		if (pMapping != null) {
			pMapping.setStatus(status);
			pMapping.setUpdateDate(now);
			accessor.merge(pMapping);
		}
	}

	/**
	 * save description
	 * 
	 * @param entryId
	 * @param linkDescriptionList
	 */
	private void mergeDescription(long entryId,
			List<LinkPropertyDescription> linkDescriptionList) {
		PropertyDescriptionAccessor descriptionAccessor = new PropertyDescriptionAccessor();
		// Each description is merged before its children, because the values and mappings need the
		// id that merge returns.
		for (LinkPropertyDescription linkDescription : linkDescriptionList) {
			PropertyDescription description = new PropertyDescription();
			description.setId(linkDescription.getId());
			description.setEntryId(entryId);
			description.setProperty(linkDescription.getProperty());
			// The id is copied from the input as for the entry, so descriptions read back with ids
			// are merged onto their stored records.
			description = (PropertyDescription) descriptionAccessor.merge(description);

			// save description values and mappings
			mergeDescriptionValue(description.getId(),
					linkDescription.getDescriptionValueList());
			mergePropertyMapping(description.getId(),
					linkDescription.getMappingList());
		}
		
		// rebuild cache
		DataStoreCache cache = descriptionAccessor.getPersistenceManagerFactory().getDataStoreCache();
		// Runs after the loop, even for an empty list, so reads made after saving do not see stale
		// cached objects; evictAll clears every cached object, not only descriptions.
		cache.evictAll();
	}

	/**
	 * save description value
	 * 
	 * @param descriptionId
	 * @param linkDescriptionValueList
	 */
	private void mergeDescriptionValue(long descriptionId,
			List<LinkPropertyDescriptionValue> linkDescriptionValueList) {
		PropertyDescriptionValueAccessor accessor = new PropertyDescriptionValueAccessor();
		for (LinkPropertyDescriptionValue dValue : linkDescriptionValueList) {
			// Null elements are only logged; the check below then skips them instead of failing.
			if (dValue == null) {
				LOGGER.warn("this is debug message. dValue is null.");
			}
			// skip blank values
			if (dValue != null && StringUtils.isNotBlank(dValue.getValue())) {
				PropertyDescriptionValue descriptionValue = new PropertyDescriptionValue();
				descriptionValue.setId(dValue.getId());
				descriptionValue.setDescriptionId(descriptionId);
				descriptionValue.setLangCode(dValue.getLangCode());
				descriptionValue.setDescription(dValue.getValue());
				accessor.merge(descriptionValue);
			}
		}
	}

	/**
	 * save mapping
	 * 
	 * @param descriptionId
	 * @param mappingList
	 */
	private void mergePropertyMapping(long descriptionId,
			List<LinkPropertyMapping> mappingList) {
		// One timestamp serves the whole call, so every mapping saved together gets identical
		// create and update dates.
		Date date = new Date();
		// The logged-in user becomes the creator of each mapping saved here.
		LinKDataSessionUser sUser = (LinKDataSessionUser) CommonUtilAccessor
				.getLinkDataLoginLogic().getLoginUser();
		PropertyMappingAccessor accessor = new PropertyMappingAccessor();
		for (LinkPropertyMapping lMapping : mappingList) {
			if (StringUtils.isNotBlank(lMapping.getMapping())) {
				// No id or status is copied from the input, unlike descriptions and values; each
				// non-blank mapping is merged as a new object carrying only description id, text,
				// comment, creator and dates.
				PropertyMapping pMapping = new PropertyMapping();
				pMapping.setDescriptionId(descriptionId);
				pMapping.setMapping(lMapping.getMapping());
				pMapping.setComment(lMapping.getComment());
				pMapping.setCreatorId(sUser.getId());
				pMapping.setCreateDate(date);
				pMapping.setUpdateDate(date);
				accessor.merge(pMapping);
			}
		}
	}

	/**
	 * get LinkPropertyDescriptionEntry by PropertyDescriptionEntry
	 * 
	 * @param descriptionEntry
	 * @param templateFile
	 * @return
	 */
	private LinkPropertyDescriptionEntry getLinkPropertyDescriptionEntryByPropertyDescriptionEntry(
			PropertyDescriptionEntry descriptionEntry, WorkFile templateFile) {
		LinkPropertyDescriptionEntry linkDescriptionEntry = new LinkPropertyDescriptionEntry();
		WorkId workId = new WorkId(descriptionEntry.getWorkId());
		linkDescriptionEntry.setId(descriptionEntry.getId());
		linkDescriptionEntry.setWorkId(workId.getFormalId());
		linkDescriptionEntry.setFileName(descriptionEntry.getFileName());
		// The default property URI is rebuilt from the formal work id rather than stored on the
		// entry.
		linkDescriptionEntry.setDefaultPropertyUri(getResourceUri(workId
				.getFormalId()));
		// Stored descriptions are merged with the template's current properties, not returned as
		// stored.
		linkDescriptionEntry
				.setDescriptionList(getPropertyDescription(descriptionEntry,
						templateFile));

		return linkDescriptionEntry;
	}

	/**
	 * get LinkPropertyDescription
	 * 
	 * @param descriptionEntry
	 * @return
	 */
	private List<LinkPropertyDescription> getPropertyDescriptionList(
			PropertyDescriptionEntry descriptionEntry) {
		Index index = new Index(1000);
		PropertyDescriptionAccessor descriptionAccessor = new PropertyDescriptionAccessor();
		List<PropertyDescription> descriptionList = descriptionAccessor
				.findByEntryId(descriptionEntry.getId(), index);
		List<LinkPropertyDescription> list = new ArrayList<LinkPropertyDescription>();
		for (PropertyDescription description : descriptionList) {
			// Each stored description is loaded with its values and mappings, which costs two more
			// queries per description.
			LinkPropertyDescription linkDescription = getDetailLinkPropertyDescriptionByPropertyDescription(description);
			list.add(linkDescription);
		}
		return list;
	}

	/**
	 * get PropertyDescription
	 * 
	 * @param descriptionEntry
	 * @param templateFile
	 * @return
	 */
	private List<LinkPropertyDescription> getPropertyDescription(
			PropertyDescriptionEntry descriptionEntry, WorkFile templateFile) {
		// default
		List<LinkPropertyDescription> linkDefaultDescriptionList = getDefaultDescriptionList(templateFile);
		// db
		List<LinkPropertyDescription> descriptionList = getPropertyDescriptionList(descriptionEntry);
		// merge
		List<LinkPropertyDescription> list = new ArrayList<LinkPropertyDescription>();
		// The result follows the template's property list in order and size: a stored description
		// replaces the default when its property matches, and stored descriptions for properties
		// no longer in the template are dropped. Example: template properties A and B with stored
		// B and C give default A then stored B.
		for (LinkPropertyDescription defaultDescription : linkDefaultDescriptionList) {
			LinkPropertyDescription propDesc = getPropertyDescription(
					defaultDescription, descriptionList);
			if (propDesc != null) {
				list.add(propDesc);
			} else {
				list.add(defaultDescription);
			}
		}
		return list;
	}

	/**
	 * get default LinkPropertyDescriptionEntry
	 * 
	 * @param htmlFileName
	 * @param templateFile
	 * @return
	 */
	private LinkPropertyDescriptionEntry getDefaultPropertyDescriptionEntry(
			String htmlFileName, WorkFile templateFile) {
		LinkPropertyDescriptionEntry descriptionEntry = new LinkPropertyDescriptionEntry();
		// The id is left unset; the work id and file name are what identify the entry when it is
		// later saved.
		descriptionEntry.setWorkId(templateFile.getWorkId());
		descriptionEntry.setFileName(htmlFileName);
		descriptionEntry.setDefaultPropertyUri(getResourceUri(templateFile
				.getWorkId()));
		descriptionEntry
				.setDescriptionList(getDefaultDescriptionList(templateFile));
		return descriptionEntry;
	}

	/**
	 * get default LinkPropertyDescription List
	 * 
	 * @param templateFile
	 * @return
	 */
	private List<LinkPropertyDescription> getDefaultDescriptionList(WorkFile templateFile) {
		List<LinkPropertyDescription> list = new ArrayList<LinkPropertyDescription>();
		try {
			String workId = templateFile.getWorkId();
			// Opening the template or parsing it may throw IOException, which the catch below
			// logs; descriptions already added are still returned.
			LinkFile linkFile = workLogic.generateLinkFile(
					templateFile.getFileName(), templateFile.open());
			if (linkFile == null) {
				// No parsed file means no properties, so callers get an empty description list.
				return list;
			}

			// get propertyList
			List<LinkDataToolResource> propList = linkFile.getPropertyList();
			for (LinkDataToolResource resource : propList) {
				LinkPropertyDescription linkDescription = new LinkPropertyDescription();
				// The resource's own URI is preferred; otherwise a URI is built from the work id
				// and label, and when both are blank the property is null.
				String property = StringUtils.isNotBlank(resource.getUri()) ? resource
						.getUri() : getResourceLabelUri(
						workId, resource.getLabel());
				linkDescription.setProperty(property);
				list.add(linkDescription);
			}
		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
		}
		return list;
	}

	/**
	 * get default LinkPropertyDescriptionEntry resource uri
	 * 
	 * @param workId
	 * @return
	 */
	private String getResourceUri(String workId) {
		// Result is the link-data prefix, then "property/", the work id and "#"; a label URI is
		// this same string with the label appended.
		return LinkDataToolConstants.getInstance().getLinkdataUrlPrefix()
				+ "property/" + workId + "#";
	}

	/**
	 * get default LinkPropertyDescription resource uri
	 * 
	 * @param workId
	 * @param label
	 * @return
	 */
	private String getResourceLabelUri(String workId, String label) {
		// For prefix P, work id w1 and label name the result is P followed by property/w1#name; a
		// blank label gives null instead of a bare fragment.
		if (StringUtils.isNotBlank(label)) {
			return LinkDataToolConstants.getInstance().getLinkdataUrlPrefix()
					+ "property/" + workId + "#" + label;
		} else {
			return null;
		}
	}

	/**
	 * get LinkPropertyDescription
	 * 
	 * @param description
	 * @param linkDescriptionList
	 * @return
	 */
	private LinkPropertyDescription getPropertyDescription(
			LinkPropertyDescription description,
			List<LinkPropertyDescription> linkDescriptionList) {
		// The default's decoded property is compared with each stored property by exact string
		// equality; the first match in list order is returned, and null means no stored
		// description for this property.
		String property = description.getDecodeProperty();
		for (LinkPropertyDescription linkDescription : linkDescriptionList) {
			if (property.equals(linkDescription.getProperty())) {
				return linkDescription;
			}
		}
		return null;
	}

	/**
	 * get detail LinkPropertyDescription
	 * 
	 * @param description
	 * @return
	 */
	private LinkPropertyDescription getDetailLinkPropertyDescriptionByPropertyDescription(
			PropertyDescription description) {
		// The same Index value is handed to both the value query and the mapping query.
		Index index = new Index(1000);
		LinkPropertyDescription linkDescription = getLinkPropertyDescriptionByPropertyDescription(description);
		linkDescription
				.setDescriptionValueList(getDescriptionValueListByDescription(
						description, index));
		linkDescription.setMappingList(getPropertyMappingList(description,
				index));
		return linkDescription;
	}

	/**
	 * get simple Link PropertyDescription
	 * 
	 * @param description
	 * @return
	 */
	private LinkPropertyDescription getLinkPropertyDescriptionByPropertyDescription(
			PropertyDescription description) {
		// Copies only id, entry id and property; callers needing values or mappings use the detail
		// variant.
		LinkPropertyDescription linkDescription = new LinkPropertyDescription();
		linkDescription.setId(description.getId());
		linkDescription.setEntryId(description.getEntryId());
		linkDescription.setProperty(description.getProperty());
		return linkDescription;
	}

	/**
	 * get LinkPropertyDescriptionValue List by description
	 * 
	 * @param description
	 * @param index
	 * @return
	 */
	private List<LinkPropertyDescriptionValue> getDescriptionValueListByDescription(
			PropertyDescription description, Index index) {
		PropertyDescriptionValueAccessor accessor = new PropertyDescriptionValueAccessor();
		// Each stored value becomes a result value, with its description text moved into the value
		// field that mergeDescriptionValue reads back.
		List<PropertyDescriptionValue> descriptionValueList = accessor
				.findByDescriptionId(description.getId(), index);
		List<LinkPropertyDescriptionValue> list = new ArrayList<LinkPropertyDescriptionValue>();
		for (PropertyDescriptionValue descriptionValue : descriptionValueList) {
			LinkPropertyDescriptionValue dValue = new LinkPropertyDescriptionValue();
			dValue.setId(descriptionValue.getId());
			dValue.setDescriptionId(descriptionValue.getDescriptionId());
			dValue.setLangCode(descriptionValue.getLangCode());
			dValue.setValue(descriptionValue.getDescription());
			list.add(dValue);
		}
		return list;
	}

	/**
	 * get LinkPropertyMapping list
	 * 
	 * @param description
	 * @param index
	 * @return
	 */
	private List<LinkPropertyMapping> getPropertyMappingList(
			PropertyDescription description, Index index) {
		PropertyMappingAccessor accessor = new PropertyMappingAccessor();
		List<PropertyMapping> mappingList = accessor.findByDescriptionId(
				description.getId(), index);
		List<LinkPropertyMapping> list = new ArrayList<LinkPropertyMapping>();
		for (PropertyMapping pMapping : mappingList) {
			// Each conversion performs its own creator lookup, so n mappings mean n user lookups.
			LinkPropertyMapping lMapping = getLinkPropertyMappingByPropertyMapping(pMapping);
			list.add(lMapping);
		}
		return list;
	}

	/**
	 * get LinkPropertyMapping
	 * 
	 * @param pMapping
	 * @return
	 */
	private LinkPropertyMapping getLinkPropertyMappingByPropertyMapping(
			PropertyMapping pMapping) {
		// A missing status stays null instead of failing on toString; otherwise its string form is
		// what the result object carries.
		String status = (pMapping.getStatus() != null) ? pMapping.getStatus()
				.toString() : null;
		LinkPropertyMapping lMapping = new LinkPropertyMapping();
		lMapping.setId(pMapping.getId());
		lMapping.setDescriptionId(pMapping.getDescriptionId());
		lMapping.setMapping(pMapping.getMapping());
		lMapping.setComment(pMapping.getComment());
		lMapping.setStatus(status);
		// The creator id is resolved at read time, so the returned user reflects the current user
		// record rather than anything stored with the mapping.
		lMapping.setCreator(userCommonLogic.getUserByUserId(pMapping.getCreatorId()));
		
		lMapping.setCreateDate(pMapping.getCreateDate());
		return lMapping;
	}
}
