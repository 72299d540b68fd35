/*
 * Stores one title of an idea per language, pointing at the idea by its numeric id rather than by
 * a reference, under a database-generated id.
 */
package org.elteren.service.entity.db.idea;

import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

/**
 * A title of an idea in one language.
 */
@PersistenceCapable(detachable = "true")
public class IdeaTitle {

	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private long id;

	/**
	 * Defaults to 0 until set; nothing in the mapping ties it to an existing Idea row.
	 */
	private long ideaId;

	private String langCode;

	private String title;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getIdeaId() {
		return ideaId;
	}

	public void setIdeaId(long ideaId) {
		this.ideaId = ideaId;
	}

	public String getLangCode() {
		return langCode;
	}

	public void setLangCode(String langCode) {
		this.langCode = langCode;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
