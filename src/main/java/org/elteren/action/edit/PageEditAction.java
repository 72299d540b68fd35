/*
 * Drives in-place page editing. showPage and cancelEditPage only switch a session edit-mode flag
 * and redirect. changeImage, previewImage and saveHtml stage uploaded images and edited HTML in a
 * temporary area addressed as "<sessionId>/<relative path>". editPage then turns edit mode off and
 * writes each submitted text parameter as a localized text for the named action class. It also
 * copies each staged file listed in the imagePath and htmlPath parameters from the session area to
 * the same relative path in resources. Each path taken from the request is checked with
 * isRelativeToBase before it is used to build a file location.
 */
package org.elteren.action.edit;

import com.opensymphony.xwork2.ActionContext;

import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts2.interceptor.ParameterAware;
import org.htmlparser.Node;
import org.htmlparser.Parser;
import org.htmlparser.tags.ImageTag;
import org.htmlparser.util.NodeList;
import org.htmlparser.util.ParserException;
import org.elteren.action.AbstractAction;
import org.elteren.entity.support.LinkActionContext;
import org.elteren.logic.PageEditLogic;
import org.elteren.logic.common.RedirectLogic;
import org.elteren.service.entity.type.Language;
import org.elteren.util.CommonUtilAccessor;
import org.elteren.util.CommonUtils;
import org.elteren.util.LinkLocalizedTextUtil;
import org.springframework.beans.factory.annotation.Autowired;

public class PageEditAction extends AbstractAction implements ParameterAware {

	private static final long serialVersionUID = -2670023567740119772L;
	private static final Logger LOGGER = Logger.getLogger(PageEditAction.class);
	/**
	 * Request parameter naming the action class whose localized texts are edited;
	 * getFilteredParaMap keeps it out of the texts that editPage writes.
	 */
	private static final String ACTION_NAME_PARAM = "actionClassName";

	/**
	 * Marker that getFileRelativePath uses to cut an uploaded image's path down to the part from
	 * "img/" on.
	 */
	private static final String IMAGE_ROOT_PATH = "img/";
	/**
	 * Redirect target after a mode switch or save; when blank, getRedirectUrl falls back to the
	 * system URL.
	 */
	private String url;
	private String actionClassName;
	private File changeImageFile;
	private String changeImageFileName;
	private String path;

	private String html;

	/**
	 * Full request parameter map, set by Struts through ParameterAware; editPage reads its text
	 * entries from here.
	 */
	private Map<String, String[]> parameters;

	@Autowired
	private PageEditLogic pageEditLogic;

	/**
	 * Only sets the session flag and redirects; returning null tells Struts that no result view is
	 * rendered.
	 */
	public String showPage() {
		CommonUtilAccessor.getSessionUtil().setPageEditMode(true);
		redirect();
		return null;
	}

	public String cancelEditPage() {
		CommonUtilAccessor.getSessionUtil().setPageEditMode(false);
		redirect();
		return null;
	}

	/**
	 * Edit mode is switched off first, so it ends even when a blank action class name makes the
	 * call return early. The class name is read straight from the request, not from the bound
	 * field. Only the first value of each parameter is used, and a blank value leaves the stored
	 * text unchanged. Images and HTML are copied after the texts, and the redirect comes last.
	 */
	public String editPage() {
		// 保存修改
		CommonUtilAccessor.getSessionUtil().setPageEditMode(false);
		String actionClassName = getRequest().getParameter(ACTION_NAME_PARAM);
		LOGGER.info(actionClassName);
		if (StringUtils.isBlank(actionClassName)) {
			redirect();
			return null;
		}
		Map<String, String[]> paraMap = getFilteredParaMap(parameters);
		Locale locale = ActionContext.getContext().getLocale();
		for (Map.Entry<String, String[]> params : paraMap.entrySet()) {
			String[] value = params.getValue();
			if (StringUtils.isNotBlank(value[0])) {
				// 更新
				String key = getKey(params.getKey());
				LinkLocalizedTextUtil.editText(actionClassName, key, value[0], locale);
			}
		}
		// 保存图片
		saveImages();
		// 保存html
		storeHtmlFile();
		LOGGER.info("Applied page edit changes...");
		redirect();
		return null;
	}

	/**
	 * Stages an uploaded replacement image in the session folder and answers with JSON giving its
	 * relative path, original file name and formatted size. That path is the one previewImage and
	 * editPage's imagePath entries resolve against the session folder.
	 */
	public String changeImage() {

		if (changeImageFile == null) {
			return "failed";
		}

		// The staged location is derived from the client's path, and it is rejected unless it
		// stays relative and below the base.
		String imagePath = getFileRelativePath(path);
		if (!isRelativeToBase(imagePath)) {
			return "failed";
		}
		saveSessionFolder(imagePath);

		JSONObject object = new JSONObject();
		object.put("path", imagePath);
		object.put("name", changeImageFileName);
		object.put("size", CommonUtils.getFileSizeInformat("###,###.0", changeImageFile.length()));

		setInputStreamFromJson(object);
		return "json";
	}

	/**
	 * Reads only from this session's staging area, as <sessionId>/<path>. After writing the file
	 * to the response it returns null so no view is rendered, or "failed" when the logic finds no
	 * file.
	 */
	public String previewImage() {
		if (!isRelativeToBase(path)) {
			return "failed";
		}
		String sessionId = getRequest().getSession().getId();
		String imagePath = sessionId + "/" + path;
		File file = pageEditLogic.getImageFileByPath(imagePath);
		if (file != null) {
			writeToOutputStream(CommonUtils.getStreamByFile(file));
		} else {
			return "failed";
		}
		return null;
	}

	/**
	 * Cleans the posted HTML with getFormattedHtml and stores it as a temporary file at
	 * <sessionId>/<path>; the JSON answer echoes the relative path.
	 */
	public String saveHtml() {
		synchronized (html) {
			if (!isRelativeToBase(path)) {
				return "failed";
			}
			String sessionId = getRequest().getSession().getId();
			String htmlPath = sessionId + "/" + path;
			String tmpHtml = getFormattedHtml(html);
			pageEditLogic.saveTmpHtmlFile(htmlPath, tmpHtml);

			JSONObject object = new JSONObject();
			object.put("path", path);

			setInputStreamFromJson(object);
		}
		return "json";

	}

	/**
	 * Commits each staged image named by an imagePath parameter, copying <sessionId>/<p> to
	 * resource path p. Entries that fail isRelativeToBase are skipped, so one bad path does not
	 * stop the others.
	 */
	private void saveImages() {
		String[] imagePaths = getRequest().getParameterValues("imagePath");
		if (imagePaths == null) {
			return;
		}
		String sessionId = getRequest().getSession().getId();
		for (String p : imagePaths) {
			if (!isRelativeToBase(p)) {
				continue;
			}
			String sessionPath = sessionId + "/" + p;
			pageEditLogic.saveFileToResource(sessionPath, p);
		}
	}

	/**
	 * Same copy step as saveImages, driven by htmlPath parameters for staged HTML files.
	 */
	private void storeHtmlFile() {
		String[] htmlPaths = getRequest().getParameterValues("htmlPath");
		if (htmlPaths == null) {
			return;
		}
		String sessionId = getRequest().getSession().getId();
		for (String p : htmlPaths) {
			if (!isRelativeToBase(p)) {
				continue;
			}
			String sessionPath = sessionId + "/" + p;
			pageEditLogic.saveFileToResource(sessionPath, p);
		}
	}

	/**
	 * Parses the HTML, rewrites each img URL in the tree through validImageUrl and serialises it
	 * back. Blank input, a null parse result or a parser error each give "", and the parser error
	 * is logged.
	 */
	private String getFormattedHtml(final String html) {
		if (StringUtils.isBlank(html)) {
			return "";
		}

		Parser parser = Parser.createParser(html, "UTF-8");
		try {
			NodeList nodeList = parser.parse(null);
			if (nodeList == null) {
				return "";
			}
			formattedNodeList(nodeList);
			return nodeList.toHtml();
		} catch (ParserException e) {
			LOGGER.error(e.getMessage(), e);
			return "";
		}

	}

	/**
	 * Depth-first walk: each node is checked for an image tag, then its children are visited; the
	 * null guard ends recursion where a node has no child list.
	 */
	private void formattedNodeList(NodeList nodeList) {

		if (nodeList == null)
			return;

		for (int i = 0; i < nodeList.size(); i++) {
			// Get the node.
			Node node = nodeList.elementAt(i);
			if (node instanceof ImageTag) {
				ImageTag imageTag = (ImageTag) node;
				String url = imageTag.getImageURL();
				imageTag.setImageURL(validImageUrl(url));
			}
			NodeList childList = node.getChildren();
			formattedNodeList(childList);
		}
	}

	/**
	 * Two rewrites. A URL containing /img/lang/xx/ gets that language code replaced with the
	 * preferred language's code: with preferred code en, "/ctx/img/lang/ja/a.png" becomes
	 * "/ctx/img/lang/en/a.png", and String.replace changes each "/ja/" in the URL. Otherwise a
	 * preview link such as "edit/preview?path=img%2Flang%2Fja%2Fa.png" becomes
	 * "./img/lang/ja/a.png". Any other URL is returned as given.
	 */
	private String validImageUrl(String url) {

		// 判断当前语言环境
		String exp = "^.*/img/lang/([a-z]{2})/.+$";
		Pattern p = Pattern.compile(exp);
		Matcher m = p.matcher(url);
		boolean find = m.find();

		if (find) {
			Language language = LinkActionContext.getPreferedLanguage();
			String tmpLangCode = m.group(1);
			url = url.replace("/" + tmpLangCode + "/", "/" + language.getCode() + "/");
		} else {
			exp = "^.*edit/preview\\?path=(img/lang/[a-z]{2}/.+)";
			p = Pattern.compile(exp);
			// Only %2F is decoded, and only for matching; when the pattern does not match, the
			// original encoded url is returned.
			String tmpUrl = url.replaceAll("%2F", "/");
			m = p.matcher(tmpUrl);
			find = m.find();
			if (find) {
				url = "./" + m.group(1);
			}
		}
		return url;
	}

	/**
	 * Copies the map without the actionClassName entry so editPage does not store the class name
	 * as a text; null input gives an immutable empty map.
	 */
	private Map<String, String[]> getFilteredParaMap(Map<String, String[]> parameters) {
		if (parameters == null) {
			return Collections.emptyMap();
		}
		Map<String, String[]> paraMap = new HashMap<String, String[]>();
		for (Map.Entry<String, String[]> param : parameters.entrySet()) {
			if (!ACTION_NAME_PARAM.equals(param.getKey())) {
				paraMap.put(param.getKey(), param.getValue());
			}
		}

		return paraMap;
	}

	private void saveSessionFolder(String path) {
		String sessionId = getRequest().getSession().getId();
		String imagePath = sessionId + "/" + path;
		pageEditLogic.saveTmpImageFile(imagePath, changeImageFile);
	}

	/**
	 * Splits on "img/" and keeps the segment after the first occurrence, prefixed again:
	 * "/ctx/img/lang/ja/a.png" becomes "img/lang/ja/a.png".
	 */
	private String getFileRelativePath(String path) {
		if (StringUtils.isNotBlank(path)) {
			String[] arr = path.split(IMAGE_ROOT_PATH);
			return IMAGE_ROOT_PATH + arr[1];
		}
		return "";
	}

	/**
	 * Normalizes the path and accepts it only if it is relative, has no root and does not start
	 * with "..". For example, "img/a/../b.png" becomes "img/b.png" and passes, while "img/../../x"
	 * becomes "../x" and fails. Null input and strings the platform cannot parse as a path also
	 * fail.
	 */
	private static boolean isRelativeToBase(String relativePath) {
		if (relativePath == null) {
			return false;
		}
		try {
			Path normalized = Paths.get(relativePath).normalize();
			return !normalized.isAbsolute() && normalized.getRoot() == null && !normalized.startsWith("..");
		} catch (InvalidPathException e) {
			return false;
		}
	}

	/**
	 * Sends the browser to url, or to the system URL when url is blank.
	 */
	private void redirect() {
		String url = getRedirectUrl();
		LOGGER.info("Redirect Url : " + url);
		RedirectLogic.redirect(url);
	}

	private String getKey(String key) {
		key = key.replaceAll("_", ".");
		return key;
	}

	private String getRedirectUrl() {
		if (StringUtils.isNotBlank(url)) {
			return url;
		}
		return getSystemUrl();
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String getActionClassName() {
		return actionClassName;
	}

	public void setActionClassName(String actionClassName) {
		this.actionClassName = actionClassName;
	}

	public File getChangeImageFile() {
		return changeImageFile;
	}

	public void setChangeImageFile(File changeImageFile) {
		this.changeImageFile = changeImageFile;
	}

	/**
	 * The Struts file upload fills a property named "<field>FileName", so this setter's name must
	 * stay tied to the changeImageFile property.
	 */
	public void setChangeImageFileFileName(String changeImageFile) {
		this.changeImageFileName = changeImageFile;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	@Override
	public void setParameters(Map<String, String[]> parameters) {
		this.parameters = parameters;
	}
}
