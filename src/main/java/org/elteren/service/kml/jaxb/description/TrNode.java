/*
 * Binds one row of the description table: JAXB fills tdNodes with the row's td cells in document
 * order, each read as a TdNode.
 */
package org.elteren.service.kml.jaxb.description;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * A {@code <tr>} of the description table.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TrNode {

	@XmlElement(name = "td")
	private List<TdNode> tdNodes;

	public List<TdNode> getTdNodes() {
		return tdNodes;
	}
}
