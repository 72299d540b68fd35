/*
 * Writes objects with LinkSerializeUtil into a new temp folder, then checks reading back, removal
 * by session-id prefix, the start-up sweep and error reporting. File names are a session id, an
 * underscore and a purpose, and removal by prefix works on the session id part.
 */
package org.elteren.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.elteren.common.exception.LinkException;
import org.junit.Test;

/**
 * Per-session objects in the temp folder and their clean-up at session end and start-up.
 */
public class LinkSerializeUtilTest {

	@Test
	public void filesAreRemovedBySessionId() throws Exception {
		File dir = Files.createTempDirectory("serialized").toFile();
		LinkSerializeUtil util = LinkSerializeUtil.LinkSerializeUtilBuilder.newInstance(dir.getPath());
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("file", "data.csv");
		util.serializeObject(map, "S1_downloadmobile");
		util.serializeObject("other", "S1_other");
		util.serializeObject(map, "S2_downloadmobile");
		// Has the S1 prefix but was not written by the util; the final check shows that neither
		// kind of removal deletes it.
		File foreign = new File(dir, "S1_notes.txt");
		foreign.createNewFile();

		assertEquals(map, util.deserializeObject("S2_downloadmobile"));
		// Returns true when it removed something; the repeat below finds nothing left for S1 and
		// returns false.
		assertTrue(util.deleteOldSerializedFilesStartingWithName("S1"));
		assertFalse(util.isFileExists("S1_downloadmobile"));
		assertFalse(util.isFileExists("S1_other"));
		// A file that no longer exists reads back as null, not as an exception.
		assertNull(util.deserializeObject("S1_downloadmobile"));
		assertTrue(util.isFileExists("S2_downloadmobile"));
		assertFalse(util.deleteOldSerializedFilesStartingWithName("S1"));

		// start-up clean-up: every serialized file, nothing else
		assertTrue(LinkSerializeUtil.LinkSerializeUtilBuilder.newInstance(dir.getPath()).deleteOldSerializedFiles());
		assertFalse(util.isFileExists("S2_downloadmobile"));
		assertTrue(foreign.isFile());
	}

	@Test
	public void failuresAreReported() throws Exception {
		File dir = Files.createTempDirectory("serialized").toFile();
		LinkSerializeUtil util = LinkSerializeUtil.LinkSerializeUtilBuilder.newInstance(dir.getPath());
		try {
			// Object is not Serializable, so writing it must fail with LinkException.
			util.serializeObject(new Object(), "S1_downloadmobile");
			throw new AssertionError("not serializable, yet written");
		} catch (LinkException expected) {
			// reported to the caller
		}
		try {
			// An empty folder path is refused when the instance is created.
			LinkSerializeUtil.LinkSerializeUtilBuilder.newInstance("");
			throw new AssertionError("no folder, yet created");
		} catch (LinkException expected) {
			// the listeners log it
		}
	}
}
