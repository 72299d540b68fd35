package org.elteren.service.kml.jaxb.description;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlMixed;

import org.w3c.dom.Element;

/**
 * A {@code <td>} of the description table; its content may hold markup such as a link.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TdNode {

	@XmlMixed
	@XmlAnyElement
	private List<Object> content;

	/**
	 * @return the cell's text, markup left out, trimmed
	 */
	public String getTdContent() {
		StringBuilder sb = new StringBuilder();
		if (content != null) {
			for (Object part : content) {
				sb.append(part instanceof Element ? ((Element) part).getTextContent() : part);
			}
		}
		return sb.toString().trim();
	}
}
