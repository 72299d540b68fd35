/*
 * Checks that each type's lookup turns its stored string back into the same constant, and returns
 * null for unknown or null input instead of throwing.
 */
package org.elteren.service.entity.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * Code-to-constant lookups the callers rely on.
 */
public class TypeLookupTest {

	@Test
	public void securityLevelCodes() {
		for (SecurityLevel level : SecurityLevel.values()) {
			// Every level round-trips through its value string.
			assertSame(level, SecurityLevel.getLevel(level.getValue()));
		}
		assertEquals("public", SecurityLevel.PUBLIC.getValue());
		// PUBLIC's value is lower case, yet "PRIVATE" in upper case still finds its constant.
		assertSame(SecurityLevel.PRIVATE, SecurityLevel.getLevel("PRIVATE"));
		assertNull(SecurityLevel.getLevel("secret"));
		assertNull(SecurityLevel.getLevel(null));
	}

	@Test
	public void storedNamesParseBack() {
		for (AppCommunityStatus s : AppCommunityStatus.values()) {
			// These statuses round-trip through toString, the string form the lookups parse back.
			assertSame(s, AppCommunityStatus.getValue(s.toString()));
		}
		for (WorkCommunityStatus s : WorkCommunityStatus.values()) {
			assertSame(s, WorkCommunityStatus.getValue(s.toString()));
		}
		for (MailStatus s : MailStatus.values()) {
			assertSame(s, MailStatus.getStatus(s.toString()));
		}
		assertNull(AppCommunityStatus.getValue(null));
		assertNull(WorkCommunityStatus.getValue("unknown"));
		assertNull(MailStatus.getStatus(""));
	}

	@Test
	public void preferenceParameters() {
		// Both lookups accept lower and upper case names.
		assertSame(PreferenceType.LIKE, PreferenceType.getValue("like"));
		assertSame(PreferenceType.UNLIKE, PreferenceType.getValue("UNLIKE"));
		assertSame(PreferenceMethod.DECREASE, PreferenceMethod.getValue("decrease"));
		assertSame(PreferenceMethod.INCREASE, PreferenceMethod.getValue("INCREASE"));
		assertNull(PreferenceType.getValue("love"));
	}

	@Test
	public void fileTypeFoldersAndNames() {
		assertEquals("USER_EXCEL", FileType.USER_EXCEL.toString());
		assertSame(FileType.N_TRIPLES, FileType.valueOf(FileType.N_TRIPLES.toString()));
		// With no version, N_TRIPLES gives a plain folder while KML gives kml/2.0, so each type
		// has its own default folder path.
		assertEquals("n_triples", FileType.N_TRIPLES.getFolderPath(null));
		assertEquals("_nt.txt", FileType.N_TRIPLES.getSuffix());
		assertEquals("kml/2.0", FileType.KML.getFolderPath(null));
		assertEquals("turtle/2.0", FileType.TURTLE.getFolderPath(FileVersion.VERSION_2_0));
		assertEquals("user", FileType.USER_EXCEL.getFolder());
		assertEquals(".xls", FileType.USER_EXCEL.getSuffix());
		// API has no folder, so getFolderPath returns null rather than a path.
		assertNull(FileType.API.getFolderPath(null));
	}
}
