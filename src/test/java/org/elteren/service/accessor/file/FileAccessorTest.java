/*
 * Checks the layout of the file store under a root directory that FileAccessor takes from the
 * ROOT_KEY system property, pointed at a new temporary folder for each test and cleared
 * afterwards. path() turns a WorkFile's absolute path into a root-relative, slash-separated
 * string, so the expected layouts read the same on every platform. The tests cover splitting work
 * ids into folders, the stored name for each FileType and version, listing and deleting in a
 * workspace, the upload staging folder, meta files and the per-day download count files.
 */
package org.elteren.service.accessor.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.elteren.service.entity.file.UserFile;
import org.elteren.service.entity.file.WorkFile;
import org.elteren.service.entity.type.FileType;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Layout of the file store: work id to folders, stored names per type and version, listing,
 * staging area and the per-day files.
 */
public class FileAccessorTest {

	/**
	 * JUnit creates a fresh folder for each test and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File root;

	@Before
	public void setUp() {
		root = tmp.getRoot();
		System.setProperty(FileAccessor.ROOT_KEY, root.getPath());
	}

	@After
	public void tearDown() {
		// Cleared so later tests do not use a root that has already been deleted.
		System.clearProperty(FileAccessor.ROOT_KEY);
	}

	private String path(long workId, String resource, FileType type) {
		String abs = FileAccessor.getWorkFile(workId, resource, type).getFile().getPath();
		// Cuts the root and the separator that follows it: a root "/tmp/x" of length 6 makes the
		// cut at 7, leaving "userfile/...".
		return abs.substring(root.getAbsolutePath().length() + 1).replace(File.separatorChar, '/');
	}

	@Test
	public void workFilePaths() {
		// The id is split into groups of three digits counted from the right: 1234567890 gives
		// 1/234/567/890.
		assertEquals("1/234/567/890", FileAccessor.getWorkPath(1234567890L));
		// Under userfile the id is zero-padded to nine digits, so 1 becomes 000/000/001.
		assertEquals("userfile/000/000/001/source/sales.xls", path(1, "sales.xls", FileType.SOURCE));
		// USER keeps the base name and stores it as .txt, while USER_EXCEL keeps .xls in the same
		// folder.
		assertEquals("userfile/000/000/001/user/sales.txt", path(1, "sales.xls", FileType.USER));
		assertEquals("userfile/000/000/001/user/sales.xls", path(1, "sales.xls", FileType.USER_EXCEL));
		assertEquals("userfile/000/000/001/meta/sales_meta.txt", path(1, "sales.xls", FileType.META));
		assertEquals("userfile/000/000/001/template/sales_template.txt", path(1, "sales.xls", FileType.TEMPLATE));
		// A name that already ends in _template is not given the suffix a second time.
		assertEquals("userfile/000/001/234/template/sales_template.xls",
				path(1234, "sales_template.xls", FileType.TEMPLATE_EXCEL));
		assertEquals("userfile/000/000/001/graph/graph.html", path(1, "graph.html", FileType.GRAPH));
		// For N_TRIPLES and N_QUADS any extension is dropped before _nt.txt or _nq.txt is added.
		assertEquals("userfile/000/000/001/n_triples/sales_nt.txt", path(1, "sales", FileType.N_TRIPLES));
		assertEquals("userfile/000/000/001/n_quads/sales_nq.txt", path(1, "sales.txt", FileType.N_QUADS));
		assertEquals("userfile/000/000/001/html/sales.html", path(1, "sales", FileType.HTML));
		// versioned kinds sit in their version folder; a name that carries the suffix stays
		assertEquals("userfile/000/000/001/kml/2.0/sales.kml", path(1, "sales", FileType.KML));
		assertEquals("userfile/000/000/001/turtle/2.0/sales_ttl.txt", path(1, "sales", FileType.TURTLE));
		assertEquals("userfile/000/000/001/json/2.0/sales_json.txt", path(1, "sales.kml", FileType.JSON));
		assertEquals("userfile/000/000/001/json/2.0/sales_json.txt", path(1, "sales_json.txt", FileType.JSON));
		assertEquals("userfile/000/000/001/xml/2.0/sales_rdf.xml", path(1, "sales", FileType.XML));

		WorkFile ttl = FileAccessor.getWorkFile(42, "sales.xls", FileType.TURTLE);
		// For work 42 the workId value is "rdf1s42i"; the resource is the name without its
		// extension.
		assertEquals("rdf1s42i", ttl.getWorkId());
		assertEquals("sales_ttl.txt", ttl.getFileName());
		assertEquals("sales", ttl.getResource());
		assertEquals("2.0", ttl.getFileVersion());
	}

	@Test
	public void saveListAndDelete() throws IOException {
		// "a\tb" is 3 bytes in UTF-8, which the size check below relies on.
		FileAccessor.save(new ByteArrayInputStream("a\tb".getBytes("UTF-8")),
				FileAccessor.getWorkFile(3, "sales.xls", FileType.USER));
		write(FileAccessor.getWorkFile(3, "sales.xls", FileType.USER_EXCEL));
		write(FileAccessor.getWorkFile(3, "apples.xls", FileType.USER));

		// USER and USER_EXCEL share the folder: each lists its own suffix only, by name
		List<WorkFile> users = FileAccessor.getWorkspace(3).listFiles(FileType.USER);
		assertEquals(2, users.size());
		// Listing is sorted by name, so apples comes before sales.
		assertEquals("apples.txt", users.get(0).getFileName());
		WorkFile sales = users.get(1);
		assertEquals("sales", sales.getResource());
		assertEquals(FileType.USER, sales.getFileType());
		assertEquals(3, sales.getSize());
		assertEquals("a\tb", IOUtils.toString(sales.open(), "UTF-8"));
		// The .xls file sharing the folder is listed only under USER_EXCEL.
		assertEquals(1, FileAccessor.getWorkspace(3).listFiles(FileType.USER_EXCEL).size());
		assertTrue(FileAccessor.getWorkspace(3).listFiles(FileType.KML).isEmpty());

		// Deleting the listed entry removes the stored sales.txt.
		sales.delete();
		assertFalse(FileAccessor.getWorkFile(3, "sales.txt", FileType.USER).exists());
	}

	@Test
	public void stagingMetaAndDownloadCount() throws IOException {
		// Upload staging is per user id; create opens a stream that must be closed before the file
		// is read.
		UserFile upload = FileAccessor.getUserFile(5, "sales.xls");
		OutputStream out = upload.create();
		out.write('x');
		out.close();
		assertEquals("x", IOUtils.toString(FileAccessor.getUserFile(5, "sales.xls").open(), "UTF-8"));
		// Removes the user's whole upload/5 folder, not only the one file.
		FileAccessor.deleteUserFile(5);
		assertFalse(new File(root, "upload/5").exists());

		FileUtils.write(new File(root, "meta/graph/graph.html"), "<html/>", "UTF-8");
		assertTrue(FileAccessor.getMetaFile("graph.html", FileType.GRAPH).exists());
		// "<html/>" is 7 bytes.
		assertEquals(7, FileAccessor.getMetaFile("graph.html", FileType.GRAPH).getSize());

		Calendar day = Calendar.getInstance();
		// 23:59 and 00:01 on the same day must map to the same count file.
		day.set(2024, Calendar.JANUARY, 31, 23, 59);
		write(FileAccessor.getDownloadCountFile(day.getTime()).create());
		day.set(2024, Calendar.JANUARY, 31, 0, 1);
		assertTrue(FileAccessor.getDownloadCountFile(day.getTime()).exists());
		// The next day maps to another file, which has not been written.
		day.add(Calendar.DAY_OF_MONTH, 1);
		assertFalse(FileAccessor.getDownloadCountFile(day.getTime()).exists());
	}

	private static void write(WorkFile file) throws IOException {
		write(file.create());
	}

	/**
	 * Writes a single byte and closes the stream so the file is complete on disk.
	 */
	private static void write(OutputStream out) throws IOException {
		out.write('1');
		out.close();
	}
}
