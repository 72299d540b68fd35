package org.elteren.entity.result.common;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.elteren.entity.result.LinkLicense;
import org.elteren.entity.result.LinkWorkFile;
import org.elteren.entity.support.LinkActionContext;
import org.elteren.entity.support.domain.LinkDomain;
import org.elteren.service.entity.type.FileType;
import org.elteren.service.entity.type.SyncStatus;
import org.elteren.util.CommonUtils;
import org.elteren.util.DomainUtils;
import org.elteren.util.SystemProperties;

/**
 * A domain entity for download file - 04 : 結果一覧. This class use for
 * downloading by API.
 */
public class DownloadFile implements Serializable {
	private static final long serialVersionUID = -4061291388836877516L;
	/**
	 * Read once when the class loads. It is used only when the request carries no domain id.
	 */
	private static final String API_URI = SystemProperties.getInstance().getApiUri();
	private static final Logger LOGGER = Logger.getLogger(DownloadFile.class);
	private LinkLicense license;
	private LinkWorkFile user;
	private LinkWorkFile userExcel;
	private LinkWorkFile template;
	private LinkWorkFile templateExcel;
	private LinkWorkFile meta;
	private LinkWorkFile triple;
	private LinkWorkFile quad;
	private LinkWorkFile html;
	private LinkWorkFile turtle;
	private LinkWorkFile kml;
	
	/** json file. */
	private LinkWorkFile json;
	
	/** xml file. */
	private LinkWorkFile xml;

	/**
	 * Get license.
	 * 
	 * @return license
	 */
	public LinkLicense getLicense() {
		return license;
	}

	/**
	 * Set license.
	 * 
	 * @param license
	 *            license
	 */
	public void setLicense(LinkLicense license) {
		this.license = license;
	}

	/**
	 * Get user file.
	 * 
	 * @return user file
	 */
	public LinkWorkFile getUser() {
		return user;
	}

	/**
	 * Set user file.
	 * 
	 * @param user
	 *            user file
	 */
	public void setUser(LinkWorkFile user) {
		this.user = user;
	}

	/**
	 * Get user excel file.
	 * 
	 * @return user excel file
	 */
	public LinkWorkFile getUserExcel() {
		return userExcel;
	}

	/**
	 * Set user excel file.
	 * 
	 * @param userExcel
	 *            user excel file
	 */
	public void setUserExcel(LinkWorkFile userExcel) {
		this.userExcel = userExcel;
	}

	/**
	 * Get template file.
	 * 
	 * @return template file
	 */
	public LinkWorkFile getTemplate() {
		return template;
	}

	/**
	 * Set template file.
	 * 
	 * @param template
	 *            template file
	 */
	public void setTemplate(LinkWorkFile template) {
		this.template = template;
	}

	/**
	 * Get template excel file.
	 * 
	 * @return template excel file
	 */
	public LinkWorkFile getTemplateExcel() {
		return templateExcel;
	}

	/**
	 * Set template excel file.
	 * 
	 * @param templateExcel
	 *            template excel file
	 */
	public void setTemplateExcel(LinkWorkFile templateExcel) {
		this.templateExcel = templateExcel;
	}

	/**
	 * Get meta file.
	 * 
	 * @return meta file
	 */
	public LinkWorkFile getMeta() {
		return meta;
	}

	/**
	 * Set meta file.
	 * 
	 * @param meta
	 *            meta file
	 */
	public void setMeta(LinkWorkFile meta) {
		this.meta = meta;
	}

	/**
	 * Get triple file.
	 * 
	 * @return triple file
	 */
	public LinkWorkFile getTriple() {
		return triple;
	}

	/**
	 * Set triple file.
	 * 
	 * @param triple
	 *            triple file
	 */
	public void setTriple(LinkWorkFile triple) {
		this.triple = triple;
	}

	/**
	 * Get quad file.
	 * 
	 * @return quad file
	 */
	public LinkWorkFile getQuad() {
		return quad;
	}

	/**
	 * Set quad file.
	 * 
	 * @param quad
	 *            quad file
	 */
	public void setQuad(LinkWorkFile quad) {
		this.quad = quad;
	}

	/**
	 * Get html file.
	 * 
	 * @return html file
	 */
	public LinkWorkFile getHtml() {
		return html;
	}

	/**
	 * Set html file.
	 * 
	 * @param html
	 *            html file
	 */
	public void setHtml(LinkWorkFile html) {
		this.html = html;
	}

	/**
	 * Get turtle file.
	 * 
	 * @return turtle file
	 */
	public LinkWorkFile getTurtle() {
		return turtle;
	}

	/**
	 * Set turtle file.
	 * 
	 * @param turtle
	 *            turtle file
	 */
	public void setTurtle(LinkWorkFile turtle) {
		this.turtle = turtle;
	}

	/**
	 * Get kml file.
	 * 
	 * @return kml file
	 */
	public LinkWorkFile getKml() {
		return kml;
	}

	/**
	 * Set kml file.
	 * 
	 * @param kml
	 *            kml file
	 */
	public void setKml(LinkWorkFile kml) {
		this.kml = kml;
	}

	/**
	 * Get JSON file.
	 * 
	 * @return JSON file
	 */
	public LinkWorkFile getJson() {
		return json;
	}

	/**
	 * Set json file.
	 * 
	 * @param json
	 *            json file
	 */
	public void setJson(LinkWorkFile json) {
		this.json = json;
	}

	

	/**
	 * Get Xml file.
	 * 
	 * @return xml file.
	 */
	public LinkWorkFile getXml() {
		return xml;
	}

	/**
	 * 
	 * Set XML file.
	 * @param xml
	 *            xml file
	 */
	public void setXml(LinkWorkFile xml) {
		this.xml = xml;
	}

	/**
	 * Add file to this file.
	 * 
	 * @param fileType
	 *            file type
	 * @param linkWorkFile
	 *            LinkWorkFile
	 */
	public void addFile(String fileType, LinkWorkFile linkWorkFile) {

		// Dispatches on the FileType string form. Null or unknown types are ignored, and a
		// repeated type replaces the file stored earlier.
		if (FileType.USER.toString().equals(fileType)) {
			setUser(linkWorkFile);
		} else if (FileType.USER_EXCEL.toString().equals(fileType)) {
			setUserExcel(linkWorkFile);
		} else if (FileType.META.toString().equals(fileType)) {
			setMeta(linkWorkFile);
		} else if (FileType.TEMPLATE.toString().equals(fileType)) {
			setTemplate(linkWorkFile);
		} else if (FileType.TEMPLATE_EXCEL.toString().equals(fileType)) {
			setTemplateExcel(linkWorkFile);
		} else if (FileType.KML.toString().equals(fileType)) {
			setKml(linkWorkFile);
		} else if (FileType.N_TRIPLES.toString().equals(fileType)) {
			setTriple(linkWorkFile);
		} else if (FileType.N_QUADS.toString().equals(fileType)) {
			setQuad(linkWorkFile);
		} else if (FileType.HTML.toString().equals(fileType)) {
			setHtml(linkWorkFile);
		} else if (FileType.TURTLE.toString().equals(fileType)) {
			setTurtle(linkWorkFile);
		} else if (FileType.JSON.toString().equals(fileType)) {
			setJson(linkWorkFile);
		} else if (FileType.XML.toString().equals(fileType)) {
			setXml(linkWorkFile);
		}
	}

	/**
	 * Get count of user, user excel and turtle files present.
	 * 
	 * @return size
	 */
	public int getSize() {
		// Counts only user, userExcel and turtle, so the result is 0 to 3. The other slots never
		// affect it.
		int size = 0;

		if (this.user != null) {
			size++;
		}

		if (this.userExcel != null) {
			size++;
		}

		if (this.turtle != null) {
			size++;
		}
		return size;
	}
	
	/**
	 * Get link work file by resource name.
	 * 
	 * @param resource
	 *            resource name
	 * @param fileType
	 *            file type
	 * @return link work file
	 */
	public LinkWorkFile getLinkFileByResource(String resource, FileType fileType) {

		// A blank resource always gives null. Otherwise the extension is stripped so it compares
		// against each file's getFormattedResource.
		if (StringUtils.isNotBlank(resource)) {
			resource = CommonUtils.removeExtention(resource);

			// Slots are tried in this order. userExcel, templateExcel, json and xml are never
			// returned. Because the requested fileType must equal the slot's type, at most one
			// slot can match.
			if (checkAvailable(user, resource, FileType.USER, fileType)) {
				return user;
			}

			if (checkAvailable(template, resource, FileType.TEMPLATE, fileType)) {
				return template;
			}

			if (checkAvailable(meta, resource, FileType.META, fileType)) {
				return meta;
			}

			if (checkAvailable(triple, resource, FileType.N_TRIPLES, fileType)) {
				return triple;
			}

			if (checkAvailable(quad ,resource, FileType.N_QUADS, fileType)) {
				return quad;
			}

			if (checkAvailable(html ,resource, FileType.HTML, fileType)) {
				return html;
			}

			if (checkAvailable(turtle ,resource, FileType.TURTLE, fileType)) {
				return turtle;
			}
			
			if (checkAvailable(kml ,resource, FileType.KML, fileType)) {
				return kml;
			}
		}

		return null;
	}

	/**
	 * Check available link work file .
	 * 
	 * @param linkWorkFile
	 *            link work file
	 * @param resource
	 *            resource
	 * @param type
	 *            type
	 * @param fileType
	 *            file type
	 * @return true if available otherwise false
	 */
	private boolean checkAvailable(LinkWorkFile linkWorkFile, String resource,
			FileType type, FileType fileType) {

		// The null check comes first so the formatted resource is read only from a present file.
		return linkWorkFile != null
				&& linkWorkFile.getFormattedResource().equals(resource)
				&& type == fileType;
	}
	
	/**
	 * Get RDF file name if a Turtle file exists.
	 * 
	 * @return RDF file name or "" if turtle is null
	 */
	public String getRdfFileNameByTurtle() {

		String rdfFileName = "";
		String fileName = "";

		if (this.turtle != null) {
			// The name is built from the user file's resource, so user must be set whenever turtle
			// is.
			fileName = this.user.getConvertFileNameWithSuffix("_rdf.xml");
			rdfFileName = this.getEncodedFileName(fileName);
		}

		return rdfFileName;
	}

	/**
	 * Get API file name by user file.
	 * 
	 * @return API file name or "" if user is null
	 */
	public String getApiFileName() {

		String apiFileName = "";
		String fileName = "";

		if (this.user != null) {
			// Example: formatted resource "sample" gives "sample_api.html" before encoding.
			fileName = this.user.getConvertFileNameWithSuffix("_api.html");
			apiFileName = this.getEncodedFileName(fileName);
		}

		return apiFileName;
	}

	/**
	 * Get TSV url.
	 * 
	 * @return TSV url or "" if user is null
	 */
	public String getTsvUrl() {

		String tsvFileName = "";
		String fileName = "";

		if (this.user != null) {
			fileName = this.user.getConvertFileNameWithSuffix("_tsv.txt");
			tsvFileName = this.getEncodedFileName(fileName);
			// getApiUrl() is concatenated directly, so any separator before the work id must come
			// from it. Example: work id "w1" and resource "sample" give getApiUrl() +
			// "w1/sample_tsv.txt".
			return this.getApiUrl() + this.user.getWorkId() + "/"
					+ tsvFileName;
		}

		return tsvFileName;
	}
	
	
	/**
	 * Get R-TSV url.
	 * 
	 * @return R-TSV url or "" if user is null
	 */
	public String getRtsvUrl() {

		String tsvFileName = "";
		String fileName = "";

		if (this.user != null) {
			fileName = this.user.getConvertFileNameWithSuffix("_R.txt");
			tsvFileName = this.getEncodedFileName(fileName);
			return this.getApiUrl() + this.user.getWorkId() + "/"
					+ tsvFileName;
		}

		return tsvFileName;
	}
	
	
	/**
	 * Get R-TSV URI style url.
	 * 
	 * @return TSV URI style url or "" if user is null
	 */
	public String getUriRtsvUrl() {

		String tsvFileName = "";
		String fileName = "";

		if (this.user != null) {
			fileName = this.user.getConvertFileNameWithSuffix("_tsv_uri.txt");
			tsvFileName = this.getEncodedFileName(fileName);
			return this.getApiUrl() + this.user.getWorkId() + "/"
					+ tsvFileName;
		}

		return tsvFileName;
	}
	
	
	/**
	 * Get R code url.
	 * 
	 * @return R code url or "" if user is null
	 */
	public String getRCodeUrl() {

		String rCodeName = "";
		String fileName = "";

		if (this.user != null) {
			fileName = this.user.getFormattedResource();
			rCodeName = this.getEncodedFileName(fileName);
			// No suffix is added here. The encoded base name is followed by an "/R" path segment.
			return this.getApiUrl() + this.user.getWorkId() + "/"
					+ rCodeName + "/R";
		}

		return rCodeName;
	}

	/**
	 * Get csv url.
	 * 
	 * @return CSV url or "" if user is null
	 */
	public String getCsvUrl() {

		String tsvFileName = "";
		String fileName = "";

		if (this.user != null) {
			fileName = this.user.getConvertFileNameWithSuffix(".csv");
			tsvFileName = this.getEncodedFileName(fileName);
			return this.getApiUrl() + this.user.getWorkId() + "/"
					+ tsvFileName;
		}

		return tsvFileName;
	}

    /**
     * Get datapackage.json URL.
     *
     * @return datapackage.json url or "" if user is null
     */
    public String getDatapackageJsonUrl() {

        String tsvFileName = "";
        String fileName = "";

        if (this.user != null) {
            fileName = this.user.getFormattedResource();
            tsvFileName = this.getEncodedFileName(fileName);
            // Like getRCodeUrl, but ends with "/datapackage.json" after the encoded base name.
            return this.getApiUrl() + this.user.getWorkId() + "/"
                    + tsvFileName + "/datapackage.json";
        }

        return tsvFileName;
    }

	/**
	 * Get RDF-ttl url by Turtle.
	 * 
	 * @return RDF-ttl url or "" if turtle is null
	 */
	public String getRdfTtlUrl() {

		String ttlFileName = "";
		String fileName = "";

		if (this.turtle != null) {
			// Guarded by turtle, but the name comes from user, so both must be set.
			fileName = this.user.getConvertFileNameWithSuffix("_ttl.txt");
			ttlFileName = this.getEncodedFileName(fileName);
			return this.getApiUrl() + this.turtle.getWorkId() + "/"
					+ ttlFileName;
		}
		return ttlFileName;
	}

	/**
	 * Get RDF-json url.
	 * 
	 * @return RDF-json url or "" if json is null
	 */
	public String getRdfJsonUrl() {

		String jsonFileName = "";
		String fileName = "";

		if (this.json != null) {
			fileName = this.user.getConvertFileNameWithSuffix("_rdf.json");
			jsonFileName = this.getEncodedFileName(fileName);
			// Guarded by json, but the name comes from user and the work id from turtle, so all
			// three must be set.
			return this.getApiUrl() + this.turtle.getWorkId() + "/"
					+ jsonFileName;
		}
		return jsonFileName;
	}

	/**
	 * Get RDF-xml url.
	 * 
	 * @return RDF-xml url or "" if xml is null
	 */
	public String getRdfXmlUrl() {

		String xmlFileName = "";
		String fileName = "";

		if (this.xml != null) {
			fileName = this.user.getConvertFileNameWithSuffix("_rdf.xml");
			xmlFileName = this.getEncodedFileName(fileName);
			// Guarded by xml, but it reads user and turtle, so both must also be set.
			return this.getApiUrl() + this.turtle.getWorkId() + "/"
					+ xmlFileName;
		}
		return xmlFileName;
	}

	/**
	 * Get RSS url from user file name.
	 * 
	 * @return RSS url or "" if user is null
	 */
	public String getRssUrl() {

		String rssFileName = "";
		String fileName = "";

		if (this.user != null) {
			fileName = this.user.getConvertFileNameWithSuffix("_updateinfo.rss");
			rssFileName = this.getEncodedFileName(fileName);
			return this.getApiUrl() + this.user.getWorkId() + "/"
					+ rssFileName;
		}

		return rssFileName;
	}

	/**
	 * Get KML url.
	 * 
	 * @return KML url or "" if kml is null
	 */
	public String getRdfKmlUrl() {

		String kmlFileName = "";
		String fileName = "";

		if (this.kml != null) {
			// The name comes from user and the work id from kml, so user must be set whenever kml
			// is.
			fileName = this.user.getConvertFileNameWithSuffix("_geo.kml");
			kmlFileName = this.getEncodedFileName(fileName);
			return this.getApiUrl() + this.kml.getWorkId() + "/"
					+ kmlFileName;
		}

		return kmlFileName;
	}

	/**
	 * Get RSS url with the preferred language code prefixed to the domain.
	 * 
	 * @return RSS url or "" if user is null
	 */
	public String getRssUrlByLanguage() {
		String rssUrl = this.getRssUrl();
		String domainId = LinkActionContext.getDomainId();
		String domain = "";
		if (StringUtils.isNotBlank(domainId)) {
			// linkDomain is dereferenced, so the domain id must resolve to a known domain.
			LinkDomain linkDomain = DomainUtils.getLinkDomainById(domainId);
			domain = linkDomain.getName();
		} else {
			domain = SystemProperties.getInstance().getSystemDomain();
		}
		String code = LinkActionContext.getPreferedLanguage().getCode();
		if (!"localhost".equals(domain)) {
			// Replaces every literal occurrence of the domain, including any in the path. Example:
			// domain "example.org" and code "en" give "en.example.org". Localhost is left
			// unchanged.
			rssUrl = rssUrl.replace(domain, code + "." + domain);
		}
		return rssUrl;
	}

	/**
	 * Get API url for the current domain.
	 * 
	 * @return API url
	 */
	private String getApiUrl() {
		// A domain id on the request selects that domain's API URI; otherwise the value read at
		// class load is used.
		String domainId = LinkActionContext.getDomainId();
		if (StringUtils.isNotBlank(domainId)) {
			LinkDomain linkDomain = DomainUtils.getLinkDomainById(domainId);
			return SystemProperties.getInstance().getApiUri(linkDomain.getName());
		}
		return API_URI;
	}

	/**
	 * Get encoded file name.
	 * 
	 * @param fileName
	 *            file name
	 * @return encoded file name
	 */
	private String getEncodedFileName(String fileName) {
		String encodedName = "";
		try {
			// URLEncoder uses form encoding, so spaces become "+" rather than "%20". Example: "my
			// data.csv" becomes "my+data.csv". UTF-8 is always supported by the platform, so the
			// catch branch and its "" result do not occur in practice.
			encodedName = URLEncoder.encode(fileName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			LOGGER.error(e.getMessage(), e);
		}
		return encodedName;
	}

	/**
	 * Get sync status.
	 * 
	 * @return last sync status name of the first present file, or ""
	 */
	public String getSyncStatus() {
		SyncStatus status = null;

		// The first present file decides, in the order user, template, meta, triple, quad, html,
		// turtle, kml. If that file's status is null, the result is "" even when a later file has
		// one.
		if (user != null) {
			status = user.getLastSyncStatus();
		} else if (template != null) {
			status = template.getLastSyncStatus();
		} else if (meta != null) {
			status = meta.getLastSyncStatus();
		} else if (triple != null) {
			status = triple.getLastSyncStatus();
		} else if (quad != null) {
			status = quad.getLastSyncStatus();
		} else if (html != null) {
			status = html.getLastSyncStatus();
		} else if (turtle != null) {
			status = turtle.getLastSyncStatus();
		} else if (kml != null) {
			status = kml.getLastSyncStatus();
		}
		
		return status != null ? status.name() : "";
	}

	/**
	 * Get resource file name from the first present file.
	 * 
	 * @return resource file name
	 */
	public String getResource() {
		String resource = null;
		
		// Same priority order as getSyncStatus; the result is null when no file is present.
		if (user != null) {
			resource = user.getResource();
		} else if (template != null) {
			resource = template.getResource();
		} else if (meta != null) {
			resource = meta.getResource();
		} else if (triple != null) {
			resource = triple.getResource();
		} else if (quad != null) {
			resource = quad.getResource();
		} else if (html != null) {
			resource = html.getResource();
		} else if (turtle != null) {
			resource = turtle.getResource();
		} else if (kml != null) {
			resource = kml.getResource();
		}

		return resource;
	}

	/**
	 * Get filename without extension.
	 * 
	 * @return File name without extension
	 */
	public String getResourceWithoutExtention() {
		// Uses the same first-present-file order as getResource.
		String resourceName = this.getResource();
		String fileName = CommonUtils.removeExtention(resourceName);

		return fileName;
	}
}
