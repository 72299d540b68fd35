package org.elteren.service.entity.domain;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A domain of {@code WEB-INF/config/domain/domain-config.<host>.xml}; the root element and, nested,
 * its child domains:
 *
 * <pre>
 * &lt;domain id="root" name="localhost" authorize="false"&gt;
 *   &lt;moderator account="admin"/&gt;
 *   &lt;title name="home" lang="ja"&gt;...&lt;/title&gt;
 *   &lt;domain id="child" name="child.localhost" authorize="true"&gt;...&lt;/domain&gt;
 * &lt;/domain&gt;
 * </pre>
 */
@XmlRootElement(name = "domain")
@XmlAccessorType(XmlAccessType.FIELD)
public class Domain {

	@XmlAttribute(name = "id", required = true)
	private String id;

	@XmlAttribute(name = "name")
	private String name;

	@XmlAttribute(name = "authorize")
	private boolean authorize;

	@XmlElement(name = "moderator")
	private List<Moderator> moderator;

	@XmlElement(name = "title")
	private List<Title> title;

	@XmlElement(name = "domain")
	private List<Domain> domain;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the host name of the domain
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return true if works need a moderator's acceptance in this domain
	 */
	public boolean isAuthorize() {
		return authorize;
	}

	public void setAuthorize(boolean authorize) {
		this.authorize = authorize;
	}

	/**
	 * @return the moderators, never null
	 */
	public List<Moderator> getModerator() {
		if (moderator == null) {
			moderator = new ArrayList<Moderator>();
		}
		return moderator;
	}

	/**
	 * @return the titles, never null
	 */
	public List<Title> getTitle() {
		if (title == null) {
			title = new ArrayList<Title>();
		}
		return title;
	}

	/**
	 * @return the child domains, never null
	 */
	public List<Domain> getDomain() {
		if (domain == null) {
			domain = new ArrayList<Domain>();
		}
		return domain;
	}
}
