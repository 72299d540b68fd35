/*
 * Collects the data for a template preview into one LinkWorkPreviewFile, which the constructor
 * creates and getResult hands back. Each create* method fills one part of it: header texts from
 * inherited getters, attribution names and URLs split on "|", namespace pairs, per-column property
 * data and sample subject rows. createPropertyListInfo and createSubjectObjectListInfo walk the
 * same column list and add an extra entry after each column marked isImportSubject, which keeps
 * the property lists and each row's object values the same length. The list-based methods only
 * append, so calling one twice duplicates its entries, while the setter-based ones overwrite.
 */
package org.elteren.util.template;

import java.util.ArrayList;
import java.util.List;

import jp.riken.database.linkdata.validator.logicalObject.LinkDataToolResource;
import jp.riken.database.linkdata.validator.logicalObject.LinkFile;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.elteren.entity.result.template.DataObject;
import org.elteren.entity.result.template.preview.LinkWorkPreviewFile;
import org.elteren.util.CommonUtils;
import org.elteren.util.rdf.RdfUriProperties;
import org.elteren.util.rdf.RdfUriProperty;

public class WorkFileTemplatePreview extends AbstractWorkFileTemplate {

	/**
	 * Single result object that every create* method writes into; getResult returns this same
	 * instance.
	 */
	private LinkWorkPreviewFile linkPreviewFile;

	/**
	 * Row limit for createSubjectObjectListInfo; createSubjectObjectListJsonArray caps at 10
	 * instead.
	 */
	private static final int PREVIEW_COUNT = 5;


	public WorkFileTemplatePreview(TemplateMessage templateMessage) {
		// Sets the inherited field, and the same message is passed to the result.
		this.templateMessage = templateMessage;
		linkPreviewFile = new LinkWorkPreviewFile();
		linkPreviewFile.setTemplateMessage(templateMessage);
	}

	public LinkWorkPreviewFile getResult() {
		return linkPreviewFile;
	}

	public void createDefaultHeaders() {
		linkPreviewFile.setLinkIdentifier(getLinkIdentifier());
		linkPreviewFile.setFileNameHeader(getFileNameHeader());
		linkPreviewFile.setAttributionNameHeader(getAttributionNameHeader());
		linkPreviewFile.setAttributionUrlHeader(getAttributionUrlHeader());
		linkPreviewFile.setLangHeader(getLangHeader());
		linkPreviewFile.setNamespaceHeader(getNamespceHeader());
		linkPreviewFile.setObjectTypeHeader(getObjectTypeHeader());
		linkPreviewFile.setContextHeader(getPropertyContextHeader());
		linkPreviewFile.setPropertyHeader(getPropertyHeader());
		linkPreviewFile.setTemplateGeneratedFromHeader(getTemplateGeneratedFromHeader());
	}
	
	public void createSubjectCommentInfo() {
		linkPreviewFile.setSubjectComment(getSubjectComment());
	}
	
	public void createFileNameInfo(String fileName) {
		linkPreviewFile.setFileName(fileName);
	}
	
	public void createLangInfo(String lang) {
		linkPreviewFile.setLang(lang);
	}

	
	/**
	 * Splits on a literal "|" (escaped, because a bare "|" in a regex is an empty alternation),
	 * trims each piece and drops blanks, so " a | |b" adds "a" and "b".
	 */
	public void createAttribNameInfo(String value) {
		if(StringUtils.isNotBlank(value)) {
			String[] data = value.split("\\|");
			if(data != null) {
				for(int i = 0; i < data.length; i++) {
					String tmpStr = StringUtils.trim(data[i]);
					if(StringUtils.isNotBlank(tmpStr)) {
						linkPreviewFile.getAttributionNameList().add(tmpStr);
					}
				}
			}
		}
	}
	
	public void createAttribUrlInfo(String value) {
		if(StringUtils.isNotBlank(value)) {
			String[] data = value.split("\\|");
			if(data != null) {
				for(int i = 0; i < data.length; i++) {
					String tmpStr = StringUtils.trim(data[i]);
					if(StringUtils.isNotBlank(tmpStr)) {
						// Pieces that fail the URL check are dropped without notice.
						if(CommonUtils.isValidUrl(tmpStr)) {
							linkPreviewFile.getAttributionUrlList().add(tmpStr);
						}
					}
				}
			}
		}
	}
	
	public void createGeneratedFromInfo(String templateGeneratedFrom) {
		linkPreviewFile.setTemplateGeneratedFrom(templateGeneratedFrom);
	}

	public void createNameSpaceInfo(String[] namespaceNames, String[] namespaceUrls) {
		// Arrays of different lengths add nothing; blank names are skipped, but a blank URL is
		// kept.
		if(namespaceNames.length == namespaceUrls.length) {
			for(int i = 0; i < namespaceNames.length; i++) {
				if(StringUtils.isNotBlank(namespaceNames[i])) {
					linkPreviewFile.getNsMap().put(namespaceNames[i], namespaceUrls[i]);
				}
			}
		}
	}

	public void createPropertyListInfo(List<DataObject> objectColumnList) {
		// Fetched once so that every import-subject column reuses the same reserve column.
		DataObject reserveSubjectColumn = getReserveSubjectColumn();
		if(objectColumnList != null && objectColumnList.size() > 0) {
			int columnCount = objectColumnList.size();
			for(int i = 0; i < columnCount; i++) {
				DataObject objColumn = objectColumnList.get(i);
				
				// For columns [A, B] where only B is an import subject, the lists receive A, B and
				// then the reserve column, three entries in total.
				createObjectInfo(objColumn);
				
				if(objectColumnList.get(i).isImportSubject()) {
					createObjectInfo(reserveSubjectColumn);
				}
			}
		}
	}

	/**
	 * Appends exactly one entry to each of five parallel lists: property, object type, context,
	 * lang and comment.
	 */
	public void createObjectInfo(DataObject objColumn) {
		RdfUriProperties rdfUriProperties = new RdfUriProperties();
		RdfUriProperty prop = rdfUriProperties.getPropertyByUri(objColumn.getProperty().getUri());
		
		linkPreviewFile.getPropertyList().add(objColumn.getProperty().getUri());
		linkPreviewFile.getObjectTypeList().add(getDataType(objColumn.getProperty(), prop));
		linkPreviewFile.getContextList().add(objColumn.getProperty().getContext());
		linkPreviewFile.getLangList().add(objColumn.getProperty().getLang());
		
		String objComment = "";
		String objDescription = "";
		if(prop != null) {
			objDescription = prop.getDescription();
		}
		// Comment source order: the description registered for the URI, otherwise the label,
		// otherwise the URI itself.
		if(StringUtils.isNotBlank(objDescription)) {
			objComment = getObjectCommentByDescription(objDescription);
		} else {
			objComment = objColumn.getProperty().getLabel();
			if(StringUtils.isBlank(objComment)) {
				objComment = objColumn.getProperty().getUri();
			}
			objComment = getObjectComment(StringUtils.trim(objComment));
		}
		linkPreviewFile.getObjectCommentList().add(objComment);
	}
	
    /**
     * Builds up to 10 {"label": ...} objects, falling back to the URI when a label is blank; a
     * null file or subject list still sets an empty array.
     */
    public void createSubjectObjectListJsonArray(LinkFile linkFile) {
    	JSONArray result = new JSONArray();
    	if(linkFile != null) {
	    	List<LinkDataToolResource> subjectList = linkFile.getSubjectList();
	    	if(subjectList != null) {
		    	int loopCount = subjectList.size() > 10 ? 10 : subjectList.size();
				for(int i = 0; i < loopCount; i++) {
					LinkDataToolResource subject = subjectList.get(i);
					String label = subject.getLabel();
					if(StringUtils.isBlank(label)) {
						label = subject.getUri();
					}
					JSONObject obj = new JSONObject();
					obj.put("label", label);
					result.add(obj);
				}
	    	}
    	}
    	linkPreviewFile.setSubjectObjectListJsonArray(result);
    }

    public void createReserveSubjectColumnJsonObject() {
    	linkPreviewFile.setReserveSubjectColumnJsonObject(getReserveSubjectColumnJsonObject());
    }
    
	public void createSubjectObjectListInfo(List<DataObject> objectColumnList, LinkFile linkFile, boolean addToSubject) {
		if(linkFile != null) {
			List<LinkDataToolResource> subjectList = linkFile.getSubjectList();
			if(subjectList != null) {
				// Seven subjects give five rows; three subjects give three rows.
				int loopCount = subjectList.size() > PREVIEW_COUNT ? PREVIEW_COUNT : subjectList.size();
				for(int i = 0; i < loopCount; i++) {
					LinkDataToolResource subject = subjectList.get(i);
					String label = subject.getLabel();
					if(StringUtils.isBlank(label)) {
						label = subject.getUri();
					}
					List<String> objectValueList = new ArrayList<String>();
					// Each row holds one blank per column plus the label after each import-subject
					// column, matching the property order that createPropertyListInfo produces.
					for(int j = 0; j < objectColumnList.size(); j++) {
						objectValueList.add("");
						if(objectColumnList.get(j).isImportSubject()) {
							objectValueList.add(label);
						}
					}
					
					String subjectValue = "";
					// Without addToSubject, the subject cell stays empty, but a row is still added
					// so that the subject and object lists stay the same length.
					if(addToSubject) {
						subjectValue = label;
					}
					linkPreviewFile.getSubjectList().add(subjectValue);
					
					linkPreviewFile.getObjectListsList().add(objectValueList);
				}
			}
		}
	}
	
}
