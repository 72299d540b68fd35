package org.elteren.service.kml.jaxb.description;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The HTML {@code <table>} of a placemark's description: one row per property, a label cell and a
 * value cell.
 */
@XmlRootElement(name = "table")
@XmlAccessorType(XmlAccessType.FIELD)
public class TableRootNode {

	@XmlElement(name = "tr")
	private List<TrNode> trNodes;

	public List<TrNode> getTrNodes() {
		return trNodes;
	}
}
