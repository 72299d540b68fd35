/*
 * Integration tests that load shipped resources over HTTP from the running application, each with
 * its own Browser, so a language chosen in one test does not leak into another. They check images
 * by decoding their width, the property list as JSON or JSONP in two languages, a generated xls
 * template, the layout's links with the domain overrides, and page editing. The page-editing test
 * changes the English home title, portal HTML and image on the server, then reads both languages
 * back to show that only English changed.
 */
package org.elteren.it;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.Test;

/**
 * Over HTTP: the shipped images, RDF property lists, stylesheet, script and domain
 * overrides, and page editing with the shipped settings.
 */
public class ResourcesIT extends WithStandIns {

	/**
	 * Property URI used twice: it must appear in the property list, and a template built on it
	 * gets the data type double.
	 */
	private static final String LAT = "http://www.w3.org/2003/01/geo/wgs84_pos#lat";

	@Test
	public void imagesOfTheViewsAndOfALanguage() throws Exception {
		Browser browser = new Browser();
		// Widths stand in for identity: the default logo is expected to be 1 pixel wide and the
		// domain-override logo 2, so the width shows which file was served.
		assertEquals(1, image(browser.get("/img/linkdata_image.png")));
		assertEquals(1, image(browser.get("/img/no-work-image.png")));
		assertEquals(1, image(browser.get("/language/image?lang=ja&fileName=banner.png")));
		// A missing language image must not answer with an image content type.
		assertFalse(browser.get("/language/image?lang=en&fileName=missing.png").contentType.startsWith("image/"));
	}

	@Test
	public void propertyListOfEachLanguage() throws Exception {
		Browser browser = new Browser();
		String en = browser.get("/property/execute?callback=cb").text();
		// With a callback the list is wrapped as JSONP, cb({...}), and reports 8 entries in total.
		assertTrue(en, en.startsWith("cb({\"results\":[{\"id\":1,") && en.contains(LAT) && en.contains("\"Latitude\"") && en.contains("\"total\":8"));
		assertTrue("without a callback the list is plain JSON", browser.get("/property/execute").text().startsWith("{\"results\":[{"));
		browser.get("/language/change?lang=ja&url=" + Browser.APP + "/");
		// Only the session's language changed, so the same request now returns the label in
		// Japanese.
		assertTrue(browser.get("/property/execute?callback=cb").text().contains("\"\u7def\u5ea6\""));
	}

	@Test
	public void templateTakesTheDataTypeOfACommonProperty() throws Exception {
		Browser.Page xls = new Browser().post("/template/create", "title", "T", "lang", "en", "objects[0].property.uri", LAT, "downloadType", "xls");
		StringBuilder cells = new StringBuilder();
		// Cells are joined with '|' so that a cell holding exactly double matches |double| rather
		// than a longer text.
		for (Row row : WorkbookFactory.create(new ByteArrayInputStream(xls.bytes)).getSheetAt(0)) {
			for (Cell cell : row) {
				cells.append(cell.toString()).append('|');
			}
		}
		assertTrue(cells.toString(), cells.toString().contains("#object_type_xsd") && cells.toString().contains("|double|"));
	}

	@Test
	public void layoutLinksStylesheetScriptAndLogoWithTheDomainOverrides() throws Exception {
		Browser browser = new Browser();
		String home = browser.get("/").text();
		for (String link : new String[] { "/css/linkdata.css?domain=localhost", "/js/linkdata.js?domain=localhost", "/img/linkdata_image.png?domain=localhost" }) {
			assertTrue(link, home.contains("\"" + link + "\""));
		}
		String css = browser.get("/css/linkdata.css?domain=localhost").text();
		// The override must come after the base rules (font-family) so its colour wins; without
		// the domain parameter it is absent.
		assertTrue(css, css.contains("font-family") && css.indexOf("font-family") < css.indexOf("#369"));
		assertFalse(browser.get("/css/linkdata.css").text().contains("#369"));
		String js = browser.get("/js/linkdata.js?domain=localhost").text();
		assertTrue(js, js.contains("pageEditForm") && js.indexOf("pageEditForm") < js.indexOf("'elteren.org'"));
		assertEquals(2, image(browser.get("/img/linkdata_image.png?domain=localhost")));
	}

	@Test
	public void pageEditingSavesTextHtmlAndImageOfOneLanguage() throws Exception {
		Properties ja = new Properties();
		// The shipped Japanese texts are the expected values for the unedited Japanese pages.
		ja.load(new FileInputStream("src/main/resources/global_ja.properties"));
		Browser japanese = new Browser();
		japanese.get("/language/change?lang=ja&url=" + Browser.APP + "/");
		assertTrue(japanese.get("/").text().contains(ja.getProperty("home.title")));
		byte[] jaImage = Files.readAllBytes(Paths.get("src/main/webapp/img/lang/ja/linkdata_image.png"));

		Browser editor = Pages.signIn("it-editor");
		// After this call, the home page renders its texts as editable fields such as home_title.
		editor.get("/pageedit/showPage?url=" + Browser.APP + "/");
		assertTrue(editor.get("/").text().contains("name='home_title'"));
		String portal = editor.get("/portal/show").text();
		assertTrue(portal, portal.contains("<div id='show'><p>") && portal.contains("/img/lang/en/linkdata_image.png"));
		editor.post("/pageedit/saveHtml", "path", "contents/portal/lang/en/show.html", "html", "<p>Edited portal</p>");
		// A few bytes, compared byte for byte later, so they need not form a whole image.
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		assertTrue(editor.upload("/pageedit/changeImage", "changeImageFile", "new.png", png, "path", "/img/lang/en/linkdata_image.png").text()
				.contains("\"path\":\"img/lang/en/linkdata_image.png\""));
		Browser.Page saved = editor.post("/pageedit/editPage", "actionClassName", "org.elteren.action.home.HomeAction", "url", "/",
				"home_title", "Edited title, in English", "htmlPath", "contents/portal/lang/en/show.html", "imagePath", "img/lang/en/linkdata_image.png");
		// 302 means the edit was saved and the browser is sent back to the page.
		assertEquals(saved.toString(), 302, saved.status);

		String home = editor.get("/").text();
		assertTrue(home, home.contains("<h1>Edited title, in English</h1>") && home.contains("Latest works"));
		assertTrue(editor.get("/portal/show").text().contains("<p>Edited portal</p>"));
		assertArrayEquals(png, editor.get("/img/lang/en/linkdata_image.png").bytes);
		// The Japanese title, portal and image must stay as shipped.
		assertTrue(japanese.get("/").text().contains("<h1>" + ja.getProperty("home.title") + "</h1>"));
		assertFalse(japanese.get("/portal/show").text().contains("Edited portal"));
		assertArrayEquals(jaImage, japanese.get("/img/lang/ja/linkdata_image.png").bytes);
	}

	/** @return the width of the image the answer holds */
	private static int image(Browser.Page page) throws Exception {
		// Checked first because ImageIO.read returns null for bytes it cannot decode, and getWidth
		// would then fail with a NullPointerException.
		assertEquals(page.toString(), 200, page.status);
		return ImageIO.read(new ByteArrayInputStream(page.bytes)).getWidth();
	}
}
