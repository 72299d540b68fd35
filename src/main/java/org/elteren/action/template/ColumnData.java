/*
 * Describes one table column (name or URI, label, XSD datatype, language and two display flags)
 * and turns it into a JSON object. The constructor sets the descriptive values, the flags stay
 * false until their setters are called, and toJson writes all six values under fixed keys.
 */
package org.elteren.action.template;

import com.hp.hpl.jena.datatypes.xsd.XSDDatatype;

import net.sf.json.JSONObject;

import org.apache.xerces.impl.dv.xs.XSSimpleTypeDecl;

final class ColumnData {
	private String nameOrUri;
	private String label;
	private XSDDatatype dataType;
	private String lang;
	private boolean disable;
	private boolean displayMessage;

	ColumnData(String nameOrUri_, String label_, XSDDatatype dataType_, String lang_) {
		nameOrUri = nameOrUri_;
		label = label_;
		dataType = dataType_;
		lang = lang_;
	}

	JSONObject toJson() {
		JSONObject result = new JSONObject();
		result.put("nameOrUri", nameOrUri);
		result.put("label", label);
		// The type name comes from the Xerces declaration behind the Jena datatype; the cast
		// throws ClassCastException if that declaration is not an XSSimpleTypeDecl.
		result.put("dataType", ((XSSimpleTypeDecl) dataType.extendedTypeDefinition()).getTypeName());
		result.put("lang", lang);
		result.put("isDisable", disable);
		result.put("isDisplayMessage", displayMessage);
		return result;
	}

	public void setDisable(boolean disable) {
		this.disable = disable;
	}

	public void setDisplayMessage(boolean displayMessage) {
		this.displayMessage = displayMessage;
	}
}
