/*
 * Sends the LinkDrive operations to the SkyDrive REST endpoint with one access token, which url
 * puts into the query string of every request instead of a header. File info, links and uploads go
 * through sendForJson and come back as DriveInfo, while getStream returns the raw content bytes.
 * Sharing and cell writes always throw SkyDriveException.
 */
package org.elteren.service.entity.drive.sky;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.FileEntity;
import org.elteren.service.entity.drive.common.DriveHttp;
import org.elteren.service.entity.drive.common.DriveInfo;
import org.elteren.service.entity.drive.common.LinkDrive;
import org.elteren.service.exception.SkyDriveException;
import org.elteren.service.util.ServiceProperties;

import com.google.gson.JsonObject;

/**
 * SkyDrive of an access token, at the endpoint of the setting skydrive.url. An upload answers no
 * link (getLink asks for it); cells are not written and files are not shared there.
 */
public class SkyDrive implements LinkDrive {

	private final String accessToken;

	public SkyDrive(String accessToken) {
		this.accessToken = accessToken;
	}

	@Override
	public DriveInfo getFileInfo(String fileId) throws SkyDriveException {
		JsonObject file = sendForJson(new HttpGet(url(encode(fileId))));
		DriveInfo info = new DriveInfo();
		info.setFileId(DriveHttp.getString(file, "id"));
		info.setFileName(DriveHttp.getString(file, "name"));
		info.setLink(DriveHttp.getString(file, "link"));
		return info;
	}

	@Override
	public DriveInfo getLink(String fileId) throws SkyDriveException {
		// The shared_edit_link resource answers only the link, so the file id is the argument
		// itself and no file name is set.
		JsonObject link = sendForJson(new HttpGet(url(encode(fileId) + "/shared_edit_link")));
		DriveInfo info = new DriveInfo();
		info.setFileId(fileId);
		info.setLink(DriveHttp.getString(link, "link"));
		return info;
	}

	@Override
	public InputStream getStream(String fileId) throws SkyDriveException {
		try {
			// No header is needed here, because the token is already in the URL, as for every
			// request in this class.
			return new ByteArrayInputStream(DriveHttp.send(new HttpGet(url(encode(fileId) + "/content"))));
		} catch (IOException e) {
			throw new SkyDriveException(e.getMessage(), e);
		}
	}

	@Override
	public void shareDocument(String fileId, List<String> mailAddresses) throws SkyDriveException {
		throw new SkyDriveException("SkyDrive files are not shared by mail address");
	}

	@Override
	public void updateCell(String fileId, int row, int col, String value) throws SkyDriveException {
		throw new SkyDriveException("SkyDrive cells are not written; the link is put in the workbook before upload");
	}

	@Override
	public DriveInfo upload(File file, String title) throws SkyDriveException {
		// url already ends in the access_token query, so overwrite is joined with '&': title "a
		// b.xls" gives <skydrive.url>me/skydrive/files/a%20b.xls?access_token=...&overwrite=true.
		HttpPut put = new HttpPut(url("me/skydrive/files/" + encode(title)) + "&overwrite=true");
		put.setEntity(new FileEntity(file, ContentType.APPLICATION_OCTET_STREAM));
		JsonObject uploaded = sendForJson(put);
		DriveInfo info = new DriveInfo();
		info.setFileId(DriveHttp.getString(uploaded, "id"));
		info.setFileName(DriveHttp.getString(uploaded, "name"));
		// The upload answer is read for id and name only; callers that want the link call getLink.
		return info;
	}

	private JsonObject sendForJson(HttpUriRequest request) throws SkyDriveException {
		try {
			return DriveHttp.sendForJson(request);
		} catch (IOException e) {
			throw new SkyDriveException(e.getMessage(), e);
		}
	}

	/** the path under skydrive.url, with the access token as query parameter */
	private String url(String path) throws SkyDriveException {
		// Because the query starts here, paths passed in carry no '?' of their own; for example
		// abc/content becomes <skydrive.url>abc/content?access_token=<encoded token>.
		return ServiceProperties.get("skydrive.url") + path + "?access_token=" + encode(accessToken);
	}

	private static String encode(String value) throws SkyDriveException {
		try {
			// The '+' that URLEncoder gives for a space becomes %20, so titles with spaces stay
			// valid path segments.
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new SkyDriveException(e.getMessage(), e);
		}
	}
}
