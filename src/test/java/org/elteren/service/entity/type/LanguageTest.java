/*
 * Checks Language lookup by code, the fallback to the default for unknown codes, the list and map
 * of supported languages, and that deserialization returns the existing instance.
 */
package org.elteren.service.entity.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import org.junit.Test;

public class LanguageTest {

	@Test
	public void looksUpSupportedCodes() {
		assertEquals("ja", Language.getLanguage("ja").getCode());
		assertEquals("en", Language.getLanguage("en").getCode());
		// Lookup trims and ignores case: " EN " gives the very instance that "en" does.
		assertSame(Language.getLanguage("en"), Language.getLanguage(" EN "));
		assertTrue(Language.hasLanguage("en"));
		assertFalse(Language.hasLanguage("fr"));
		assertFalse(Language.hasLanguage(null));
	}

	@Test
	public void unknownCodesFallBackToTheDefault() {
		// The default is ja. Unknown, empty and null codes all map to this same instance rather
		// than to null.
		Language def = Language.getDefault();
		assertEquals("ja", def.getCode());
		assertSame(def, Language.getLanguage("fr"));
		assertSame(def, Language.getLanguage(""));
		assertSame(def, Language.getLanguage(null));
	}

	@Test
	public void listAndMapHoldBothLanguages() {
		// The list holds ja first, then en.
		assertEquals(Arrays.asList(Language.getLanguage("ja"), Language.getLanguage("en")), Language.getLanguageList());
		assertEquals(2, Language.getLanguageMap().size());
		assertSame(Language.getLanguage("en"), Language.getLanguageMap().get("en"));
	}

	@Test
	public void deserializesToTheSameInstance() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(Language.getLanguage("en"));
		out.close();
		Object back = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		// assertSame passes only if deserialization hands back the held instance. A fresh copy
		// would fail it, so == comparisons on languages stay valid after a serialization round
		// trip.
		assertSame(Language.getLanguage("en"), back);
	}
}
