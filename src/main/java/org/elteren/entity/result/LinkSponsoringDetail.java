/*
 * Holds one sponsorship record: sponsor, type, amount, expiry date, a title in several languages,
 * and city ids and city tags, mostly through plain accessors. Some getters do more than return a
 * field. getCityIds removes null entries from the stored list each time it is read. The expiry
 * date and sponsor type can also be set from strings. Titles are looked up by language code, with
 * a fallback to the first non-blank value. City tag display names are joined into one string with
 * a "|*" separator.
 */
package org.elteren.entity.result;

import java.text.ParseException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.elteren.common.util.LinkCommonDateUtils;
import org.elteren.entity.result.common.LangValuePair;
import org.elteren.entity.support.LinkActionContext;
import org.elteren.entity.type.SponsorType;

public class LinkSponsoringDetail {
	private long id;
	private long sponsorId;
	private String sponsorName;
	private SponsorType sponsorType;
	private List<LangValuePair> title;
	private double amount;
	private Date expireDate;
	private List<String> cityIds;
	private Date createdDate;
	private Date updatedDate;
	private long createdUserId;
	private long updatedUserId;
	private List<LinkTag> cityTags;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public SponsorType getSponsorType() {
		return sponsorType;
	}
	
	public long getSponsorId() {
		return sponsorId;
	}
	public void setSponsorId(long sponsorId) {
		this.sponsorId = sponsorId;
	}
	public void setSponsorType(SponsorType sponsorType) {
		this.sponsorType = sponsorType;
	}
	public List<LangValuePair> getTitle() {
		return title;
	}
	public void setTitle(List<LangValuePair> title) {
		this.title = title;
	}
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public Date getExpireDate() {
		return expireDate;
	}
	public void setExpireDate(Date expireDate) {
		this.expireDate = expireDate;
	}
	public Date getCreatedDate() {
		return createdDate;
	}
	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}
	public Date getUpdatedDate() {
		return updatedDate;
	}
	public void setUpdatedDate(Date updatedDate) {
		this.updatedDate = updatedDate;
	}
	public long getCreatedUserId() {
		return createdUserId;
	}
	public void setCreatedUserId(long createdUserId) {
		this.createdUserId = createdUserId;
	}
	public long getUpdatedUserId() {
		return updatedUserId;
	}
	public void setUpdatedUserId(long updatedUserId) {
		this.updatedUserId = updatedUserId;
	}
	public List<String> getCityIds() {
		
		// Nulls are removed from the list passed to setCityIds itself, through the iterator, so
		// that list must support removal whenever it holds a null. For example, ["13", null]
		// becomes ["13"].
		if (cityIds != null && cityIds.size() >0) {
			Iterator<String> iterator = cityIds.iterator();
			while(iterator.hasNext()) {
				String cityTag = iterator.next();
				if (cityTag == null) {
					iterator.remove();
				}
			}
		}
		
		return cityIds;
	}
	public void setCityIds(List<String> cityIds) {
		this.cityIds = cityIds;
	}
	public List<LinkTag> getCityTags() {
		return cityTags;
	}
	public void setCityTags(List<LinkTag> cityTags) {
		this.cityTags = cityTags;
	}

	public void setExpireDateAsString(String date) {
		// If parsing fails, the stack trace is printed and expireDate keeps its previous value, so
		// a bad string never clears the date.
		try {
			this.expireDate = LinkCommonDateUtils.getDateByDateString(date);
		} catch (ParseException e) {

			e.printStackTrace();
		}
	}

	public String getExpireDateAsString() {
		return LinkCommonDateUtils.getDateStringByDate(this.expireDate);
	}

	public void setSponsorTypeAsString(String sponsorType) {
		// Blank input leaves the current sponsorType unchanged; otherwise the result of
		// SponsorType.getByValue is stored as is.
		if (StringUtils.isNotBlank(sponsorType)) {
				this.sponsorType = SponsorType.getByValue(sponsorType);
		}
	}
	public String getSponsorName() {
		return sponsorName;
	}
	public void setSponsorName(String sponsorName) {
		this.sponsorName = sponsorName;
	}
	public String getJapaneeseTitle() {
		// Uses the fixed code "ja" and returns "" when no entry matches.
		return getLangValue(title, "ja");
	}
	
	public String getEnglishTitle() {
		return getLangValue(title, "en");
	}
		
	public String getCityDisplayNames() {
		// Tags named A, B and C give "A|*B|*C"; a null or empty list gives "". The separator is
		// added only once the joined text is non-blank, so a blank first name is followed by the
		// next name with no separator.
		if (cityTags != null && cityTags.size() > 0) {
			String combinedTags = "";
			for (LinkTag cityTag : cityTags) {
				if(StringUtils.isBlank(combinedTags)) {
					combinedTags = cityTag.getDisplayName();
				}else {
					combinedTags = combinedTags + "|*" + cityTag.getDisplayName();
				}
			}
			return combinedTags;
		}
		
		return "";
	}
	
	public String getTitleInCurrentaLang() {
		// The language comes from the current action context. If its title is blank, the first
		// entry with a non-blank value is used instead, so "" is returned only when the list is
		// null, empty, or has no non-blank values.
		String value = getLangValue(title, LinkActionContext.getPreferedLanguage().getCode());
				
		if(StringUtils.isBlank(value) && title != null && title.size() > 0) {
			for (LangValuePair langValPair : title) {
				if(StringUtils.isNotBlank(langValPair.getValue())) {
					value = langValPair.getValue();
					break;
				}
			}
		}
		return value;
	}
	
	private String getLangValue(List<LangValuePair> values, String lang) {
		if (values != null && values.size()>0) {
			for (LangValuePair langValPair : values) {
	
				// The match ignores case, so "EN" matches "en". The first matching pair wins even
				// when its value is blank, which leaves getTitleInCurrentaLang to fall back.
				if (langValPair.getLangCode().equalsIgnoreCase(lang)) {
					return langValPair.getValue();
				}
			}
		}
		// Returns "" rather than null when nothing matches, so callers can test the result with
		// isBlank.
		return "";
	}

}
