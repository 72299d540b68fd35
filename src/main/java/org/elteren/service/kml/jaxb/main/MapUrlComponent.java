package org.elteren.service.kml.jaxb.main;

import java.io.Serializable;

/**
 * Parts of a link to a work's file on the city data map. {@link #getUrl()} gives
 * {@code <base><prefecture>/<city>/<workId>/<workName>/<fileName>} followed by {@code /<latitude>,<longitude>}
 * when both are set; it has no query, so callers may append one. The parts are used as given.
 */
public class MapUrlComponent implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String baseUrl;

	private String prefectureName;

	private String cityName;

	private String workId;

	private String workName;

	private String fileName;

	private String latitude;

	private String longitude;

	/**
	 * @param baseUrl the map system's URL, ending in '/'
	 */
	public MapUrlComponent(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * @return the link
	 */
	public String getUrl() {
		StringBuilder sb = new StringBuilder(baseUrl);
		sb.append(prefectureName).append('/').append(cityName).append('/').append(workId).append('/')
				.append(workName).append('/').append(fileName);
		if (latitude != null && longitude != null) {
			sb.append('/').append(latitude).append(',').append(longitude);
		}
		return sb.toString();
	}

	public void setPrefectureName(String prefectureName) {
		this.prefectureName = prefectureName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setWorkId(String workId) {
		this.workId = workId;
	}

	public void setWorkName(String workName) {
		this.workName = workName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
