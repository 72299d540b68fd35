package org.elteren.service.kml.util;

/**
 * Helpers for the map data read from KML files.
 */
public final class MapUtils {

	private static final MapUtils INSTANCE = new MapUtils();

	private MapUtils() {
	}

	public static MapUtils getInstance() {
		return INSTANCE;
	}

	/**
	 * Strips the colon (':' or the full-width '\uff1a') that ends a property label of a placemark
	 * description, e.g. {@code "name:"} gives {@code "name"}.
	 *
	 * @param label the label, or null
	 * @return the label without its trailing colon, trimmed (null for null)
	 */
	public String reomvePropertyColon(String label) {
		if (label == null) {
			return null;
		}
		String result = label.trim();
		if (result.endsWith(":") || result.endsWith("\uff1a")) {
			result = result.substring(0, result.length() - 1).trim();
		}
		return result;
	}
}
