/*
 * Holds the channel data of a work's RSS feed (title, link, description, image URL, publication
 * and last build dates, and language) together with its LinkFeedItem entries.
 */
package org.elteren.entity.support;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.elteren.service.entity.type.Language;

/**
 * RSS feed of a work. The item list is empty until set.
 */
public class LinkFeed {

	private String title;
	private String link;
	private String description;
	private String imageUrl;
	private Date pubDate;
	private Date lastBuildDate;
	private Language language;
	/**
	 * Starts as an empty ArrayList so items can be added through getItemList without a null check;
	 * setItemList replaces the list, and passing null makes it null.
	 */
	private List<LinkFeedItem> itemList = new ArrayList<LinkFeedItem>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public Date getPubDate() {
		return pubDate;
	}

	public void setPubDate(Date pubDate) {
		this.pubDate = pubDate;
	}

	public Date getLastBuildDate() {
		return lastBuildDate;
	}

	public void setLastBuildDate(Date lastBuildDate) {
		this.lastBuildDate = lastBuildDate;
	}

	public Language getLanguage() {
		return language;
	}

	public void setLanguage(Language language) {
		this.language = language;
	}

	/**
	 * Returns the stored list itself, so adding to it changes this feed.
	 */
	public List<LinkFeedItem> getItemList() {
		return itemList;
	}

	public void setItemList(List<LinkFeedItem> itemList) {
		this.itemList = itemList;
	}
}
