/*
 * Checks that deleting a work's files spares every file derived from a listed name. It creates
 * user and template files under a temporary work folder and points the private static basePath at
 * the temporary root by reflection. It then calls the private deletedRelatedFiles for work 1 with
 * population.txt listed. The shared log must show exactly one deletion, of old.txt.
 */
package test;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The files derived from a listed name, in both the text and the Excel form, are not reported.
 */
public class DeletedWorksFileRemoverTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void textAndExcelFormsAreDerived() throws Exception {
		File work = new File(folder.getRoot(), "000/000/001");
		for (String name : new String[] { "user/population.txt", "user/population.xls", "user/old.txt",
				"template/population_template.txt", "template/population_template.xls" }) {
			new File(work, name).getParentFile().mkdirs();
			new File(work, name).createNewFile();
		}
		Field basePath = DeletedWorksFileRemover.class.getDeclaredField("basePath");
		basePath.setAccessible(true);
		basePath.set(null, folder.getRoot().getPath() + File.separator);
		Method run = DeletedWorksFileRemover.class.getDeclaredMethod("deletedRelatedFiles", Long.class, List.class);
		run.setAccessible(true);
		// logMessages is static, so entries left by other tests would add to the count below.
		DeletedWorksFileRemover.logMessages.clear();
		run.invoke(null, 1L, Arrays.asList("population.txt"));
		String log = String.join("", DeletedWorksFileRemover.logMessages);
		// The -1 limit keeps trailing empty pieces, so pieces minus one is the match count;
		// "deleted file -> old.txt" splits into 2 pieces, giving 1.
		assertEquals(log, 1, log.split("deleted file ->", -1).length - 1);
		assertEquals(log, true, log.contains("deleted file -> old.txt"));
	}
}
