/*
 * Checks how EmergencyWorkFileInfoContainor decides whether a sync failure report equals one
 * already recorded, so the same failure is not mailed twice. Reports stored with
 * addValidationErrors are compared field by field against a new list, and
 * removeValidationReportsByFileName forgets the stored report for a file.
 */
package org.elteren.emergency.data.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.elteren.entity.result.LinkExternalFileSyncFaliourInfo;
import org.junit.Test;

/**
 * An emergency sync failure is mailed again only when it differs from the one already mailed.
 */
public class EmergencyWorkFileInfoContainorTest {

	@Test
	public void sameFailureIsNotMailedTwice() {
		EmergencyWorkFileInfoContainor containor = new EmergencyWorkFileInfoContainor();
		containor.addValidationErrors(Arrays.asList(failure(201, 3, 2, "a.csv", "ja", 1L, null)));

		// Each list after this one changes exactly one field of the recorded report, and every one
		// of those changes makes the report count as different.
		assertTrue(containor.isValidationReportsAreSameAsPrevious(Arrays.asList(failure(201, 3, 2, "a.csv", "ja", 1L, null))));
		assertFalse(containor.isValidationReportsAreSameAsPrevious(Arrays.asList(failure(202, 3, 2, "a.csv", "ja", 1L, null))));
		assertFalse(containor.isValidationReportsAreSameAsPrevious(Arrays.asList(failure(201, 4, 2, "a.csv", "ja", 1L, null))));
		assertFalse(containor.isValidationReportsAreSameAsPrevious(Arrays.asList(failure(201, 3, 5, "a.csv", "ja", 1L, null))));
		assertFalse(containor.isValidationReportsAreSameAsPrevious(Arrays.asList(failure(201, 3, 2, "b.csv", "ja", 1L, null))));
		// another user (or language) still gets the mail
		assertFalse(containor.isValidationReportsAreSameAsPrevious(Arrays.asList(failure(201, 3, 2, "a.csv", "ja", 2L, null))));
		assertFalse(containor.isValidationReportsAreSameAsPrevious(Arrays.asList(failure(201, 3, 2, "a.csv", "en", 1L, null))));
	}

	@Test
	public void accessFailureComparedByMessage() {
		EmergencyWorkFileInfoContainor containor = new EmergencyWorkFileInfoContainor();
		// Line and column are 0 and a custom message is set; the message is what tells two such
		// reports apart.
		List<LinkExternalFileSyncFaliourInfo> first = Arrays.asList(failure(111, 0, 0, "a.csv", null, 1L, "unreachable"));
		// Nothing is recorded yet, so the first report counts as new.
		assertFalse(containor.isValidationReportsAreSameAsPrevious(first));
		containor.addValidationErrors(first);
		assertTrue(containor.isValidationReportsAreSameAsPrevious(Arrays.asList(failure(111, 0, 0, "a.csv", null, 1L, "unreachable"))));
		assertFalse(containor.isValidationReportsAreSameAsPrevious(Arrays.asList(failure(111, 0, 0, "a.csv", null, 1L, "timed out"))));
		// a passing sync clears the file, so the failure is mailed again
		containor.removeValidationReportsByFileName(" A.CSV ");
		assertFalse(containor.isValidationReportsAreSameAsPrevious(first));
	}

	private static LinkExternalFileSyncFaliourInfo failure(int code, int line, int column, String fileName, String langCode,
			long userId, String message) {
		LinkExternalFileSyncFaliourInfo info = new LinkExternalFileSyncFaliourInfo();
		info.setCode(code);
		info.setLineNo(line);
		info.setColumnNo(column);
		info.setFileName(fileName);
		info.setLangCode(langCode);
		info.setUserId(userId);
		info.setCustomMessage(message);
		return info;
	}
}
