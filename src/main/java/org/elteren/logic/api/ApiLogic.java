/*
 * Builds the platform's outward data views from stored records and uploaded tab-separated files.
 * Six relation builders page through one database table each, 1000 rows at a time, and turn each
 * row into a directed graph edge between work, application or user nodes. Two streaming converters
 * read a work file line by line, skip '#' metadata lines and write delimited rows to a
 * caller-supplied writer. Dataset JSON in Data Package layout, an RSS feed of the newest public
 * files, and R code descriptors are built from the work details that the injected logic beans
 * return.
 */
package org.elteren.logic.api;

import com.sun.syndication.feed.synd.SyndEntry;
import com.sun.syndication.feed.synd.SyndEntryImpl;
import com.sun.syndication.feed.synd.SyndFeed;
import com.sun.syndication.feed.synd.SyndFeedImpl;
import com.sun.syndication.feed.synd.SyndImage;
import com.sun.syndication.feed.synd.SyndImageImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.io.input.BOMInputStream;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.apache.log4j.Logger;
import org.elteren.action.linkwork.RCodeInfo;
import org.elteren.common.util.LinkCommonFileUtils;
import org.elteren.entity.param.AppId;
import org.elteren.entity.param.WorkId;
import org.elteren.entity.result.LinkCollaborator;
import org.elteren.entity.result.LinkLicense;
import org.elteren.entity.result.LinkPropertyDescription;
import org.elteren.entity.result.LinkPropertyDescriptionEntry;
import org.elteren.entity.result.LinkPropertyDescriptionValue;
import org.elteren.entity.result.LinkReference;
import org.elteren.entity.result.LinkTag;
import org.elteren.entity.result.LinkUser;
import org.elteren.entity.result.LinkWebsite;
import org.elteren.entity.result.LinkWork;
import org.elteren.entity.result.common.DownloadFile;
import org.elteren.entity.support.api.GraphRelation;
import org.elteren.entity.support.api.GraphRelationList;
import org.elteren.entity.support.api.GraphRelationType;
import org.elteren.entity.support.api.Node;
import org.elteren.logic.FileLogic;
import org.elteren.logic.PropertyLogic;
import org.elteren.logic.WorkLogic;
import org.elteren.logic.user.UserCommonLogic;
import org.elteren.service.accessor.db.ApplicationAccessor;
import org.elteren.service.accessor.db.ApplicationPreferenceAccessor;
import org.elteren.service.accessor.db.ApplicationWorkFileAccessor;
import org.elteren.service.accessor.db.FileResourceAccessor;
import org.elteren.service.accessor.db.UserFollowAccessor;
import org.elteren.service.accessor.db.WorkPreferenceAccessor;
import org.elteren.service.entity.db.Application;
import org.elteren.service.entity.db.ApplicationPreference;
import org.elteren.service.entity.db.ApplicationWorkFile;
import org.elteren.service.entity.db.FileResource;
import org.elteren.service.entity.db.UserFollow;
import org.elteren.service.entity.db.WorkPreference;
import org.elteren.service.entity.file.WorkFile;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.FileType;
import org.elteren.service.entity.type.Language;
import org.elteren.service.entity.type.PreferenceType;
import org.elteren.util.CommonUtils;
import org.elteren.util.SystemProperties;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Suppresses the unchecked warnings raised by adding to the raw JSON collections and by the raw
 * Iterator over description values.
 */
@SuppressWarnings("unchecked")
@Component
public class ApiLogic {

	private static final Logger LOGGER = Logger.getLogger(ApiLogic.class);

	/**
	 * Ends each converted data row, while the header line is written with println and so uses the
	 * platform line separator.
	 */
	final static String CRLF = "\r\n";
	private static final String LINK_DATA_URL_REG_EXP = "^http[s]?://.*/work/(rdf+[0-9]{1}s[0-9]{1,9}i)/.*";

	/**
	 * Used as the uri of schema field 0, the subject column of every resource.
	 */
	private static final String RDF_ABOUT = "http://www.w3.org/1999/02/22-rdf-syntax-ns#about";

	private static final String DATAPACKAGE_VERSION = "1.0-beta.3";
	/**
	 * FastDateFormat is thread-safe, so this one instance is shared by every request; output
	 * includes the time zone offset.
	 */
	private static final FastDateFormat ISO8601 = DateFormatUtils.ISO_DATETIME_TIME_ZONE_FORMAT;

	@Autowired
	private UserCommonLogic userCommonLogic;
	@Autowired
	private WorkLogic workLogic;
	@Autowired
	private FileLogic fileLogic;
	@Autowired
	private PropertyLogic propertyLogic;

	/**
	 * Each file that carries a URL pointing at another work becomes a REUSE edge from that
	 * referenced work to the work owning the file.
	 */
	public GraphRelationList getReuseRelationList() {
		FileResourceAccessor accessor = new FileResourceAccessor();
		List<FileResource> list = new ArrayList<FileResource>();
		List<FileResource> oList;
		boolean loop = true;
		while (loop) {
			// Passes the number of rows gathered so far with a page size of 1000; a full page of
			// 1000 means more may follow. With 2000 rows the third call returns 0 and ends the
			// loop.
			oList = accessor.findByNotNullUrl(new Index(list.size(),
					1000));
			list.addAll(oList);

			if (1000 == oList.size()) {
				loop = true;
			} else {
				loop = false;
			}
		}
		LOGGER.info("getReuseRelationList : " + list.size());
		GraphRelationList graphRelationList = new GraphRelationList();
		for (FileResource fileResource : list) {
			// Null when the URL is not a work URL; such files are skipped, so REUSE covers links
			// between works only.
			String fromId = getIdFromUrl(fileResource.getUrl());
			if (StringUtils.isNotBlank(fromId)) {
				String toId = new WorkId(fileResource.getWorkId())
						.getFormalId();
				Node from = new Node(fromId, getWorkUrl(fromId));
				Node to = new Node(toId, getWorkUrl(toId));
				GraphRelation graphRelation = new GraphRelation(from, to,
						GraphRelationType.REUSE);
				graphRelationList.add(graphRelation);
			}
		}
		return graphRelationList;
	}

	public GraphRelationList getForkRelationList() {
		ApplicationAccessor accessor = new ApplicationAccessor();
		List<Application> list = new ArrayList<Application>();
		List<Application> oList;
		boolean loop = true;
		while (loop) {
			oList = accessor.getForkedApplicationList(new Index(list.size(),
					1000));
			list.addAll(oList);

			if (1000 == oList.size()) {
				loop = true;
			} else {
				loop = false;
			}
		}
		LOGGER.info("getForkRelationList : " + list.size());
		GraphRelationList graphRelationList = new GraphRelationList();
		for (Application application : list) {
			// The edge runs from the application that was forked to the new fork.
			String fromId = new AppId(application.getForkId()).getFormalId();
			String toId = new AppId(application.getId()).getFormalId();
			Node from = new Node(fromId, getApplicationUrl(fromId));
			Node to = new Node(toId, getApplicationUrl(toId));
			GraphRelation graphRelation = new GraphRelation(from, to,
					GraphRelationType.FORK);
			graphRelationList.add(graphRelation);
		}
		return graphRelationList;
	}

	/**
	 * Edges run from a work to each application that loads one of its files.
	 */
	public GraphRelationList getLoadedRelationList() {
		ApplicationWorkFileAccessor accessor = new ApplicationWorkFileAccessor();
		List<ApplicationWorkFile> list = new ArrayList<ApplicationWorkFile>();
		List<ApplicationWorkFile> oList;
		boolean loop = true;
		while (loop) {
			oList = accessor.getApplicationWorkFileList(new Index(list.size(),
					1000));
			list.addAll(oList);
			// Logs the size of every page, unlike the other builders, which log only the total.
			LOGGER.info("--- sub loop : getLoadedRelationList : " + oList.size());
			if (1000 == oList.size()) {
				loop = true;
			} else {
				loop = false;
			}
		}
		LOGGER.info("getLoadedRelationList : " + list.size());
		GraphRelationList graphRelationList = new GraphRelationList();
		for (ApplicationWorkFile appWorkFile : list) {
			String fromId = new WorkId(appWorkFile.getWorkId()).getFormalId();
			String toId = new AppId(appWorkFile.getAppId()).getFormalId();
			Node from = new Node(fromId, getWorkUrl(fromId));
			Node to = new Node(toId, getApplicationUrl(toId));
			GraphRelation graphRelation = new GraphRelation(from, to,
					GraphRelationType.LOADED);
			graphRelationList.add(graphRelation);
		}
		return graphRelationList;
	}

	public GraphRelationList getRateDataRelationList() {
		WorkPreferenceAccessor accessor = new WorkPreferenceAccessor();
		List<WorkPreference> list = new ArrayList<WorkPreference>();
		List<WorkPreference> oList;
		boolean loop = true;
		while (loop) {
			oList = accessor.getWorkPreferenceList(new Index(list.size(),
					1000));
			list.addAll(oList);

			if (1000 == oList.size()) {
				loop = true;
			} else {
				loop = false;
			}
		}
		LOGGER.info("getRateDataRelationList : " + list.size());
		GraphRelationList graphRelationList = new GraphRelationList();
		for (WorkPreference preference : list) {
			long userId = preference.getUser().getId();
			LinkUser linkUser = userCommonLogic.getUserByUserId(userId);
			// Preferences whose user is not available are left out of the graph.
			if (linkUser.isAvailable()) {
				String account = linkUser.getAccount();
				String toId = new WorkId(preference.getWork().getId())
						.getFormalId();
				Node from = new Node(account, getUserUrl(account));
				Node to = new Node(toId, getWorkUrl(toId));
				// Only LIKE maps to the like type; any other preference type, null included,
				// becomes the unlike type.
				GraphRelationType type = PreferenceType.LIKE.equals(preference
						.getType()) ? GraphRelationType.RATE_DATA_LIKE
						: GraphRelationType.RATE_DATA_UNLIKE;
				GraphRelation graphRelation = new GraphRelation(from, to, type);
				graphRelationList.add(graphRelation);
			}
		}
		return graphRelationList;
	}

	public GraphRelationList getRateAppRelationList() {
		ApplicationPreferenceAccessor accessor = new ApplicationPreferenceAccessor();
		List<ApplicationPreference> list = new ArrayList<ApplicationPreference>();
		List<ApplicationPreference> oList;
		boolean loop = true;
		while (loop) {
			oList = accessor
					.getApplicationPreferenceList(new Index(list.size(),
							1000));
			list.addAll(oList);

			if (1000 == oList.size()) {
				loop = true;
			} else {
				loop = false;
			}
		}
		LOGGER.info("getRateAppRelationList : " + list.size());
		GraphRelationList graphRelationList = new GraphRelationList();
		for (ApplicationPreference preference : list) {
			long userId = preference.getUser().getId();
			LinkUser linkUser = userCommonLogic.getUserByUserId(userId);
			// Same user filter and LIKE mapping as for work ratings, applied to application nodes.
			if (linkUser.isAvailable()) {
				String account = linkUser.getAccount();
				String toId = new AppId(preference.getApp().getId())
						.getFormalId();
				Node from = new Node(account, getUserUrl(account));
				Node to = new Node(toId, getApplicationUrl(toId));
				GraphRelationType type = PreferenceType.LIKE.equals(preference
						.getType()) ? GraphRelationType.RATE_APP_LIKE
						: GraphRelationType.RATE_APP_UNLIKE;
				GraphRelation graphRelation = new GraphRelation(from, to, type);
				graphRelationList.add(graphRelation);
			}
		}
		return graphRelationList;
	}

	public GraphRelationList getFollowRelationList() {
		UserFollowAccessor accessor = new UserFollowAccessor();
		List<UserFollow> list = new ArrayList<UserFollow>();
		List<UserFollow> oList;
		boolean loop = true;
		while (loop) {
			oList = accessor.getFollowList(new Index(list.size(),
					1000));
			list.addAll(oList);

			if (1000 == oList.size()) {
				loop = true;
			} else {
				loop = false;
			}
		}
		LOGGER.info("getFollowRelationList : " + list.size());
		GraphRelationList graphRelationList = new GraphRelationList();
		for (UserFollow follow : list) {
			long followerId = follow.getFollowerUser().getId();
			long followeeId = follow.getFollowingUser().getId();
			LinkUser linkFollower = userCommonLogic.getUserByUserId(followerId);
			LinkUser linkFollowee = userCommonLogic.getUserByUserId(followeeId);
			// Both ends must be available users, otherwise the follow is dropped.
			if (linkFollower.isAvailable() && linkFollowee.isAvailable()) {
				String followerAccount = linkFollower.getAccount();
				String followeeAccount = linkFollowee.getAccount();
				Node from = new Node(followerAccount,
						getUserUrl(followerAccount));
				Node to = new Node(followeeAccount, getUserUrl(followeeAccount));
				GraphRelation graphRelation = new GraphRelation(from, to,
						GraphRelationType.FOLLOW);
				graphRelationList.add(graphRelation);
			}
		}

		return graphRelationList;
	}

	/**
	 * Copies a work file as delimited text. The header comes from the file's metadata and each
	 * data field passes through the '|' expansion and then the output type's field encoding.
	 */
	public void processCharSeparetedValue(WorkFile workFile, PrintWriter pw,
			DataFileType type) {
		TsvRMetadata data = new TsvRMetadata(workFile);

		pw.println(data.getFirstLine(type));
		BufferedReader br = null;
		int propHeaderLength = 0;

		try {
			InputStream is = new BOMInputStream(workFile.open());

			br = new BufferedReader(new InputStreamReader(is,
					Charset.forName("UTF-8")));

			String oneLine = null;
			while ((oneLine = br.readLine()) != null) {
				// Any line starting with '#' is metadata and is not copied; only the "#property"
				// line is measured, giving the column count that later decides delimiter trimming.
				if (oneLine.startsWith("#")) {
					if (oneLine.trim().startsWith("#property".trim())) {
						propHeaderLength = oneLine.split("\t").length;
					}
					continue;
				}
				
				// The -1 limit keeps trailing empty fields, so "a\t\t" yields three values and the
				// row keeps its column count.
				String values[] = oneLine.split("\t" , -1);
				StringBuilder sb = new StringBuilder();
				for (String value : values) {
					sb.append(type.processOneField(processValue(value, data)));
					sb.append(type.getDelimiter());
				}
				/* valuesとheaderの数が一致する場合は末尾の区切り文字を削除する */
				if (values.length == propHeaderLength) {
					// Drops the single trailing character, the last delimiter. Rows whose field
					// count differs from the property header, and every row when no "#property"
					// line was seen (length stays 0), keep that trailing delimiter.
					pw.print(sb.deleteCharAt(sb.length() - 1).toString() + CRLF);
				} else {
					pw.print(sb.toString() + CRLF);
				}
			}
		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					LOGGER.error(e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * Same conversion, but the first column becomes a resolvable subject URI and the header's
	 * first cell is renamed to match.
	 */
	public void getTsvRLikeFormatWithSubjectURiAdded(WorkFile workFile,
			String workId, PrintWriter pw, DataFileType type) {
		TsvRMetadata data = new TsvRMetadata(workFile);

		String header = data.getFirstLine(type);
		String fileName = LinkCommonFileUtils.removeExtention(workFile.getFileName());
		// Only the first occurrence of the file name in the header, the first cell, is swapped.
		header = StringUtils.replaceOnce(header, fileName, "SubjectURI");
		pw.println(header);

		BufferedReader br = null;

		try {
			InputStream is = new BOMInputStream(workFile.open());

			br = new BufferedReader(new InputStreamReader(is,
					Charset.forName("UTF-8")));

			String oneLine = null;
			while ((oneLine = br.readLine()) != null) {
				if (oneLine.startsWith("#")) {
					continue;
				}
				// Without a limit, split drops trailing empty fields, so a row may come out
				// shorter than the header.
				String values[] = oneLine.split("\t");

				StringBuilder sb = new StringBuilder();
				int count = 0;

				for (String value : values) {
					// The first cell is turned into a fragment URI: with workId "w1" and cell
					// "r5", the value becomes the system URL + "resource/w1#r5" before encoding.
					if (count == 0) {
						value = SystemProperties.getInstance().getSystemUrl()
								+ "resource/" + workId + "#" + value;
					}
					sb.append(type.processOneField(processValue(value, data)));
					sb.append(type.getDelimiter());
					count++;
				}
				// Safe on any line, since split always yields at least one value and a delimiter
				// was appended after it.
				pw.print(sb.deleteCharAt(sb.length() - 1).toString() + CRLF);
			}
		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					LOGGER.error(e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * Applies the metadata's value processing to each '|'-separated part and rejoins them with
	 * '|': "a|b" becomes processed "a" + "|" + processed "b". Split drops trailing empty parts, so
	 * "a|" returns just processed "a".
	 */
	private String processValue(String oneValue, TsvRMetadata data) {

		if (oneValue.contains("|")) {

			StringBuilder sb = new StringBuilder();
			String parts[] = oneValue.split("\\|");
			for (String part : parts) {
				sb.append(data.processOneValue(part));
				sb.append("|");
			}
			// Guards the input "|", whose split gives no parts at all and leaves the builder
			// empty; the result is then "".
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			return sb.toString();
		}
		return data.processOneValue(oneValue);
	}

	/**
	 * Dataset JSON for a whole work: the shared package fields plus work-level licenses and one
	 * resource entry per file in the work's file map.
	 */
	public JSONObject getDatasetInfoJson(WorkId workId) {
		LinkWork linkWork = workLogic.getDetailWorkById(workId.getId());
		// DataPackage Format
		JSONObject result = createDatapackageJson(linkWork);
		result.put("name", linkWork.getName());
		// Collects license URLs in a set so a license shared by several files is listed once; set
		// iteration gives no fixed order.
		Set<String> licSet = new HashSet<>();
		for (DownloadFile downloadFile : linkWork.getFileMap().values()) {
			LinkLicense lic = downloadFile.getLicense();
			if (lic != null) {
				licSet.add(lic.getUrl());
			}
		}

		JSONArray licAry = new JSONArray();
		for (String lic : licSet) {
			JSONObject oneLicJson = new JSONObject();
			oneLicJson.put("url", lic);
			licAry.add(oneLicJson);
		}
		result.put("licenses", licAry);
		result.put("title", linkWork.getName());
		// The work's update date, while each resource below takes its file's modification time.
		result.put("last_modified", ISO8601.format(linkWork.getUpdateDate()));
		JSONArray resouceAry = new JSONArray();

		for (DownloadFile downloadFile : linkWork.getFileMap().values()) {
			// Resolves the stored user file by the name recorded for the download entry, so the
			// file must exist on disk for lastModified and the metadata to be read.
			WorkFile workFile = fileLogic.getWorkFile(workId.getId(),
					downloadFile.getUser().getFileName(), FileType.USER);
			TsvRMetadata data = new TsvRMetadata(workFile);
			String fileLastModified = ISO8601.format(new Date(workFile.getFile()
					.lastModified()));
			LinkPropertyDescriptionEntry entry = propertyLogic.getPropertyDescription(workId, workFile);
			JSONObject res = getResourceInfoJson(data, fileLastModified,
					downloadFile, entry);
			LinkLicense lic = downloadFile.getLicense();
			// Files without a license get no licenses key in their resource entry.
			if (lic != null) {
				JSONObject oneLic = new JSONObject();
				oneLic.put("url", lic.getUrl());
				JSONArray oneLicAry = new JSONArray();
				oneLicAry.add(oneLic);
				res.put("licenses", oneLicAry);
			}
			resouceAry.add(res);
		}
		result.put("resources", resouceAry);

		return result;
	}
	
	/**
	 * Fields common to both dataset JSON forms, filled from work details: description, references
	 * and websites merged into one source list, tags as keywords, an image URL built from the work
	 * id, the creator as sole maintainer, and the collaborators.
	 */
	private JSONObject createDatapackageJson(LinkWork linkWork){
		JSONObject result = new JSONObject();
		result.put("datapackage_version", DATAPACKAGE_VERSION);
		// Data Package Metadadata property
		result.put("description", linkWork.getDescription());
		// sourceの実装
		JSONArray sourceAry = new JSONArray();
		List<LinkReference> refList = linkWork.getReferenceList();
		// References are added before websites, and both use the same "Web" key.
		for (LinkReference ref : refList) {
			JSONObject refJson = new JSONObject();
			refJson.put("Web", ref.getReference());
			sourceAry.add(refJson);
		}
		List<LinkWebsite> webList = linkWork.getWebsiteList();
		for (LinkWebsite ref : webList) {
			JSONObject refJson = new JSONObject();
			refJson.put("Web", ref.getWebsite());
			sourceAry.add(refJson);
		}
		result.put("source", sourceAry);

		// keywords実装
		List<LinkTag> tagList = linkWork.getTagList();
		JSONArray tagAry = new JSONArray();
		for (LinkTag tag : tagList) {
			tagAry.add(tag.getName());
		}
		result.put("keywords", tagAry);
		// image実装
		result.put("image", SystemProperties.getInstance().getSystemUrl() + "download/image/work/" + linkWork.getWorkId());
		// maintainers実装
		LinkUser creator = linkWork.getCreator();
		JSONArray creatorAry = new JSONArray();
		JSONObject creatorJson = new JSONObject();
		creatorJson.put("name", creator.getName());
		creatorJson.put("web", UserCommonLogic.getUserHomePage(creator.getAccount()));
		creatorAry.add(creatorJson);
		result.put("maintainers", creatorAry);
		// collabrator情報
		List<LinkCollaborator> collabratorList = linkWork.getCollaboratorList();
		JSONArray collabratorAry = new JSONArray();
		for (LinkCollaborator collabrator : collabratorList) {
			// The creator is skipped here because it is already listed under maintainers.
			if (collabrator.getId() == creator.getUserId()) {
				continue;
			}
			JSONObject collabratorJson = new JSONObject();
			collabratorJson.put("name", collabrator.getCollaborator());
			collabratorJson.put(
					"web",
					UserCommonLogic.getUserHomePage(collabrator
							.getAccount()));
			collabratorAry.add(collabratorJson);
		}
		result.put("contributors", collabratorAry);
		// publisher
		result.put("publisher", "http://elteren.org");
		return result;
	}

	/**
	 * Dataset JSON for one file of a work: name and title come from the file, and licenses,
	 * version and last_modified are file-level.
	 */
	public JSONObject getDatasetInfoJson(WorkId workId, WorkFile workFile) {
		TsvRMetadata data = new TsvRMetadata(workFile);
		LinkWork linkWork = workLogic.getDetailWorkById(workId.getId());
		// DataPackage Format
		JSONObject result = createDatapackageJson(linkWork);
		result.put("name", data.getFileName());
		
		// licenses実装
		DownloadFile downloadFile = workLogic.getDownloadFile(workId, workFile.getResource(), FileType.USER);
		LinkLicense lic = downloadFile.getLicense();
		// When the file has no license the licenses key is left out.
		if (lic != null) {
			JSONObject oneLic = new JSONObject();
			oneLic.put("url", lic.getUrl());
			JSONArray licAry = new JSONArray();
			licAry.add(oneLic);
			result.put("licenses", licAry);
		}
		// title実装
		result.put("title", data.getFileName());

		result.put("version", workFile.getFileVersion());
		// Formats the file's modification time once and reuses the same string for the package and
		// its single resource.
		String lastModified = ISO8601.format(new Date(workFile.getFile()
				.lastModified()));
		// last_modified実装
		result.put("last_modified", lastModified);
		
		LinkPropertyDescriptionEntry entry = propertyLogic.getPropertyDescription(workId, workFile);

		// resources実装
		JSONObject resouce = getResourceInfoJson(data, lastModified, downloadFile, entry);
		JSONArray resouceAry = new JSONArray();
		resouceAry.add(resouce);
		result.put("resources", resouceAry);
		return result;
	}


	/**
	 * Builds a resource entry with a schema whose field 0 is the subject column and fields 1..n
	 * follow the file's properties in order. The renamed-property and object-type lists are read
	 * by the same index, so they must be at least as long as the raw property list.
	 */
	private JSONObject getResourceInfoJson(TsvRMetadata data,
			String lastmodified, DownloadFile downloadFile, LinkPropertyDescriptionEntry entry) {
		JSONArray propAry = new JSONArray();

		JSONObject firstColumn = new JSONObject();
		firstColumn.put("id", "0");
		firstColumn.put("label", data.getFileName());
		firstColumn.put("uri", RDF_ABOUT);
		firstColumn.put("type", "string");
		propAry.add(firstColumn);
		
		List<LinkPropertyDescription> descList = entry.getDescriptionList();

		for (int i = 0; i < data.getRawPropertyList().size(); i++) {
			JSONObject oneColumn = new JSONObject();
			// Ids are shifted by one because id 0 is the subject column.
			int index = i + 1;
			oneColumn.put("id", index + "");
			oneColumn.put("label", data.getRenamedProperty().get(i));
			String propUri = data.getRawPropertyList().get(i);
			propUri = data.processOneValue(propUri);
			// The uri key is set only when the processed property is a well-formed URL; otherwise
			// the field carries just a label.
			if (CommonUtils.isFormalUrl(propUri)) {
				oneColumn.put("uri", propUri);
			}
			String type = data.getRawObjectTypeXsd().get(i);
			// Keeps the part before the first colon: "int:x" gives type "int".
			if (type.contains(":")) {
				type = type.substring(0, type.indexOf(":"));
			}
			oneColumn.put("type", type);
			
			/* propertyの説明を追加 */
			for (LinkPropertyDescription desc : descList) {
				// Matches descriptions on the processed property value, the same string used for
				// uri above.
				if (!desc.getProperty().equals(propUri)) {
					continue;
				}
				Iterator valueIterator = desc.getDescriptionValueList().iterator();
				// Takes only the first description value, and the break stops at the first
				// matching description.
				if (valueIterator.hasNext()) {
					LinkPropertyDescriptionValue value = (LinkPropertyDescriptionValue)valueIterator.next();
					value.getValue();
					oneColumn.put("description", value.getValue());
				}
				break;
			}

			propAry.add(oneColumn);
		}

		JSONObject oneSchema = new JSONObject();
		oneSchema.put("fields", propAry);
		JSONObject oneResource = new JSONObject();
		// The resource points at the file's CSV download, hence the fixed csv format and mimetype.
		oneResource.put("url", downloadFile.getCsvUrl());
		
		oneResource.put("id", data.getFileName());
		oneResource.put("format", "csv");
		oneResource.put("mimetype", "text/csv");
		oneResource.put("last_modified", lastmodified);
		oneResource.put("schema", oneSchema);

		return oneResource;
	}

	/**
	 * Returns the captured id or null. The pattern is compiled on every call, and callers pass
	 * only URLs from the not-null URL query.
	 */
	private String getIdFromUrl(String url) {
		Pattern p = Pattern.compile(LINK_DATA_URL_REG_EXP);
		Matcher m = p.matcher(url);
		if (m.matches()) {
			return m.group(1);
		}
		return null;
	}

	private String getWorkUrl(String workId) {
		return SystemProperties.getInstance().getSystemUrl() + "work/" + workId;
	}

	/**
	 * Applications use a separate base URL from works and users.
	 */
	private String getApplicationUrl(String appId) {
		return SystemProperties.getInstance().getAppLinkdataSystemUrl() + "app/" + appId;
	}

	private String getUserUrl(String account) {
		return SystemProperties.getInstance().getSystemUrl() + "user/" + account;
	}
	
	/**
	 * RSS 2.0 feed with fixed channel fields and an entry list limited to numOfFile.
	 */
	public SyndFeed getAllFileMetadata(int numOfFile) {
		SyndFeed feed = new SyndFeedImpl();
		feed.setFeedType("rss_2.0");		
		feed.setTitle("linkdataの全ファイルの情報です。");
		feed.setDescription("linkdataの全ファイルの情報です。");
		feed.setLink("http://elteren.org/");
		feed.setPublishedDate(new Date());
		feed.setLanguage(Language.getDefault().getCode());
		SyndImage syndImage = new SyndImageImpl();
		syndImage.setTitle("elteren.org");
		syndImage.setUrl("http://elteren.org/img/linkdata_image.png");
		syndImage.setLink("http://elteren.org/");
		feed.setImage(syndImage);
		feed.setEntries(getSyndEntryList(numOfFile));
		return feed;
	}

	/**
	 * 最新のデータファイルをnumOfFile件返す（非公開のworkのファイルは除く）
	 * @param numOfFile
	 * @return
	 */
	private List<SyndEntry> getSyndEntryList(int numOfFile) {
		List<SyndEntry> entryList = new ArrayList<SyndEntry>();
		for (FileResource file : new FileResourceAccessor().findLatest()) {
			// Checked before each file, so at most numOfFile entries are built; with 0 the list is
			// empty, and a negative count never matches, so every qualifying file is taken.
			if (entryList.size() == numOfFile) {
				break;
			}
			LinkWork work = workLogic.getLinkWorkById(file.getWorkId());
			// Skipped files do not count toward the limit, so later files fill their places.
			if (!work.isAvailable() || work.isPrivate()) {
				continue;
			}
			SyndEntry entry = new SyndEntryImpl();
			entry.setTitle(file.getFileName());
			entry.setLink(getWorkUrl(work.getWorkId()));
			// The author is the creator's profile URL rather than a name.
			entry.setAuthor(getUserUrl(userCommonLogic.getUserByUserId(file.getCreatorId()).getAccount()));
			entry.setPublishedDate(file.getCreateDate());
			entryList.add(entry);
		}
		return entryList;
	}
	
	/**
	 * One descriptor per file in the work, each pairing the stored file's resource with the
	 * download entry's R TSV URL.
	 */
	public List<RCodeInfo> getRCodeInfoList(WorkId workId) {
		LinkWork linkWork = workLogic.getDetailWorkById(workId.getId());
		List<RCodeInfo> result = new ArrayList<RCodeInfo>();
		
		for (DownloadFile downloadFile : linkWork.getFileMap().values()) {
			WorkFile workFile = fileLogic.getWorkFile(workId.getId(), downloadFile.getUser().getFileName(), FileType.USER);
			RCodeInfo info = new RCodeInfo(workFile.getResource(), downloadFile.getRtsvUrl());
			result.add(info);
		}
		
		return result;
	}
	
	/**
	 * Looks up the download entry for the given file, then delegates to the single-entry form.
	 */
	public List<RCodeInfo> getRCodeInfoList(WorkId workId, WorkFile workFile) {
		DownloadFile downloadFile = workLogic.getDownloadFile(workId, workFile.getResource(), FileType.USER);
		return getRCodeInfoList(downloadFile);
	}
	
	public List<RCodeInfo> getRCodeInfoList(DownloadFile downloadFile) {
		List<RCodeInfo> result = new ArrayList<RCodeInfo>();
		// The resource comes from the entry's formatted user resource, not from a stored file, and
		// the list always holds this one item.
		RCodeInfo info = new RCodeInfo(downloadFile.getUser().getFormattedResource(), downloadFile.getRtsvUrl());
		result.add(info);
		return result;
	}
}
