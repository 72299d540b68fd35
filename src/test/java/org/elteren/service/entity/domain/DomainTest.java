/*
 * Unmarshals a nested domain XML with JAXB and checks that attributes, moderators, titles and
 * child domains come back, with list order following document order.
 */
package org.elteren.service.entity.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import javax.xml.bind.JAXBContext;

import org.junit.Test;

/**
 * The domain config reads as the listener expects: attributes, moderators, titles and nested
 * domains.
 */
public class DomainTest {

	private static final String XML = "<domain id=\"root\" name=\"localhost\" authorize=\"false\">"
			+ "<moderator account=\"admin\"/>"
			+ "<title name=\"home\" lang=\"ja\">ホーム</title>"
			+ "<title name=\"home\" lang=\"en\">Home</title>"
			+ "<domain id=\"city\" name=\"city.localhost\" authorize=\"true\"><domain id=\"ward\" name=\"ward.localhost\"/></domain>"
			+ "</domain>";

	@Test
	public void readsNestedDomains() throws Exception {
		// The context is built from Domain alone, so Title and the moderator type must be
		// reachable from Domain's mappings.
		Domain root = (Domain) JAXBContext.newInstance(Domain.class).createUnmarshaller().unmarshal(new StringReader(XML));
		assertEquals("root", root.getId());
		assertEquals("localhost", root.getName());
		assertFalse(root.isAuthorize());
		assertEquals("admin", root.getModerator().get(0).getAccount());
		assertEquals(2, root.getTitle().size());
		// Index 1 is the second title element, the English one.
		Title en = root.getTitle().get(1);
		assertEquals("home", en.getName());
		assertEquals("en", en.getLang());
		assertEquals("Home", en.getValue());
		assertEquals(1, root.getDomain().size());
		Domain city = root.getDomain().get(0);
		assertTrue(city.isAuthorize());
		assertEquals("ward", city.getDomain().get(0).getId());
		// A domain with no child domains or moderators gives empty lists, since isEmpty is called
		// on them directly.
		assertTrue(city.getDomain().get(0).getDomain().isEmpty());
		assertTrue(city.getDomain().get(0).getModerator().isEmpty());
	}
}
