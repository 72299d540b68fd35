// Stand-in for the table validator library, which can't be had from a registry: a link table (or its template) as read.
package jp.riken.database.linkdata.validator.logicalObject;

import java.util.ArrayList;
import java.util.List;

import com.hp.hpl.jena.datatypes.xsd.XSDDatatype;

/**
 * A link table as read: its header values and, per object column, property, XSD type and language.
 */
public class LinkFile {

	private String fileName;
	private String lang;
	private String templateGeneratedFrom;
	private final List<LinkDataToolResource> propertyList = new ArrayList<LinkDataToolResource>();
	private final List<XSDDatatype> objectTypeList = new ArrayList<XSDDatatype>();
	private final List<String> langList = new ArrayList<String>();
	private final List<LinkDataToolResource> subjectList = new ArrayList<LinkDataToolResource>();

	/** @return the #file_name value, or null */
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/** @return the #lang value, or null */
	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	/** @return the #template_generated_from URL, or null */
	public String getTemplateGeneratedFrom() {
		return templateGeneratedFrom;
	}

	public void setTemplateGeneratedFrom(String templateGeneratedFrom) {
		this.templateGeneratedFrom = templateGeneratedFrom;
	}

	/** @return the property of each object column that has one */
	public List<LinkDataToolResource> getPropertyList() {
		return propertyList;
	}

	/** @return the XSD type of each object column (string when the cell is blank) */
	public List<XSDDatatype> getObjectTypeList() {
		return objectTypeList;
	}

	/** @return the language of each object column, "" when it has none */
	public List<String> getLangList() {
		return langList;
	}

	/** @return the distinct subjects of the data rows, in row order */
	public List<LinkDataToolResource> getSubjectList() {
		return subjectList;
	}
}
