package org.elteren.common.api.entity;

import java.util.List;

/**
 * A placemark of a work's KML file.
 * Serialised as JSON by the consumer API (see LinkCommonApiJson).
 */
public class ApiMapPoint {

	private String latitude;
	private String longitude;
	private String name;
	private List<ApiMapPointProperty> properties;

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<ApiMapPointProperty> getProperties() {
		return properties;
	}

	public void setProperties(List<ApiMapPointProperty> properties) {
		this.properties = properties;
	}
}
