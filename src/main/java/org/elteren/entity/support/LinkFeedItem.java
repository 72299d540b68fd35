/*
 * Holds one item of a work's RSS feed: title, link, author, description and publication date.
 */
package org.elteren.entity.support;

import java.util.Date;

/**
 * Item of a work's RSS feed: one file.
 */
public class LinkFeedItem {

	private String title;
	private String link;
	private String author;
	private String description;
	/**
	 * Date is mutable and getPubDate returns the stored instance, so changes made through it alter
	 * this item.
	 */
	private Date pubDate;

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

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getPubDate() {
		return pubDate;
	}

	public void setPubDate(Date pubDate) {
		this.pubDate = pubDate;
	}
}
