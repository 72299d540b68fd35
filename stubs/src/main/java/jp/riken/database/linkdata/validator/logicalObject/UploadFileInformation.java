// Stand-in for the table validator library, which can't be had from a registry: an upload to convert and its output streams.
package jp.riken.database.linkdata.validator.logicalObject;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * An uploaded link table and the streams its USER, META, TEMPLATE and GRAPH files go to.
 */
public class UploadFileInformation {

	private final String fileName;
	private final String renameTo;
	private final String licenseUrl;
	private final InputStream inputStream;
	private final OutputStream userOutputStream;
	private final OutputStream metaOutputStream;
	private final OutputStream templateOutputStream;
	private final OutputStream graphOutputStream;
	private final String workFormalId;

	/**
	 * @param fileName uploaded file name (its extension tells the format)
	 * @param renameTo name the table is stored under, without extension, or null
	 * @param licenseUrl licence URL written into the META file, or null
	 * @param workFormalId work id, e.g. rdf1s123i, base of the minted URIs
	 */
	public UploadFileInformation(String fileName, String renameTo, String licenseUrl, InputStream in,
			OutputStream user, OutputStream meta, OutputStream template, OutputStream graph, String workFormalId) {
		this.fileName = fileName;
		this.renameTo = renameTo;
		this.licenseUrl = licenseUrl;
		this.inputStream = in;
		this.userOutputStream = user;
		this.metaOutputStream = meta;
		this.templateOutputStream = template;
		this.graphOutputStream = graph;
		this.workFormalId = workFormalId;
	}

	public UploadFileInformation(String fileName, InputStream in, OutputStream user, OutputStream meta,
			OutputStream template, OutputStream graph, String workFormalId) {
		this(fileName, null, null, in, user, meta, template, graph, workFormalId);
	}

	public String getFileName() {
		return fileName;
	}

	public String getRenameTo() {
		return renameTo;
	}

	public String getLicenseUrl() {
		return licenseUrl;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public OutputStream getUserOutputStream() {
		return userOutputStream;
	}

	public OutputStream getMetaOutputStream() {
		return metaOutputStream;
	}

	public OutputStream getTemplateOutputStream() {
		return templateOutputStream;
	}

	public OutputStream getGraphOutputStream() {
		return graphOutputStream;
	}

	public String getWorkFormalId() {
		return workFormalId;
	}
}
