/*
 * Builds the header labels, explanation cells and column descriptors for a spreadsheet link
 * template. Each header getter joins a fixed "#tag<-- " prefix with the matching text from
 * templateMessage. Every getter that reads templateMessage needs it set first, or it throws
 * NullPointerException. The reserved subject column is described in two forms that share the same
 * four values: a DataObject and a JSON object. getDataType chooses the data type shown for an
 * object column.
 */
package org.elteren.util.template;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.elteren.entity.result.template.DataObject;
import org.elteren.entity.result.template.DataProperty;
import org.elteren.util.rdf.RdfUriProperty;

public abstract class AbstractWorkFileTemplate {

	/**
	 * Dublin Core "source" element URI, used as the property of the reserved subject column in
	 * both of its forms.
	 */
	protected static final String GADGET_INITIAL_PROPERTY_URL = "http://purl.org/dc/elements/1.1/source";

	private static final Logger LOGGER = Logger.getLogger(AbstractWorkFileTemplate.class);


	/**
	 * Shared source of localized header and explanation text; the subclass constructor assigns it.
	 */
	protected TemplateMessage templateMessage;

	/**
	 * LINK.
	 */
	protected String getLinkIdentifier() {
		return "#LINK<-- " + templateMessage.getFileTypeSetting();
	}

	/**
	 * #file_name.
	 */
	protected String getFileNameHeader() {
		return "#file_name<-- " + templateMessage.getFileName();
	}

	/**
	 * #lang.
	 */
	protected String getLangHeader() {
		return "#lang<-- " + templateMessage.getLanguageSetting();
	}

	/**
	 * #attribution_name.
	 */
	protected String getAttributionNameHeader() {
		return "#attribution_name<-- " + templateMessage.getAuthorName();
	}

	/**
	 * #attribution_url.
	 */
	protected String getAttributionUrlHeader() {
		return "#attribution_url<-- " + templateMessage.getAuthorUrl();
	}

	/**
	 * #namespace.
	 */
	protected String getNamespceHeader() {
		return "#namespace<-- " + templateMessage.getNameSpace();
	}

	/**
	 * #property.
	 */
	protected String getPropertyHeader() {
		return "#property<-- " + templateMessage.getPropertyNameOrUri();
	}

	/**
	 * #object_type_xsd.
	 */
	protected String getObjectTypeHeader() {
		return "#object_type_xsd<-- " + templateMessage.getPropertyDataFormat();
	}

	/**
	 * #property_context.
	 */
	protected String getPropertyContextHeader() {
		return "#property_context<-- " + templateMessage.getPropertyContext();
	}

	/**
	 * #template_generated_from.
	 */
	protected String getTemplateGeneratedFromHeader() {
		// Unlike the other headers, this one appends no message text.
		return "#template_generated_from";
	}

	/**
	 * Subject explanation.
	 */
	protected String getSubjectComment() {
		return "<-- " + templateMessage.getEnterLabelOrUri();
	}

	/**
	 * Object column description.
	 *
	 */
	protected String getObjectComment(String value) {
		// The value is quoted before being formatted into the enterObject pattern, so the label
		// dc:title is inserted as "dc:title".
		String tmpVal = "\"" + value + "\"";
		return "<-- " + templateMessage.getEnterObject(tmpVal);
	}

	/**
	 * Get object column description via explanation (direct). 
	 *
	 */
	protected String getObjectCommentByDescription(String value) {
		return "<-- " + value;
	}

	/**
	 * Subject column Set.
	 */
	protected DataObject getReserveSubjectColumn() {
		DataObject reserveSubjectColumn = new DataObject();
		// Uses the same uri, data type, lang and context values as
		// getReserveSubjectColumnJsonObject; change both together.
		DataProperty property = new DataProperty(GADGET_INITIAL_PROPERTY_URL,"uri","other","assertion");
		reserveSubjectColumn.setProperty(property);
		reserveSubjectColumn.setType("assertion");
		return reserveSubjectColumn;
	}

	public static JSONObject getReserveSubjectColumnJsonObject() {
		JSONObject result = new JSONObject();
		result.put("uri", GADGET_INITIAL_PROPERTY_URL);
		result.put("dataType", "uri");
		result.put("lang", "other");
		result.put("context", "assertion");
		result.put("description", "");
		result.put("label", "");
		return result;
	}

	/**
	 * Get data type.
	 */
	protected String getDataType(DataProperty dataProperty, RdfUriProperty prop) {

		// Returns an empty string rather than null, so callers can write the result straight into
		// a cell.
		if (dataProperty == null) {
			return "";
		}

		// Use the data type of the template if it exists.
		String dataType = dataProperty.getDataType();
		// A non-blank type from the template wins. Otherwise the type comes from prop, and if prop
		// is null the blank type is returned unchanged.
		if (StringUtils.isBlank(dataType) && prop != null) {
			// Get data type.
			String tmpDataType = prop.getDataType();
			// A "string" type gets the column language appended, so lang "ja" yields "string:ja".
			if ("string".equals(tmpDataType)) {
				// If data type is string, the language setting is also reflected.
				tmpDataType = "string:" + dataProperty.getLang();
			}
			return tmpDataType;
		}

		return dataType;
	}

	public TemplateMessage getTemplateMessage() {
		return templateMessage;
	}
}
