package org.elteren.service.accessor.kml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.util.StreamReaderDelegate;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.elteren.service.accessor.file.FileAccessor;
import org.elteren.service.entity.file.WorkFile;
import org.elteren.service.entity.type.FileType;
import org.elteren.service.kml.jaxb.main.PlaceMarkNode;

/**
 * The placemarks of a work's KML file ({@code FileAccessor.getWorkFile(workId, fileName, KML)}).
 * Every {@code <Placemark>} of the document is read, at any depth, with or without the KML
 * namespace.
 */
public class KmlFileAccessor {

	private static final Logger LOGGER = Logger.getLogger(KmlFileAccessor.class);

	private static final JAXBContext CONTEXT;

	static {
		try {
			CONTEXT = JAXBContext.newInstance(PlaceMarkNode.class);
		} catch (JAXBException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private final List<PlaceMarkNode> placeMarkers;

	private KmlFileAccessor(List<PlaceMarkNode> placeMarkers) {
		this.placeMarkers = placeMarkers;
	}

	/**
	 * Reads the KML file of a work. A missing or unreadable file gives no placemarks (logged).
	 *
	 * @param workId numeric work id
	 * @param fileName the file (resource) name, e.g. {@code sales}
	 * @return the file's placemarks
	 */
	public static KmlFileAccessor getInstance(long workId, String fileName) {
		List<PlaceMarkNode> nodes = new ArrayList<PlaceMarkNode>();
		WorkFile file = FileAccessor.getWorkFile(workId, fileName, FileType.KML);
		if (!file.exists()) {
			LOGGER.warn("No KML file " + file.getFile());
			return new KmlFileAccessor(nodes);
		}
		InputStream in = null;
		try {
			in = file.open();
			XMLInputFactory factory = XMLInputFactory.newInstance();
			factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			XMLStreamReader reader = new StreamReaderDelegate(factory.createXMLStreamReader(in)) {
				@Override
				public String getNamespaceURI() {
					return "";
				}
			};
			Unmarshaller unmarshaller = CONTEXT.createUnmarshaller();
			while (reader.hasNext()) {
				if (reader.isStartElement() && "Placemark".equals(reader.getLocalName())) {
					nodes.add(unmarshaller.unmarshal(reader, PlaceMarkNode.class).getValue());
				} else {
					reader.next();
				}
			}
		} catch (IOException | XMLStreamException | JAXBException e) {
			LOGGER.error("Couldn't read " + file.getFile() + ": " + e, e);
		} finally {
			IOUtils.closeQuietly(in);
		}
		return new KmlFileAccessor(nodes);
	}

	/**
	 * @return all placemarks, in document order
	 */
	public List<PlaceMarkNode> getPlaceMarkers() {
		return placeMarkers;
	}

	/**
	 * @return the first placemark, or null when there is none
	 */
	public PlaceMarkNode getFirstPlaceMarkNode() {
		return placeMarkers.isEmpty() ? null : placeMarkers.get(0);
	}
}
