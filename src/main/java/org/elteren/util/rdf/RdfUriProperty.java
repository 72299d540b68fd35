package org.elteren.util.rdf;

/**
 * One RDF property of the property list: id, name, URI, description, whether it takes a language
 * (1) and its data type.
 */
public class RdfUriProperty {

	private int id;
	private String name;
	private String url;
	private String description;
	private int hasLang;
	private String dataType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getHasLang() {
		return hasLang;
	}

	public void setHasLang(int hasLang) {
		this.hasLang = hasLang;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
}
