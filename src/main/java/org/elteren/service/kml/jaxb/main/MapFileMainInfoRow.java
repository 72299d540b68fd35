package org.elteren.service.kml.jaxb.main;

/**
 * The first placemark of a KML file as the map link shows it: subject and position.
 */
public class MapFileMainInfoRow {

	private String subject;

	private String subjectUrl;

	private String latitude;

	private String longitude;

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setSubjectUrl(String subjectUrl) {
		this.subjectUrl = subjectUrl;
	}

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
}
