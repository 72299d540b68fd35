/*
 * Manages work tags: it turns tag names into Tag entities (creating new ones or recounting
 * existing ones), converts Tag and WorkTag rows into LinkTag view objects, builds a tag cloud, and
 * deletes tags after archiving them. Data access goes through accessor objects created per call,
 * except for a cached CityAccessor. addCount, subCount and resetCount derive a tag's count from
 * the number of works linked to it, not from the stored count. City tags hold a numeric city id
 * plus Tag.CITY_TAG_SUFFIX as their name, which the detail methods parse to pull names,
 * prefecture, MIC code and coordinates from City and Prefecture rows. The "LODチャレンジ" tag has no
 * row of its own: it is built in memory and counted from a statistic.
 */
package org.elteren.logic;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.elteren.common.logic.statistics.StatisticsWorkLogic;
import org.elteren.common.result.LinkStatistic;
import org.elteren.common.util.LinkCommonStringUtils;
import org.elteren.entity.param.LinKDataSessionUser;
import org.elteren.entity.result.LinkTag;
import org.elteren.entity.type.PrimaryTag;
import org.elteren.service.accessor.db.CityAccessor;
import org.elteren.service.accessor.db.DeleteTagAccessor;
import org.elteren.service.accessor.db.DeleteWorkTagAccessor;
import org.elteren.service.accessor.db.PrefectureAccessor;
import org.elteren.service.accessor.db.TagAccessor;
import org.elteren.service.accessor.db.WorkTagAccessor;
import org.elteren.service.entity.db.City;
import org.elteren.service.entity.db.DeleteTag;
import org.elteren.service.entity.db.DeleteWorkTag;
import org.elteren.service.entity.db.Prefecture;
import org.elteren.service.entity.db.Tag;
import org.elteren.service.entity.db.WorkTag;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.SecurityLevel;
import org.elteren.service.entity.type.SortOrder;
import org.elteren.service.entity.type.StatisticsKey;
import org.elteren.service.entity.type.TagCategory;
import org.mcavallo.opencloud.Cloud;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TagLogic {
	private static final Logger LOGGER = Logger.getLogger(TagLogic.class);
	/**
	 * Resolves a display name from the JSON-encoded name strings stored on City and Prefecture
	 * rows.
	 */
	@Autowired private LanguageLogic languageLogic;

	/**
	 * Filled lazily by getCityAccessor and reused after that; the local variables of the same name
	 * in the detail methods shadow this field.
	 */
	private CityAccessor cityAccessor;
	private PrefectureAccessor prefectureAccessor;

	/**
	 * Joins the names of non-city tags with commas, keeping list order; with no such tags the
	 * result is an empty string.
	 */
	public String getTagListString(List<LinkTag> linkTagList) {
		List<String> tagList = new ArrayList<>();
		for (LinkTag linkTag: linkTagList) {
			if(!linkTag.isCityTag()) {
				tagList.add(linkTag.getName());
			}
		}
		return StringUtils.join(tagList, ",");
	}

	/**
	 * Like getTagListString, but it also drops any tag whose name matches a PrimaryTag constant,
	 * ignoring case, so only free-form tags remain.
	 */
	public String getTagStringWithoutPrimaryTag(List<LinkTag> linkTagList) {
		List<String> tagList = new ArrayList<>();
		for (LinkTag linkTag: linkTagList) {
			PrimaryTag pTag = PrimaryTag.getPrimaryTagByIgnoreCase(linkTag.getName());

			if(!(linkTag.isCityTag() || pTag != null)) {
				tagList.add(linkTag.getName());
			}
		}

		return StringUtils.join(tagList, ",");
	}

	/**
	 * Builds Tag entities for free-form names and saves none of them; persisting is left to
	 * mergeTag/mergeTagList. Blank names are skipped, and so are names equal (ignoring case) to an
	 * entry of primaryTagList, so a primary tag is not turned into a duplicate free tag. Each
	 * remaining name either becomes a new tag with count 1 or is recounted through addCount.
	 * Duplicate names in the input produce separate entries.
	 */
	public List<Tag> getTagList(List<String> tagNameList, LinKDataSessionUser loginUser, List<String> primaryTagList,
			Calendar cal) {

		List<Tag> resultTagList = new ArrayList<>();
		for (String tagName: tagNameList) {
			if (StringUtils.isBlank(tagName)) continue;
			if (this.hasSameNamePrimaryTag(primaryTagList, tagName)) continue;

			resultTagList.add(this.getTag(tagName, loginUser, cal));
		}
		return resultTagList;
	}

	/**
	 * Unlike the overload that takes a session user, an existing city tag is returned as found,
	 * with no count update; only a missing name becomes a new CITY tag.
	 */
	public List<Tag> getCityTagList(List<String> cityTagNameList, long loginUserId, Calendar cal) {
		List<Tag> resultTagList = new ArrayList<>();
		for (String tagName : cityTagNameList) {
			if (StringUtils.isBlank(tagName)) continue;

			Tag tag = this.getTagByName(tagName);
			if (tag == null) {
				tag = this.createCityTag(tagName, loginUserId, cal.getTime());
			}
			resultTagList.add(tag);
		}
		return resultTagList;
	}

	/**
	 * Existing city tags are recounted through addCount (linked works + 1), and missing ones are
	 * created with count 1. Nothing is saved here.
	 */
	public List<Tag> getCityTagList(List<String> cityTagNameList, LinKDataSessionUser loginUser, Calendar cal) {
		List<Tag> resultTagList = new ArrayList<>();
		for (String tagName : cityTagNameList) {
			if (StringUtils.isBlank(tagName)) continue;

			Tag tag = this.getTagByName(tagName);
			if (tag == null) {
				tag = this.createCityTag(tagName, loginUser.getId(), cal.getTime());
			}
			else {
				tag = this.addCount(tag, loginUser.getId(), cal.getTime());
			}
			resultTagList.add(tag);
		}
		return resultTagList;
	}

	/**
	 * Same lookup-or-create as getTagList, but without the primary-name filter, so every non-blank
	 * name becomes a Tag.
	 */
	public List<Tag> getPrimaryTagList(List<String> primaryTagList, LinKDataSessionUser loginUser, Calendar cal) {
		List<Tag> resultTagList = new ArrayList<>();
		for (String tagName: primaryTagList) {
			if (StringUtils.isBlank(tagName)) continue;

			resultTagList.add(this.getTag(tagName, loginUser, cal));
		}
		return resultTagList;
	}

	/**
	 * プライマリタグの文字列のリストを返します。
	 * @param linkTagList = linkTagList
	 * @return プライマリタグ名のリスト
	 */
	public List<String> getPrimaryTagList(List<LinkTag> linkTagList) {
		// The canonical spelling from the PrimaryTag constant is collected instead of the tag's
		// own name, so "foo" and "FOO" both yield the constant's name. City tags are excluded even
		// if their name matches.
		List<String> list = new ArrayList<>();
		for (LinkTag linkTag : linkTagList) {
			PrimaryTag pTag = PrimaryTag.getPrimaryTagByIgnoreCase(linkTag.getName());
			if (!linkTag.isCityTag() && pTag != null) {
				list.add(pTag.getName());
			}
		}

		return list;
	}
	/**
	 * Joins raw city tag names (the id-plus-suffix form unless a detail method has rewritten them)
	 * with "/".
	 */
	public String getCityTagListString(List<LinkTag> linkTagList) {
		List<String> tagList = new ArrayList<>();
		for (LinkTag linkTag: linkTagList) {
			if (linkTag.isCityTag()) {
				tagList.add(linkTag.getName());
			}
		}
		return StringUtils.join(tagList, "/");
	}

	/**
	 * The same as getCityTagListString but with display names; for a city tag whose City row was
	 * not found, the display name stays unset.
	 */
	public String getCityTagDisplayNameListString(List<LinkTag> linkTagList) {
		List<String> tagList = new ArrayList<>();
		for (LinkTag linkTag: linkTagList) {
			if (linkTag.isCityTag()) {
				tagList.add(linkTag.getDisplayName());
			}
		}
		return StringUtils.join(tagList, "/");
	}

	/**
	 * Each city tag name is stripped of Tag.CITY_TAG_SUFFIX and parsed as a long. A name that is
	 * not numeric after stripping throws NumberFormatException. The name is then replaced with the
	 * localized city name, with spaces turned into underscores. City tags whose City row is
	 * missing keep their id-form name.
	 */
	public List<LinkTag> getDetailedLinkTagListByWorkId(long workId) {
		CityAccessor cityAccessor = new CityAccessor();
		PrefectureAccessor prefectureAccessor = new PrefectureAccessor();

		List<LinkTag> linkTagList = this.getLinkTagListByWorkId(workId);
		for (LinkTag linkTag : linkTagList) {
			if (linkTag.isCityTag()) {
				long cityId = Long.parseLong(linkTag.getName().replace(Tag.CITY_TAG_SUFFIX, ""));
				City city = cityAccessor.findById(cityId);
				if(city != null){
					linkTag.setName(languageLogic.getNameByJsonString(city.getName()).replace(" ", "_"));
					Prefecture prefecture = prefectureAccessor.findById(city.getPrefectureId());
					linkTag.setDisplayNamePrefecture(languageLogic.getNameByJsonString(prefecture.getName()));
					linkTag.setMicCode(city.getMicCode());
					linkTag.setCoordinates(city.getCoordinate());
				}
			}
		}
		return linkTagList;
	}

	/**
	 * The JSON variant of getDetailedLinkTagListByWorkId: names, display name and prefecture name
	 * are copied as stored, without language resolution or underscore replacement.
	 */
	public List<LinkTag> getDetailedJsonLinkTagListByWorkId(long workId) {
		CityAccessor cityAccessor = new CityAccessor();
		PrefectureAccessor prefectureAccessor = new PrefectureAccessor();

		List<LinkTag> linkTagList = this.getLinkTagListByWorkId(workId);
		for (LinkTag linkTag : linkTagList) {
			if (linkTag.isCityTag()) {
				long cityId = Long.parseLong(linkTag.getName().replace(Tag.CITY_TAG_SUFFIX, ""));
				City city = cityAccessor.findById(cityId);
				if(city != null){
					linkTag.setName(city.getName());
					linkTag.setDisplayName(city.getDisplayName());
					Prefecture prefecture = prefectureAccessor.findById(city.getPrefectureId());
					linkTag.setDisplayNamePrefecture(prefecture.getName());
					linkTag.setMicCode(city.getMicCode());
					linkTag.setCoordinates(city.getCoordinate());
				}
			}
		}
		return linkTagList;
	}

	/**
	 * Linear scan comparing names while ignoring case; an empty list gives false.
	 */
	public boolean hasSameNamePrimaryTag(List<String> primaryTagList, String tagName) {
		for(String s : primaryTagList){
			if (s.equalsIgnoreCase(tagName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * タグクラウド要素を取得して返す。
	 * @return タグクラウド要素
	 */
	public Cloud getTagCloud() {

		// The tag ids come from public-level work tags, fetched with Index(100) as the paging
		// argument. Null ids are skipped. Each id costs one extra lookup through
		// getLinkTagByTagId.
		WorkTagAccessor workTagAccessor = new WorkTagAccessor();

		List<Object> tagObjectIdList = workTagAccessor.getDistinctTagIdBySecurityLevel(SecurityLevel.PUBLIC.getValue(), new Index(100));
		List<LinkTag> tagList = new ArrayList<>();
		for(Object obj : tagObjectIdList){
			Long tagId = (Long)obj;
			if (tagId != null) {
				tagList.add(getLinkTagByTagId(tagId.longValue()));
			}
		}

		Cloud cloud = new Cloud();
		int max = 0;
		// セキュリティレベルが公開のタグを使用する場合
		for (LinkTag tag : tagList) {
			// The display name is the cloud label and the internal name becomes the URL-encoded
			// link. max tracks the highest count so the LOD tag below can be weighted as heavily
			// as the busiest tag, for example 42 if the top tag has count 42.
			cloud.addTag(getCloudTag(tag.getDisplayName(), tag.getName(), tag.getCount()));
			max = Math.max(max, tag.getCount());
		}
		LinkTag lodTag = getLodLinkTag();
		cloud.addTag(getCloudTag(lodTag.getName(), lodTag.getName(), max));

		// Counts are scaled into weights from 1.0 to 6.0, and at most 50 tags are shown.
		cloud.setMaxWeight(6.0);
		cloud.setMinWeight(1.0);
		//TODO:設定可能にする
		cloud.setMaxTagsToDisplay(50);

		return cloud;
	}

	/**
	 * LODチャレンジのタグを先頭に、タグを制作数が多い順に取得します
	 * @return linkTagList
	 */
	public List<LinkTag> getLinkTagList(Index index) {

		// The LOD tag is always at index 0 and carries only its name. The paged tags from the
		// accessor follow in the order the accessor returns, so a page of n tags yields n + 1
		// entries.
		List<LinkTag> linkTagList = new ArrayList<>();
		TagAccessor tagAccessor = new TagAccessor();
		List<Tag> tagList = tagAccessor.getTagListByTagCount(index);

		linkTagList.add(this.getLodLinkTag());

		for (Tag tag : tagList) {
			linkTagList.add(getLinkTagByTag(tag));
		}

		return linkTagList;
	}

	public List<LinkTag> getWorkTagList(Index index) {
		List<LinkTag> linkTagList = new ArrayList<>();
		TagAccessor tagAccessor = new TagAccessor();
		// Same shape as getLinkTagList; only the accessor query differs.
		List<Tag> tagList = tagAccessor.getWorkTagListByTagCount(index);

		linkTagList.add(this.getLodLinkTag());

		for (Tag tag : tagList) {
			linkTagList.add(getLinkTagByTag(tag));
		}

		return linkTagList;
	}

	public Tag getTagByName(String tagName) {
		TagAccessor accessor = new TagAccessor();
		return accessor.findByTagName(tagName);
	}

	public Tag getTagByTagId(long tagId) {
		TagAccessor accessor = new TagAccessor();
		return accessor.findById(tagId);
	}


	/**
	 * A missing id still yields a LinkTag, but an empty one, because getLinkTagByTag returns a
	 * blank object for null.
	 */
	public LinkTag getLinkTagByTagId(long tagId) {
		Tag tag = getTagByTagId(tagId);
		return getLinkTagByTag(tag);
	}

	public List<LinkTag> getLinkTagsByTagIds(List<Long> tagIds) {
		TagAccessor accessor = new TagAccessor();
		List<Tag> tags = accessor.findByTagIds(tagIds);

		// Returns null rather than an empty list when the accessor finds nothing, so callers must
		// check for null.
		if (tags != null && tags.size() > 0) {
			List<LinkTag> linkTags = new ArrayList<>();
			for (Tag tag : tags) {
				LinkTag linkTag = this.getLinkTagByTag(tag);
				linkTags.add(linkTag);
			}
			return linkTags;
		}
		return null;
	}
	public List<LinkTag> getLinkTagsByTags(List<Tag> tags) {
		if (tags != null && tags.size() > 0) {
			List<LinkTag> linkTags = new ArrayList<>();
			for (Tag tag : tags) {
				LinkTag linkTag = this.getLinkTagByTag(tag);
				linkTags.add(linkTag);
			}
			return linkTags;
		}
		return null;
	}
	/**
	 * Returns null for a null or empty input. getDetailedJsonLinkTagByLinkTag changes each LinkTag
	 * in place, so the list returned holds the enriched objects even though the loop variable
	 * assignment is discarded.
	 */
	public List<LinkTag> getDetailedJsonLinkTagListByTags(List<Tag> tags) {
		if (tags != null && tags.size() > 0) {
			List<LinkTag> linkTags = new ArrayList<>();
			for (Tag tag : tags) {
				LinkTag linkTag = this.getLinkTagByTag(tag);
				linkTags.add(linkTag);
			}
			if (linkTags != null && linkTags.size() > 0) {
				for (LinkTag linkTag: linkTags) {
					linkTag = getDetailedJsonLinkTagByLinkTag(linkTag);
				}
			}
			return linkTags;
		}
		return null;
	}

	/**
	 * Changes the given object in place and returns it. Non-city tags pass through unchanged, and
	 * null gives null.
	 */
	public LinkTag getDetailedJsonLinkTagByLinkTag(LinkTag linkTag) {
		if (linkTag != null) {
			CityAccessor cityAccessor = new CityAccessor();
			PrefectureAccessor prefectureAccessor = new PrefectureAccessor();
			if (linkTag.isCityTag()) {
				long cityId = Long.parseLong(linkTag.getName().replace(Tag.CITY_TAG_SUFFIX, ""));
				City city = cityAccessor.findById(cityId);
				if(city != null){
					linkTag.setName(city.getName());
					linkTag.setDisplayName(city.getDisplayName());
					Prefecture prefecture = prefectureAccessor.findById(city.getPrefectureId());
					linkTag.setDisplayNamePrefecture(prefecture.getName());
					linkTag.setMicCode(city.getMicCode());
					linkTag.setCoordinates(city.getCoordinate());
				}
			}
			return linkTag;
		}
		return null;
	}
	/**
	 *
	 * @param tagList
	 * @return 保存完了したタグリスト
	 */
	public List<Tag> mergeTagList(List<Tag> tagList) {
		TagAccessor accessor = new TagAccessor();
		return accessor.mergeAll(tagList);
	}

	/**
	 *
	 * @param tag
	 * @return 保存完了したタグ
	 */
	public Tag mergeTag(Tag tag) {
		TagAccessor accessor = new TagAccessor();
		return accessor.merge(tag);
	}

	/**
	 * LODチャレンジを表したタグ
	 * @return lodTag
	 */
	public LinkTag getLodLinkTag() {
		LinkTag linkTag = new LinkTag();
		linkTag.setName ("LODチャレンジ");
		return linkTag;
	}

	/**
	 * タグ名に該当するタグが付けられた作品数を取得する
	 * @param tagName タグ名
	 * @return 該当タグがついた作品数
	 */
	public int getCountByTag(String tagName) {
		// The LOD pseudo-tag has no Tag row, so its count comes from the LOD_WORK_COUNT statistic
		// instead of work-tag rows.
		if ("LODチャレンジ".equals(tagName)) {
			StatisticsWorkLogic statisticsWorkLogic = new StatisticsWorkLogic();
			LinkStatistic lodStat = statisticsWorkLogic.getStatistic(StatisticsKey.LOD_WORK_COUNT);
			return lodStat.getCount();
		}
		Tag tag = getTagByName(tagName);
		// An unknown name counts as 0. addCount then yields 1, and subCount yields -1.
		if (tag == null) return 0;
		WorkTagAccessor workTagAccessor = new WorkTagAccessor();
		return workTagAccessor.getWorkCountByTagId(tag.getId());
	}

	/**
	 * A null tag gives an empty LinkTag, with no id, no name and cityTag left at its default. For
	 * city tags the display name is resolved from the City row, for example name "123" plus suffix
	 * resolves to city 123. Other tags, including those with a null category, display their raw
	 * name.
	 */
	private LinkTag getLinkTagByTag(Tag tag) {

		LinkTag linkTag = new LinkTag();
		if(tag != null){
			linkTag.setTagId(tag.getId());
			linkTag.setName(tag.getName());
			linkTag.setCount(tag.getCount());

			if (tag.getCategory() == TagCategory.CITY) {
				long cityId = Long.parseLong(tag.getName().replace(Tag.CITY_TAG_SUFFIX, ""));
				City city = this.getCityAccessor().findById(cityId);
				if (city != null) {
					linkTag.setDisplayName(languageLogic.getNameByJsonString(city.getDisplayName()));
				}
				linkTag.setCityTag(true);
			} else {
				linkTag.setDisplayName(tag.getName());
				linkTag.setCityTag(false);
			}
		}
		return linkTag;
	}

	public List<LinkTag> getLinkTagListByWorkId(long workId) {
		List<LinkTag> result = new ArrayList<>();
		WorkTagAccessor workTagAccessor = new WorkTagAccessor();
		// One LinkTag per WorkTag row, looked up by id one at a time, in the order the accessor
		// returns.
		List<WorkTag> workTagList = workTagAccessor.findByWorkId(workId);

		for (WorkTag workTag: workTagList) {
			result.add(this.getLinkTagByTagId(workTag.getTagId()));
		}

		return result;
	}
	/**
	 * タグを新規作成します。
	 * @param name タグ名
	 * @param userId 作成ユーザID
	 * @param category タグカテゴリ
	 * @param date 作成日時
	 * @return 作成されたタグ
	 */
	public Tag createTag(String name, long userId, TagCategory category, Date date) {
		Tag tag = new Tag();
		// The name is passed through LinkCommonStringUtils.scapeInvalidXMLChars before it is
		// stored, so the saved name may differ from the input. The object is only built here; the
		// caller persists it.
		tag.setName(LinkCommonStringUtils.scapeInvalidXMLChars(name));

		tag.setCount(1);
		tag.setCategory(category);
		tag.setCreatorId(userId);
		tag.setCreateDate(date);

		tag.setDeleteFlag("");

		return tag;
	}

	/**
	 * CITYタグを新規作成します。
	 * @param name タグ名
	 * @param userId 作成ユーザID
	 * @param date 作成日時
	 * @return 作成されたCITYタグ
	 */
	public Tag createCityTag(String name, long userId, Date date) {
		return createTag(name, userId, TagCategory.CITY, date);
	}

	public Tag createTag(String name, long userId, Date date) {
		// A null category makes getLinkTagByTag treat the tag as a non-city tag.
		return createTag(name, userId, null, date);
	}



	/**
	 * The new count is the number of works currently linked to the tag plus one, not the stored
	 * count plus one; a tag on 3 works gets count 4 no matter what was stored.
	 */
	public Tag addCount(Tag tag, long userId, Date datetime) {
		int tagCount = this.getCountByTag(tag.getName());

		tag.setCount(tagCount + 1);
		tag.setUpdateDate(datetime);
		tag.setUpdaterId(userId);
		return tag;
	}

	/**
	 * The works currently linked minus one: a tag on 1 work gets 0, which subCountDelete treats as
	 * the signal to delete.
	 */
	public Tag subCount(Tag tag, long userId, Date datetime) {
		int tagCount = this.getCountByTag(tag.getName());

		tag.setCount(tagCount - 1);
		tag.setUpdateDate(datetime);
		tag.setUpdaterId(userId);
		return tag;
	}
	/**
	 * タグのカウントを減らし、0になればタグとワークタグを削除し、そうでなければタグを保存する。
	 * @param tagId
	 * @param workId
	 * @param userId
	 * @param time
	 */
	public void subCountDelete(long tagId, long workId, long userId, Date time) {
		// getTagByTagId must find the tag, since a null result fails in subCount. The count is
		// checked for exactly 0; a tag with no linked works would reach -1 and be merged instead.
		// On deletion, the tag is archived and removed first, and then the work-tag link for this
		// work is archived and removed. Otherwise the lowered count is saved.
		Tag tag = getTagByTagId(tagId);
		tag = subCount(tag, userId, time);
		if (tag.getCount() == 0) {
			deleteTag(tag);
			WorkTag workTag = getWorkTagByTagId(tag.getId(), workId);
			deleteWorkTag(workTag);
		} else {
			tag = mergeTag(tag);
		}
	}

	public Tag resetCount(Tag tag, long userId, Date datetime) {
		// Sets the count to exactly the number of linked works, with no offset.
		tag.setCount(this.getCountByTag(tag.getName()));

		tag.setUpdateDate(datetime);
		tag.setUpdaterId(userId);
		return tag;
	}

	public void deleteTag(Tag tag) {
		TagAccessor tagAccessor = new TagAccessor();
		DeleteTagAccessor deleteTagAccessor = new DeleteTagAccessor();

		// Every listed field is copied into a DeleteTag archive row, and that row is merged before
		// the live tag is deleted.
		DeleteTag deleteTag = new DeleteTag();
		deleteTag.setDeleteTagId(tag.getId());
		deleteTag.setName(tag.getName());
		deleteTag.setCount(tag.getCount());
		deleteTag.setCreatorId(tag.getCreatorId());
		deleteTag.setCreateDate(tag.getCreateDate());
		deleteTag.setUpdaterId(tag.getUpdaterId());
		deleteTag.setUpdateDate(tag.getUpdateDate());
		deleteTag.setDeleteFlag(tag.getDeleteFlag());

		deleteTagAccessor.merge(deleteTag);
		tagAccessor.delete(tag);
	}

	private void deleteWorkTag(WorkTag workTag){
		WorkTagAccessor workTagAccessor = new WorkTagAccessor();
		DeleteWorkTagAccessor deleteWorkTagAccessor = new DeleteWorkTagAccessor();

		// The same archive-then-delete order as deleteTag, for a single work-tag link.
		DeleteWorkTag deleteWorkTag = new DeleteWorkTag();
		deleteWorkTag.setTagId(workTag.getTagId());
		deleteWorkTag.setWorkId(workTag.getWorkId());
		deleteWorkTag.setSecurityLevel(workTag.getSecurityLevel());
		deleteWorkTag.setUpdateDate(workTag.getUpdateDate());

		deleteWorkTagAccessor.merge(deleteWorkTag);
		workTagAccessor.delete(workTag);
	}

	public WorkTag getWorkTagByTagId(long tagId, long workId) {
		WorkTagAccessor workTagAccessor = new WorkTagAccessor();
		// The accessor takes workId before tagId, the reverse of this method's parameter order.
		return workTagAccessor.findById(workId, tagId);
	}

	public List<WorkTag> getWorkTagListByWorkId(long workId) {
		WorkTagAccessor workTagAccessor = new WorkTagAccessor();
		return workTagAccessor.findByWorkId(workId);
	}

	public List<WorkTag> getWorkTagListByTagId(long tagId, Index index) {
		WorkTagAccessor workTagAccessor = new WorkTagAccessor();
		return workTagAccessor.getWorkTagByTagId(tagId,index);
	}

	/**
	 * 指定されたタグについているワークタグを更新日順にソートして取得します。
	 * @param tagId タグID
	 * @param sortOrder ソート順
	 * @param index ページング
	 * @return ワークタグリスト
	 */
	public List<WorkTag> getUpdateOrderedWorkTagListByTagId(long tagId,SortOrder sortOrder, Index index) {
		WorkTagAccessor workTagAccessor = new WorkTagAccessor();
		return workTagAccessor.getUpdateOrderedWorkTagByTagId(tagId, sortOrder, index);
	}

	/**
	 * Finds tags that were on the work before but are absent from saveTagList (checked with
	 * Tag.equals). Each is given a count equal to its current work count, and the list is returned
	 * unsaved. Ids with no Tag row are skipped.
	 */
	public List<Tag> getOtherTagList(List<WorkTag> oldWorkTagList, List<Tag> saveTagList, LinKDataSessionUser loginUser, Calendar cal) {
		List<Tag> otherTagList = new ArrayList<>();
		for (WorkTag workTag: oldWorkTagList) {
			Tag tag = this.getTagByTagId(workTag.getTagId());

			if(tag != null && !saveTagList.contains(tag)) {
				tag = this.resetCount(tag, loginUser.getId(), cal.getTime());
				otherTagList.add(tag);
			}
		}
		return otherTagList;
	}

	/**
	 * 市区町村IDに該当するタグを取得して返します。
	 * @param cityId
	 * @return 市区町村IDに該当するタグ
	 */
	public Tag getTagByCityId(long cityId) {
		Tag tag = this.getTagAccessor().findByCityId(cityId);
		return tag;
	}

	private Tag getTag(String tagName, LinKDataSessionUser loginUser, Calendar cal) {
		Tag tag = this.getTagByName(tagName);
		// なければ新規作成
		if (tag == null) {
			tag = this.createTag(tagName, loginUser.getId(), cal.getTime());
		} else {
			// あれば加算
			tag = this.addCount(tag, loginUser.getId(), cal.getTime());
		}
		return tag;
	}

	/**
	 * TAG CLOUDの直接に使用するメソッド
	 * @param name
	 * @param link
	 * @param count
	 * @return TAG CLOUD
	 */
	private org.mcavallo.opencloud.Tag getCloudTag(String name, String link, int count) {
		// If encoding fails, the error is logged and the cloud tag gets an empty link instead of
		// throwing.
		String encodedLink = ""; //エンコードに失敗した場合は空文字
		try {
			encodedLink = URLEncoder.encode(link, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			LOGGER.error(e.getMessage(), e);
		}
		return new org.mcavallo.opencloud.Tag(name, encodedLink, count);
	}

	/**
	 * CityAccessorのGetter
	 * @return cityAccessor
	 */
	private CityAccessor getCityAccessor() {
		// Created on first use and cached in the field; there is no synchronization.
		if(this.cityAccessor == null)
			this.cityAccessor = new CityAccessor();
		return this.cityAccessor;
	}
	private TagAccessor getTagAccessor() {
		return new TagAccessor();
	}

}
