/*
 * Writes a KML document into the versioned KML slot of work 7 and reads it back through
 * KmlFileAccessor.getInstance(workId, resource) as PlaceMarkNodes, checking names, coordinates and
 * the table rows parsed from the descriptions. The file root comes from FileAccessor's ROOT_KEY
 * property, set to a new temporary folder for each test and cleared afterwards, so the file
 * written here is the only one present.
 */
package org.elteren.service.accessor.kml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.elteren.service.accessor.file.FileAccessor;
import org.elteren.service.entity.type.FileType;
import org.elteren.service.kml.jaxb.description.TrNode;
import org.elteren.service.kml.jaxb.main.PlaceMarkNode;
import org.elteren.service.kml.util.MapUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reading a work's KML file into the placemarks the map jobs show.
 */
public class KmlFileAccessorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() {
		System.setProperty(FileAccessor.ROOT_KEY, tmp.getRoot().getPath());
	}

	@After
	public void tearDown() {
		System.clearProperty(FileAccessor.ROOT_KEY);
	}

	@Test
	public void readsPlacemarks() throws IOException {
		// One placemark sits inside a Folder and the other directly under Document, and both must
		// be listed. The first description is a CDATA table of three rows, the last with a single
		// cell. The second description is escaped text without a table. Coordinates are in
		// longitude, latitude order, with spaces around them in the first case.
		String kml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document><name>shops</name><Folder>\n"
				+ "<Placemark><name>http://example.org/shop/1</name>\n"
				+ "<description><![CDATA[<table><tr><td>\u540d\u524d\uff1a</td><td>Bakery</td></tr>"
				+ "<tr><td>page:</td><td><a href=\"http://example.org/b\">http://example.org/b</a></td></tr>"
				+ "<tr><td>lonely</td></tr></table>]]></description>\n"
				+ "<Point><coordinates> 139.7671,35.6812,0 </coordinates></Point></Placemark>\n"
				+ "</Folder><Placemark><name>shop 2</name><description>no table &lt;br&gt;</description>"
				+ "<Point><coordinates>135.5,34.7</coordinates></Point></Placemark></Document></kml>";
		// Saved as "shops.xls", the file lands under resource "shops", which is the name
		// getInstance is given below.
		OutputStream out = FileAccessor.getWorkFile(7, "shops.xls", FileType.KML).create();
		out.write(kml.getBytes("UTF-8"));
		out.close();

		List<PlaceMarkNode> nodes = KmlFileAccessor.getInstance(7, "shops").getPlaceMarkers();
		assertEquals(2, nodes.size());
		PlaceMarkNode first = KmlFileAccessor.getInstance(7, "shops").getFirstPlaceMarkNode();
		assertEquals("http://example.org/shop/1", first.getName());
		// The second number of "139.7671,35.6812,0" is taken as latitude, and the surrounding
		// spaces are trimmed away.
		assertEquals("35.6812", first.getPoint().getLatitude());
		assertEquals("139.7671", first.getPoint().getLongitude());
		List<TrNode> rows = first.getDescription().getTrNodes();
		assertEquals(3, rows.size());
		assertEquals("\u540d\u524d", MapUtils.getInstance().reomvePropertyColon(rows.get(0).getTdNodes().get(0).getTdContent()));
		assertEquals("Bakery", rows.get(0).getTdNodes().get(1).getTdContent());
		// reomvePropertyColon strips the trailing colon from a label, so "page:" becomes "page".
		assertEquals("page", MapUtils.getInstance().reomvePropertyColon(rows.get(1).getTdNodes().get(0).getTdContent()));
		assertEquals("http://example.org/b", rows.get(1).getTdNodes().get(1).getTdContent());
		// A row with one cell is kept, with that one cell.
		assertEquals(1, rows.get(2).getTdNodes().size());

		PlaceMarkNode second = nodes.get(1);
		assertEquals("shop 2", second.getName());
		assertEquals("34.7", second.getPoint().getLatitude());
		// Text without a table gives no description object.
		assertNull(second.getDescription());
	}

	@Test
	public void missingFileHasNoPlacemarks() {
		// Work 8 has no KML file, so the list is empty and the first placemark is null rather than
		// an error.
		KmlFileAccessor accessor = KmlFileAccessor.getInstance(8, "none");
		assertTrue(accessor.getPlaceMarkers().isEmpty());
		assertNull(accessor.getFirstPlaceMarkNode());
	}
}
