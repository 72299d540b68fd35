package org.elteren.service.entity.type;

/**
 * Kind of a file of a work. Each kind lives in its own folder of the work's workspace
 * ({@code userfile/000/000/001/<folder>}) and, where it has one, the stored name ends in its
 * suffix. The converted kinds (KML, Turtle, JSON, RDF/XML) sit in a versioned sub-folder
 * ({@code kml/2.0}). {@link #toString()} is the constant name, as stored in WorkFile.fileType.
 */
public enum FileType {

	/** The file as uploaded. */
	SOURCE("source", null, false),
	/** The table, tab-separated text. */
	USER("user", ".txt", false),
	/** The table as Excel. */
	USER_EXCEL("user", ".xls", false),
	/** The table's meta data. */
	META("meta", "_meta.txt", false),
	/** Empty template of the table, text. */
	TEMPLATE("template", "_template.txt", false),
	/** Empty template of the table, Excel. */
	TEMPLATE_EXCEL("template", "_template.xls", false),
	/** Graph page of the work. */
	GRAPH("graph", null, false),
	/** KML of the placemarks. */
	KML("kml", ".kml", true),
	N_TRIPLES("n_triples", "_nt.txt", false),
	N_QUADS("n_quads", "_nq.txt", false),
	HTML("html", ".html", false),
	TURTLE("turtle", "_ttl.txt", true),
	/** JSON(-LD). */
	JSON("json", "_json.txt", true),
	/** RDF/XML. */
	XML("xml", "_rdf.xml", true),
	/** A read through the API (counted as a download, no folder of its own). */
	API(null, null, false);

	private final String folder;
	private final String suffix;
	private final boolean versioned;

	private FileType(String folder, String suffix, boolean versioned) {
		this.folder = folder;
		this.suffix = suffix;
		this.versioned = versioned;
	}

	/**
	 * @return the folder name in a work's workspace, e.g. {@code n_triples}; null for API
	 */
	public String getFolder() {
		return folder;
	}

	/**
	 * @return the end of a stored file name of this kind, e.g. {@code _nt.txt}; null when the
	 *         name is kept as it is (SOURCE, GRAPH, API)
	 */
	public String getSuffix() {
		return suffix;
	}

	/**
	 * @return true if the folder has a version sub-folder ({@link FileVersion})
	 */
	public boolean isVersioned() {
		return versioned;
	}

	/**
	 * @param version the version, or null for {@link FileVersion#getDefault()}
	 * @return the folder path with '/' separators, e.g. {@code kml/2.0} or {@code user}
	 */
	public String getFolderPath(FileVersion version) {
		if (folder == null || !versioned) {
			return folder;
		}
		FileVersion v = version == null ? FileVersion.getDefault() : version;
		return folder + "/" + v.getFolderName();
	}
}
