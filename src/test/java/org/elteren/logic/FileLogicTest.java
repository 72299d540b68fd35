/*
 * Round-trips a stored file name for each of five download types: the name recovered by
 * FileLogic.getRealFileNameByType must give back the same stored name when
 * FileAccessor.getFileName is applied again.
 */
package org.elteren.logic;

import static org.junit.Assert.assertEquals;

import org.elteren.service.accessor.file.FileAccessor;
import org.elteren.service.entity.type.FileType;
import org.junit.Test;

/**
 * A download's file name gives the stored file of its type back.
 */
public class FileLogicTest {

	@Test
	public void realFileNameOfEachDownloadType() {
		for (FileType type : new FileType[] { FileType.META, FileType.GRAPH, FileType.N_TRIPLES, FileType.N_QUADS, FileType.TEMPLATE }) {
			String stored = FileAccessor.getFileName("sales.txt", type);
			// type.toString() is the failure message, so a failing assertion names the type that
			// broke.
			assertEquals(type.toString(), stored, FileAccessor.getFileName(FileLogic.getRealFileNameByType(stored, type), type));
		}
	}
}
