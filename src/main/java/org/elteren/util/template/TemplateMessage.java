package org.elteren.util.template;

import java.text.MessageFormat;

import org.apache.commons.lang3.StringUtils;

/**
 * Bean holding the message texts and values placed into the template. Every field starts as null
 * and has no checks.
 */
public class TemplateMessage {

	/** File type setting */
	private String fileTypeSetting;

	/** File name */
	private String fileName;

	/** Language setting */
	private String languageSetting;

	/** Author information */
	private String authorName;

	/** Author information */
	private String authorUrl;

	/** Namespace */
	private String nameSpace;

	/** Property name */
	private String propertyNameOrUri;

	/** Property data format */
	private String propertyDataFormat;

	/** Property context */
	private String propertyContext;

	/** Specify a keyword or URI */
	private String enterLabelOrUri;

	/** Direct input of explanation */
	private String enterLabel;

	/** Object column description (object column, direct input) */
	private String enterObject;

	/** URL to input this template file */
	private String uploadUrlMessage;

	public String getFileTypeSetting() {
		return fileTypeSetting;
	}

	public void setFileTypeSetting(String fileTypeSetting) {
		this.fileTypeSetting = fileTypeSetting;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getLanguageSetting() {
		return languageSetting;
	}

	public void setLanguageSetting(String languageSetting) {
		this.languageSetting = languageSetting;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getAuthorUrl() {
		return authorUrl;
	}

	public void setAuthorUrl(String authorUrl) {
		this.authorUrl = authorUrl;
	}

	public String getPropertyNameOrUri() {
		return propertyNameOrUri;
	}

	public void setPropertyNameOrUri(String propertyNameOrUri) {
		this.propertyNameOrUri = propertyNameOrUri;
	}

	public String getPropertyDataFormat() {
		return propertyDataFormat;
	}

	public void setPropertyDataFormat(String propertyDataFormat) {
		this.propertyDataFormat = propertyDataFormat;
	}

	public String getPropertyContext() {
		return propertyContext;
	}

	public void setPropertyContext(String propertyContext) {
		this.propertyContext = propertyContext;
	}

	public String getEnterLabelOrUri() {
		return enterLabelOrUri;
	}

	public void setEnterLabelOrUri(String enterLabelOrUri) {
		this.enterLabelOrUri = enterLabelOrUri;
	}

	public String getEnterLabel() {
		return enterLabel;
	}

	public void setEnterLabel(String enterLabel) {
		this.enterLabel = enterLabel;
	}

	/**
	 * A blank value (null, empty or whitespace) is replaced by "" and put at {0} of the
	 * enterObject pattern. This fails if enterObject was never set.
	 */
	public String getEnterObject(String value) {

		if (StringUtils.isBlank(value)) {
			value = "";
		}

		return this.getFormatMessage(this.enterObject, value);
	}

	/**
	 * Returns the raw pattern with its placeholders left in, unlike the formatting overload above.
	 */
	public String getEnterObject() {
		return enterObject;
	}

	public void setEnterObject(String enterObject) {
		this.enterObject = enterObject;
	}

	/**
	 * Create and return a character string with parameters in the specified position of the specified pattern. <br />
	 * 
	 * @param pattern Format of message to be displayed
	 * @param params Message string to be embedded (if it is not instantiated String, it returns the result of toString which calls the method)<br />
	 * Parameters enclosed in curly baraces <br />
	 * Use a continuous number starting from 0 as a delimiter
	 * @return Instantiated message
	 */
	private String getFormatMessage(String pattern, Object... params) {
		// MessageFormat throws NullPointerException on a null pattern and IllegalArgumentException
		// on unbalanced braces. Single quotes in the pattern act as escapes, so a literal
		// apostrophe must be written as ''. Example: "Enter {0}" with "Name" in quotes gives Enter
		// "Name" with the quotes kept.
		MessageFormat form = new MessageFormat(pattern);
		return form.format(params);
	}

	public String getNameSpace() {
		return nameSpace;
	}

	public void setNameSpace(String nameSpace) {
		this.nameSpace = nameSpace;
	}

	public String getUploadUrlMessage() {
		return uploadUrlMessage;
	}

	public void setUploadUrlMessage(String uploadUrlMessage) {
		this.uploadUrlMessage = uploadUrlMessage;
	}
}
