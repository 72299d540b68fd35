package org.elteren.service.kml.jaxb.main;

import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.apache.log4j.Logger;
import org.elteren.service.kml.jaxb.description.TableRootNode;

/**
 * A KML {@code <Placemark>}: its name, its point and its description, an HTML table (text or
 * CDATA) of the subject's properties.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class PlaceMarkNode {

	@XmlElement(name = "name")
	private String name;

	@XmlElement(name = "description")
	@XmlJavaTypeAdapter(DescriptionAdapter.class)
	private TableRootNode description;

	@XmlElement(name = "Point")
	private PointNode point;

	public String getName() {
		return name;
	}

	/**
	 * @return the description table, or null when there is none or it is no well-formed table
	 */
	public TableRootNode getDescription() {
		return description;
	}

	public PointNode getPoint() {
		return point;
	}

	/**
	 * Reads the description text as a table.
	 */
	static class DescriptionAdapter extends XmlAdapter<String, TableRootNode> {

		private static final Logger LOGGER = Logger.getLogger(DescriptionAdapter.class);

		private static final JAXBContext CONTEXT;

		static {
			try {
				CONTEXT = JAXBContext.newInstance(TableRootNode.class);
			} catch (JAXBException e) {
				throw new ExceptionInInitializerError(e);
			}
		}

		@Override
		public TableRootNode unmarshal(String text) {
			if (text == null || text.trim().isEmpty()) {
				return null;
			}
			try {
				return (TableRootNode) CONTEXT.createUnmarshaller().unmarshal(new StringReader(text.trim()));
			} catch (JAXBException e) {
				LOGGER.warn("Placemark description is no table: " + e);
				return null;
			}
		}

		@Override
		public String marshal(TableRootNode table) {
			throw new UnsupportedOperationException("KML is only read");
		}
	}
}
