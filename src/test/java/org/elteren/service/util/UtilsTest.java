/*
 * Checks the round trip between numeric ids and their formal strings for works and applications,
 * the inputs both parsers reject with ParseException, and which extensions removeWorkFileExtention
 * strips.
 */
package org.elteren.service.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.text.ParseException;

import org.junit.Test;

/**
 * Formal work and application ids, both ways.
 */
public class UtilsTest {

	@Test
	public void workIdRoundTrip() throws ParseException {
		assertEquals("rdf1s42i", Utils.getWorkId(42));
		assertEquals(42L, Utils.getId("rdf1s42i"));
		// A 13-digit id round-trips, so ids beyond int range are kept as long.
		assertEquals(1234567890123L, Utils.getId(Utils.getWorkId(1234567890123L)));
	}

	@Test
	public void appIdRoundTrip() throws ParseException {
		assertEquals("app1s7i", Utils.getAppId(7));
		assertEquals(7L, Utils.getAppId("app1s7i"));
	}

	@Test
	public void malformedIdsAreParseErrors() {
		// Rejected: null, empty, a bare number, missing digits, a missing trailing i, a sign, a
		// leading space, a non-digit, the app prefix, and a number past long range.
		String[] bad = { null, "", "42", "rdf1si", "rdf1s42", "rdf1s-5i", " rdf1s42i", "rdf1s4x2i",
				"app1s42i", "rdf1s99999999999999999999i" };
		for (String id : bad) {
			try {
				Utils.getId(id);
				fail("accepted work id " + id);
			} catch (ParseException expected) {
				// ok
			}
		}
		// The app parser rejects a bare number, a work id, "new|000", and an id missing its
		// trailing i.
		for (String id : new String[] { "42", "rdf1s42i", "new|000", "app1s42" }) {
			try {
				Utils.getAppId(id);
				fail("accepted app id " + id);
			} catch (ParseException expected) {
				// ok
			}
		}
	}

	@Test
	public void removesOnlyWorkFileExtensions() {
		// Only lower-case .xls, .txt and .kml are stripped, and only the last one: a.b.kml becomes
		// a.b, while .pdf and .TXT stay.
		assertEquals("sales", Utils.removeWorkFileExtention("sales.xls"));
		assertEquals("sales_template", Utils.removeWorkFileExtention("sales_template.txt"));
		assertEquals("a.b", Utils.removeWorkFileExtention("a.b.kml"));
		assertEquals("a.pdf", Utils.removeWorkFileExtention("a.pdf"));
		assertEquals("a.TXT", Utils.removeWorkFileExtention("a.TXT"));
		assertEquals("plain", Utils.removeWorkFileExtention("plain"));
		assertNull(Utils.removeWorkFileExtention(null));
	}
}
