package org.elteren.service.entity.domain;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

/**
 * A title of a domain, of a kind and in a language: {@code <title name="home" lang="ja">text</title>}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Title {

	@XmlAttribute(name = "name", required = true)
	private String name;

	@XmlAttribute(name = "lang")
	private String lang;

	@XmlValue
	private String value;

	/**
	 * @return the kind of title (a LinkDomainTitleType value such as {@code home})
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the language code, e.g. {@code ja}
	 */
	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	/**
	 * @return the title text
	 */
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
