/*
 * Switches the user's language and serves per-language images. change accepts a target URL only if
 * it is relative or points into the system domain, stores the language cookie, and redirects to
 * that URL with any two-letter language label removed from its host. image picks a file under the
 * language folder, falling back to the default language's folder. It reads from the web app tree
 * when local properties are in use. Otherwise it reads from the file system resource path, copying
 * a default image into the language folder when that folder lacks one.
 */
package org.elteren.action;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.elteren.logic.common.RedirectLogic;
import org.elteren.service.entity.type.Language;
import org.elteren.util.CommonUtilAccessor;
import org.elteren.util.CommonUtils;
import org.elteren.util.DomainUtils;
import org.elteren.util.ServletUtil;
import org.elteren.util.SystemProperties;

public class LanguageAction extends AbstractAction {

	/** serialVersionUID. */
	private static final long serialVersionUID = 1071513788086678604L;

	/** logger. */
	private final static Logger LOGGER = Logger.getLogger(LanguageAction.class);

	/** image path */
	private static final String LANG_IMAGE_PATH = "img/lang/";

	/** lang. */
	private String lang;

	private String url;

	/** file name. */
	private String fileName;

	/**
	 * change language action.
	 * @return
	 */
	public String change() {

		if (StringUtils.isBlank(url) || !isInsideSystemDomain(replaceDomain(url))) {
			return "failed";
		}
		final Language language = Language.getLanguage(lang);

		// cookieにlangを設定
		CommonUtilAccessor.getCookieUtil().setLangCookie(language.getCode(), getDomain());

		// redirect to the url without the language subdomain
		RedirectLogic.redirect(replaceDomain(url));

		// A null result means the redirect itself is the whole response.
		return null;
	}

	/**
	 * get image file.
	 * @return success failed null
	 */
	public String image() {

        if (SystemProperties.getInstance().isUseLocalProperty()) {
            return getImageFromSource();
        } else {
            return getImageFromFileSystem();
        }

	}

	private String getImageFromSource() {
		File base = new File(ServletUtil.getRealPath() + LANG_IMAGE_PATH);
		String path = ServletUtil.getRealPath() + LANG_IMAGE_PATH + lang + "/" + fileName;
		File file = new File(path);
		// Canonical paths let this check reject a lang or fileName containing ".." that would
		// resolve outside the image folder.
		if (isInside(base, file) && file.exists()) {
			writeToOutputStream(CommonUtils.getStreamByFile(file));
			return null;
		}

		// Falls back to the same file name under the default language's folder.
		path = ServletUtil.getRealPath() + LANG_IMAGE_PATH + Language.getDefault().getCode() + "/" + fileName;
		file = new File(path);
		if (isInside(base, file) && file.exists()) {
			writeToOutputStream(CommonUtils.getStreamByFile(file));
			return null;
		}
		LOGGER.warn("Couldn't find image : " + fileName);
		return "failed";
	}

	private String getImageFromFileSystem() {
		String path = SystemProperties.getInstance().getFileSystemResourcePath() + LANG_IMAGE_PATH + lang + "/" + fileName;
		String defaultPath = SystemProperties.getInstance().getFileSystemResourcePath() +
					LANG_IMAGE_PATH +
					Language.getDefault().getCode() +
					"/" +
					fileName;
		File file = new File(path);
		File defaultFile = new File(defaultPath);
		File base = new File(SystemProperties.getInstance().getFileSystemResourcePath() + LANG_IMAGE_PATH);
		// Both candidates must resolve inside the base folder before anything is read or copied.
		if (!isInside(base, file) || !isInside(base, defaultFile)) {
			LOGGER.warn("Couldn't find image : " + fileName);
			return "failed";
		}

		if (file.exists()) {
			writeToOutputStream(CommonUtils.getStreamByFile(file));
			return null;
		} else if (defaultFile.exists()) {
			// Copies the default image into the requested language's folder, so the next request
			// for this language finds it there directly; this response streams the default file.
			CommonUtils.copyFile(defaultFile, file);
			writeToOutputStream(CommonUtils.getStreamByFile(defaultFile));
			return null;
		}
		// Last resort: the default image from the web app tree, also copied into the file system
		// folder.
		defaultPath = ServletUtil.getRealPath() + LANG_IMAGE_PATH + Language.getDefault().getCode() + "/" + fileName;
		defaultFile = new File(defaultPath);
		File sourceBase = new File(ServletUtil.getRealPath() + LANG_IMAGE_PATH);
		if (isInside(sourceBase, defaultFile) && defaultFile.exists()) {
			CommonUtils.copyFile(defaultFile, file);
			writeToOutputStream(CommonUtils.getStreamByFile(defaultFile));
			return null;
		}
		LOGGER.warn("Couldn't find image : " + fileName);
		return "failed";
	}


	private static boolean isInside(File base, File file) {
		try {
			// The trailing separator stops a sibling such as "img/language/x" from matching the
			// prefix "img/lang".
			String basePath = base.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	/** a path of this site, a domain's host, the system's host or a host under it (the sibling systems share the language cookie) */
	private static boolean isInsideSystemDomain(String url) {
		try {
			URI uri = new URI(url);
			String host = StringUtils.lowerCase(uri.getHost());
			String domain = SystemProperties.getInstance().getSystemDomain();
			// A URL with no host passes only when it also has no scheme, so "/top" passes and
			// "mailto:a" fails. A host passes when it equals the system domain, ends with "." plus
			// that domain, or is an available domain in DomainUtils.
			return host == null ? uri.getScheme() == null
					: host.equals(domain) || host.endsWith("." + domain) || DomainUtils.getLinkDomainByName(host).isAvailable();
		} catch (URISyntaxException e) {
			return false;
		}
	}

	private String replaceDomain(String url) {
		String exp = "^http[s]?://([a-z][a-z]\\.).*/";
		Pattern p = Pattern.compile(exp);
		Matcher m = p.matcher(url);
		if (m.find()) {
			return url.substring(0, m.start(1)) + url.substring(m.end(1));
		} else {
			return url;
		}
	}

    /**
	 * get lang.
	 * @return lang.
	 */
	@Override
	public String getLang()  {
		return lang;
	}

	/**
	 * set lang.
	 * @param lang lang.
	 */
	@Override
	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @param fileName the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
