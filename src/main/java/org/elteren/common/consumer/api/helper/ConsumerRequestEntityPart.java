package org.elteren.common.consumer.api.helper;

/**
 * Parts of an entity a consumer API call asks to be filled in. Sent by name as the repeated
 * request parameter "consumerRequestEntityParts".
 */
public enum ConsumerRequestEntityPart {
	WORK_NAME,
	WORK_DESCRIPTION,
	WORK_USER_PREFERENCE,
	WORK_COLLABORATORS,
	WORK_FILES_HTML,
	WORK_FILES_KML,
	WORK_FILES_RDF_JSON,
	WORK_FILES_RDF_XML,
	WORK_FILES_TURTLE,
	APP_NAME,
	APP_DESCRIPTION,
	APP_USER_PREFERENCE,
	IDEA_NAME,
	IDEA_DESCRIPTION,
	IDEA_TAGS,
	IDEA_CATEGORY_TAGS,
	USER_NAME;
}
