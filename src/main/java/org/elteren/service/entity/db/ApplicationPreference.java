/*
 * Persistent JDO row for one user's preference on one application. It holds both as object
 * references rather than ids, with a PreferenceType that says which kind of preference it is.
 */
package org.elteren.service.entity.db;

import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

import org.elteren.service.entity.type.PreferenceType;

/**
 * A like or unlike a user gave an application.
 */
@PersistenceCapable(detachable = "true")
public class ApplicationPreference {

	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private long id;

	/**
	 * Both references are in the default fetch group, so the Application and the User are loaded
	 * with the preference and remain available after it is detached.
	 */
	@Persistent(defaultFetchGroup = "true")
	private Application app;

	@Persistent(defaultFetchGroup = "true")
	private User user;

	private PreferenceType type;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Application getApp() {
		return app;
	}

	public void setApp(Application app) {
		this.app = app;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public PreferenceType getType() {
		return type;
	}

	public void setType(PreferenceType type) {
		this.type = type;
	}
}
