package org.elteren.service.entity.type;

/**
 * Content type of an outgoing mail body.
 */
public enum MailContentType {
	TEXT_PLAIN("text/plain"), TEXT_HTML("text/html");

	private final String mimeType;

	private MailContentType(String mimeType) {
		this.mimeType = mimeType;
	}

	/**
	 * @return the MIME type of the body, e.g. text/plain
	 */
	public String getMimeType() {
		return mimeType;
	}
}
