// Stand-in for the table validator library, which can't be had from a registry: a subject or property of a link table.
package jp.riken.database.linkdata.validator.logicalObject;

/**
 * A subject or property of a link table: a label (plain name) or a URI, one of them set.
 */
public class LinkDataToolResource {

	private final String label;
	private final String uri;

	public LinkDataToolResource(String label, String uri) {
		this.label = label;
		this.uri = uri;
	}

	/** @return the plain name, or null when the cell holds a URI */
	public String getLabel() {
		return label;
	}

	/** @return the URI (prefixed names expanded), or null when the cell holds a plain name */
	public String getUri() {
		return uri;
	}
}
