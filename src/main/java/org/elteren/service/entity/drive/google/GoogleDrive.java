/*
 * Runs the LinkDrive operations against the Google Drive REST endpoint for one OAuth credential.
 * Every method but getStream goes through sendForJson, which adds the bearer header and parses the
 * JSON answer; getStream adds the header itself and reads raw bytes. Reads export files as Excel,
 * uploads ask for conversion, and file answers become DriveInfo through toDriveInfo.
 */
package org.elteren.service.entity.drive.google;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.elteren.service.entity.drive.common.DriveHttp;
import org.elteren.service.entity.drive.common.DriveInfo;
import org.elteren.service.entity.drive.common.LinkDrive;
import org.elteren.service.exception.GoogleException;
import org.elteren.service.util.ServiceProperties;

import com.google.api.client.auth.oauth2.Credential;
import com.google.gson.JsonObject;

/**
 * Google Drive of a credential, at the endpoint of the setting google.drive.url. Workbooks are
 * converted to spreadsheets on upload and exported as Excel when read.
 */
public class GoogleDrive implements LinkDrive {

	/**
	 * Used both as the upload content type and as the export format, so the two stay in step.
	 */
	private static final String EXCEL = "application/vnd.ms-excel";

	private final Credential credential;

	public GoogleDrive(Credential credential) {
		this.credential = credential;
	}

	@Override
	public DriveInfo getFileInfo(String fileId) throws GoogleException {
		return toDriveInfo(sendForJson(new HttpGet(url("files/" + encode(fileId)))));
	}

	@Override
	public DriveInfo getLink(String fileId) throws GoogleException {
		// The file resource already holds alternateLink, so the link comes from the same request
		// as the file info.
		return getFileInfo(fileId);
	}

	@Override
	public InputStream getStream(String fileId) throws GoogleException {
		HttpGet get = new HttpGet(url("files/" + encode(fileId) + "/export?mimeType=" + encode(EXCEL)));
		// DriveHttp.send bypasses sendForJson, so the header has to be set here.
		authorize(get);
		try {
			return new ByteArrayInputStream(DriveHttp.send(get));
		} catch (IOException e) {
			throw new GoogleException(e.getMessage(), e);
		}
	}

	@Override
	public void shareDocument(String fileId, List<String> mailAddresses) throws GoogleException {
		// One POST per address, each granting write access; an empty list sends nothing, and a
		// failure throws at once, leaving earlier addresses already shared.
		for (String mail : mailAddresses) {
			JsonObject permission = new JsonObject();
			permission.addProperty("role", "writer");
			permission.addProperty("type", "user");
			permission.addProperty("value", mail);
			HttpPost post = new HttpPost(url("files/" + encode(fileId) + "/permissions"));
			post.setEntity(new StringEntity(permission.toString(), ContentType.APPLICATION_JSON));
			sendForJson(post);
		}
	}

	@Override
	public void updateCell(String fileId, int row, int col, String value) throws GoogleException {
		JsonObject cell = new JsonObject();
		cell.addProperty("inputValue", value);
		// The cell is addressed as R<row>C<col>, so row 2, column 3 gives cells/R2C3.
		HttpPut put = new HttpPut(url("files/" + encode(fileId) + "/cells/R" + row + "C" + col));
		put.setEntity(new StringEntity(cell.toString(), ContentType.APPLICATION_JSON));
		sendForJson(put);
	}

	@Override
	public DriveInfo upload(File file, String title) throws GoogleException {
		// convert=true asks Drive to turn the Excel upload into a spreadsheet.
		HttpPost post = new HttpPost(url("files?uploadType=media&convert=true&title=" + encode(title)));
		post.setEntity(new FileEntity(file, ContentType.create(EXCEL)));
		return toDriveInfo(sendForJson(post));
	}

	private JsonObject sendForJson(HttpRequestBase request) throws GoogleException {
		authorize(request);
		try {
			return DriveHttp.sendForJson(request);
		} catch (IOException e) {
			throw new GoogleException(e.getMessage(), e);
		}
	}

	private void authorize(HttpRequestBase request) {
		// The token is read from the credential each time a request is built, not kept in this
		// class.
		request.setHeader("Authorization", "Bearer " + credential.getAccessToken());
	}

	private static DriveInfo toDriveInfo(JsonObject file) {
		DriveInfo info = new DriveInfo();
		info.setFileId(DriveHttp.getString(file, "id"));
		info.setFileName(DriveHttp.getString(file, "title"));
		info.setLink(DriveHttp.getString(file, "alternateLink"));
		return info;
	}

	private static String url(String path) {
		return ServiceProperties.get("google.drive.url") + path;
	}

	private static String encode(String value) {
		try {
			// URLEncoder writes a space as '+', which is replaced by %20 so the value also reads
			// right in a path: "my sheet" becomes my%20sheet, while a literal '+' is already %2B
			// at this point.
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
