/*
 * Binds a KML point: both getters split the coordinates text on commas and pick one part by
 * position, longitude first.
 */
package org.elteren.service.kml.jaxb.main;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * A KML {@code <Point>}; its {@code <coordinates>} are {@code longitude,latitude[,altitude]}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class PointNode {

	@XmlElement(name = "coordinates")
	private String coordinates;

	public String getLongitude() {
		return getPart(0);
	}

	public String getLatitude() {
		return getPart(1);
	}

	private String getPart(int index) {
		if (coordinates == null) {
			return null;
		}
		String[] parts = coordinates.trim().split(",");
		// For "139.7, 35.6", index 1 gives "35.6"; a missing part, such as the latitude of
		// "139.7", gives null.
		return index < parts.length ? parts[index].trim() : null;
	}
}
