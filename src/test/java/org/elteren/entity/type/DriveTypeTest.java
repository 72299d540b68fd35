/*
 * Checks that each DriveType's stored code parses back to the same constant, and that an unknown
 * or null code gives null.
 */
package org.elteren.entity.type;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class DriveTypeTest {

	@Test
	public void storedCodesParseBack() {
		for (DriveType type : DriveType.values()) {
			assertSame(type, DriveType.getStorageType(type.getType()));
		}
		assertNull(DriveType.getStorageType("dropbox"));
		assertNull(DriveType.getStorageType(null));
	}
}
