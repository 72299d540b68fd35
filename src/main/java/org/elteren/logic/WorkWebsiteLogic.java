package org.elteren.logic;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.elteren.common.util.LinkCommonStringUtils;
import org.elteren.entity.param.WorkId;
import org.elteren.entity.result.LinkWebsite;
import org.elteren.service.accessor.db.WorkWebsiteAccessor;
import org.elteren.service.entity.db.WorkWebsite;
import org.elteren.util.SystemProperties;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Keeps a work's websites in sync with edits from the client, and takes a screenshot of a website
 * as the work image.
 */
@Component
public class WorkWebsiteLogic {

	private static final Logger LOGGER = Logger.getLogger(WorkWebsiteLogic.class);

	@Autowired
	private WorkLogic workLogic;

	public List<WorkWebsite> getWebsite(long workId) {
		return new WorkWebsiteAccessor().findByWorkId(workId);
	}

	/**
	 * Blank websites are left out of the result.
	 */
	public List<LinkWebsite> getWorkWebsiteListByWorkId(long workId) {
		List<LinkWebsite> result = new ArrayList<LinkWebsite>();
		for (WorkWebsite workWebsite : getWebsite(workId)) {
			if (StringUtils.isNotBlank(workWebsite.getWebsite())) {
				LinkWebsite linkWebsite = new LinkWebsite();
				linkWebsite.setId(workWebsite.getId());
				linkWebsite.setWorkId(workWebsite.getWorkId());
				linkWebsite.setWebsite(workWebsite.getWebsite());
				result.add(linkWebsite);
			}
		}
		return result;
	}

	public void deleteWorkWebsite(List<WorkWebsite> websiteList) {
		WorkWebsiteAccessor accessor = new WorkWebsiteAccessor();
		for (WorkWebsite workWebsite : websiteList) {
			accessor.delete(workWebsite);
		}
	}

	/**
	 * A website flagged as deleted or left blank is removed by id; otherwise it is saved under the
	 * given work (a new row when its id is 0 or unknown).
	 */
	public void mergeOrDeleteWorkWebSiteList(long workId, List<LinkWebsite> websiteList) {
		if (websiteList == null) {
			return;
		}
		WorkWebsiteAccessor accessor = new WorkWebsiteAccessor();
		for (LinkWebsite linkWebsite : websiteList) {
			if (linkWebsite == null) {
				continue;
			}
			WorkWebsite workWebsite = linkWebsite.getId() == 0 ? null : accessor.findById(linkWebsite.getId());
			if (workWebsite != null && workWebsite.getWorkId() != workId) {
				workWebsite = null;
			}
			if (linkWebsite.isDeleted() || StringUtils.isBlank(linkWebsite.getWebsite())) {
				if (workWebsite != null) {
					accessor.delete(workWebsite);
				}
			} else {
				if (workWebsite == null) {
					workWebsite = new WorkWebsite();
				}
				linkWebsite.setWorkId(workId);
				workWebsite.setWorkId(workId);
				workWebsite.setWebsite(LinkCommonStringUtils.scapeInvalidXMLChars(linkWebsite.getWebsite()));
				accessor.merge(workWebsite);
			}
		}
	}

	/**
	 * Runs the capture script ("&lt;path&gt;/&lt;file&gt; &lt;url&gt; &lt;image file&gt;") up to
	 * the retry count until it writes the image, and stores the image as the work image.
	 */
	public void captureWebsite(LinkWebsite website) {
		SystemProperties properties = SystemProperties.getInstance();
		File script = new File(properties.getCaptureShellscriptPath(), properties.getCaptureShellscriptFile());
		File image = null;
		try {
			image = File.createTempFile("capture", "." + properties.getCaptureImageExtension());
			int count = Math.max(1, properties.getCaptureRetryCount());
			for (int i = 0; i < count; i++) {
				Process process = new ProcessBuilder(script.getPath(), website.getWebsite(), image.getPath())
						.redirectErrorStream(true).start();
				LOGGER.debug(IOUtils.toString(process.getInputStream(), "UTF-8"));
				if (process.waitFor() == 0 && image.length() > 0) {
					workLogic.mergeWorkImage(new WorkId(website.getWorkId()), image);
					return;
				}
			}
			LOGGER.warn("website not captured: " + website.getWebsite());
		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			if (image != null && !image.delete()) {
				image.deleteOnExit();
			}
		}
	}
}
