// Stand-in for the table validator library, which can't be had from a registry: its settings.
package jp.riken.database.linkdata.validator.util;

import org.elteren.service.util.ServiceProperties;

/**
 * Settings of the table validator. The URL prefix is the system URL, read from the same key the
 * web tier uses ({@code linkdata.system.url}), here from service.properties.
 */
public final class LinkDataToolConstants {

	private static final LinkDataToolConstants INSTANCE = new LinkDataToolConstants();

	private LinkDataToolConstants() {
	}

	public static LinkDataToolConstants getInstance() {
		return INSTANCE;
	}

	/**
	 * @return the base of minted URIs, e.g. http://localhost:8080/ (subjects go under
	 *         {@code resource/<workId>#}, properties under {@code property/<workId>#})
	 */
	public String getLinkdataUrlPrefix() {
		return ServiceProperties.get("linkdata.system.url");
	}
}
