package jp.riken.database.linkdata.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.servlet.ServletContext;

import jp.riken.database.linkdata.validator.logicalObject.LinkDataToolResource;
import jp.riken.database.linkdata.validator.logicalObject.LinkFile;
import jp.riken.database.linkdata.validator.logicalObject.UploadFileInformation;
import jp.riken.database.linkdata.validator.logicalObject.ValidityReport;
import jp.riken.database.linkdata.validator.logicalObject.ValidityReport.Report;

import org.elteren.entity.result.template.DataObject;
import org.elteren.entity.result.template.DataProperty;
import org.elteren.entity.support.LinkActionContext;
import org.elteren.service.entity.type.Language;
import org.elteren.util.ServletUtil;
import org.elteren.util.template.TemplateMessage;
import org.elteren.util.template.WorkFileTemplate;
import org.elteren.util.template.factory.XssfFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.hp.hpl.jena.datatypes.xsd.XSDDatatype;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;
import com.opensymphony.xwork2.ActionContext;

public class UploadValidatorTest {

	private static final String DC = "http://purl.org/dc/elements/1.1/";
	private static final String EX = "http://example.org/ns#";
	private static final String BASE = "http://localhost:8080/";

	/** A table as a user fills the text template in: guidance after "<--", then data rows. */
	private static final String TABLE = "#LINK<-- link file\thttp://localhost:8080/upload\t<-- upload here\n"
			+ "#file_name<-- name\tpopulation\n"
			+ "#lang<-- language\tja\n"
			+ "#attribution_name<-- author\tCity\n"
			+ "#namespace<-- prefix\tex\t" + EX + "\n"
			+ "#property<-- property\t" + DC + "title\tex:population\tarea\t" + DC + "source\n"
			+ "#object_type_xsd<-- type\tstring\tint\tdouble\turi\n"
			+ "#property_context<-- context\tassertion\tassertion\tassertion\tassertion\n"
			+ "<-- subject\t<-- title\t<-- population\t<-- area\t<-- source\n"
			+ "tokyo\t東京\t13960000\t2194.05\thttp://example.org/src|ex:src2\n"
			+ "osaka\t大阪\t8839000\t1905.14\tkyoto\n"
			+ "\t\t\t\t\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final UploadValidator validator = new UploadValidator();

	@Test
	public void validation() {
		ValidityReport report = validate("data.txt", TABLE);
		assertTrue(report.isValid());
		assertEquals(0, report.getReportList().size());
		assertEquals("population", report.getFileName());

		// a bad number in C11 (population of osaka)
		report = validate("data.txt", TABLE.replace("8839000", "many"));
		assertFalse(report.isValid());
		assertReport(report, Report.CODE_CELL_BAD_VALUE, 11, 3);

		// the same table as CSV, with a quoted field, and an unknown type name in D7
		String csv = TABLE.replace("大阪", "\"Osaka, west\"").replace("double", "dubble")
				.replace('\t', ',');
		report = validate("data.csv", csv);
		assertReport(report, Report.CODE_HEADER_UNKNOWN_TYPE, 7, 4);

		// no file name: a warning only, the table stays valid
		report = validate("data.txt", TABLE.replace("\tpopulation\n", "\t\n"));
		assertTrue(report.isValid());
		assertNull(report.getFileName());
		assertReport(report, Report.CODE_COMMON_NO_FILE_NAME, 2, 2);

		// a value in a column without property, a row without subject, an undeclared prefix
		report = validate("data.txt", TABLE.replace("kyoto\n", "kyoto\textra\n").replace("tokyo\t", "\t")
				.replace("ex:src2", "zz:src2"));
		assertFalse(report.isValid());
		assertEquals(Arrays.asList(Report.CODE_CELL_NO_SUBJECT, Report.CODE_HEADER_UNKNOWN_PREFIX,
				Report.CODE_CELL_NO_PROPERTY), codes(report));
		assertEquals(6, report.getReportList().get(2).getColumnNumber());

		// no #property row, and a file that is no table at all
		assertReport(validate("data.txt", "#file_name\tx\na\tb\n"), Report.CODE_HEADER_NO_PROPERTY, -1, -1);
		assertReport(validate("data.xlsx", TABLE), Report.CODE_COMMON_UNREADABLE_FILE, -1, -1);
	}

	@Test
	public void createFilesWritesTableMetaTemplateAndGraph() throws Exception {
		System.setProperty("linkdata.system.url", BASE);
		ByteArrayOutputStream user = new ByteArrayOutputStream();
		ByteArrayOutputStream meta = new ByteArrayOutputStream();
		ByteArrayOutputStream template = new ByteArrayOutputStream();
		ByteArrayOutputStream graph = new ByteArrayOutputStream();
		ValidityReport report = validator.createFiles(new UploadFileInformation("population.txt", "pop",
				"http://creativecommons.org/licenses/by/4.0/", stream(TABLE), user, meta, template, graph, "rdf1s1i"), true);
		assertTrue(report.isValid());

		List<String> userLines = Arrays.asList(user.toString("UTF-8").split("\n"));
		assertEquals("#file_name\tpop", userLines.get(0));
		assertTrue(userLines.contains("#property\t" + DC + "title\tex:population\tarea\t" + DC + "source"));
		assertTrue(userLines.contains("#object_type_xsd\tstring\tint\tdouble\turi"));
		assertTrue(userLines.contains("#namespace\tex\t" + EX));
		assertEquals("tokyo\t東京\t13960000\t2194.05\thttp://example.org/src|ex:src2", userLines.get(userLines.size() - 2));
		assertEquals("osaka\t大阪\t8839000\t1905.14\tkyoto", userLines.get(userLines.size() - 1));
		assertFalse(user.toString("UTF-8").contains("<--"));

		String metaText = meta.toString("UTF-8");
		assertTrue(metaText.contains("#license\thttp://creativecommons.org/licenses/by/4.0/\n"));
		assertFalse(metaText.contains("tokyo"));

		LinkFile stored = validator.read("pop_template.txt", new ByteArrayInputStream(template.toByteArray()), false);
		assertEquals(Arrays.asList("tokyo", "osaka"), labels(stored.getSubjectList()));
		assertEquals(Arrays.asList(DC + "title", EX + "population", null, DC + "source"), uris(stored.getPropertyList()));

		Model model = ModelFactory.createDefaultModel();
		model.read(new ByteArrayInputStream(graph.toByteArray()), null, "TURTLE");
		Resource tokyo = model.getResource(BASE + "resource/rdf1s1i#tokyo");
		Resource osaka = model.getResource(BASE + "resource/rdf1s1i#osaka");
		assertTrue(model.contains(tokyo, model.getProperty(DC + "title"), model.createLiteral("東京", "ja")));
		assertTrue(model.contains(tokyo, model.getProperty(EX + "population"),
				model.createTypedLiteral("13960000", XSDDatatype.XSDint)));
		assertTrue(model.contains(osaka, model.getProperty(BASE + "property/rdf1s1i#area"),
				model.createTypedLiteral("1905.14", XSDDatatype.XSDdouble)));
		assertTrue(model.contains(tokyo, model.getProperty(DC + "source"), model.getResource(EX + "src2")));
		assertTrue(model.contains(osaka, model.getProperty(DC + "source"), model.getResource(BASE + "resource/rdf1s1i#kyoto")));
		assertEquals(9, model.size());

		// a table with errors writes nothing
		user.reset();
		report = validator.createFiles(new UploadFileInformation("population.txt", stream(TABLE.replace("2194.05", "big")),
				user, meta, template, graph, "rdf1s1i"), true);
		assertFalse(report.isValid());
		assertEquals(0, user.size());
	}

	@Test
	public void readsTemplateOfTemplateWriter() throws Exception {
		// the writer looks its properties up in the servlet's rdfUri properties of the page language
		File root = tmp.newFolder();
		File rdf = new File(root, "WEB-INF/config/rdfproperty/ja.rdfUri.properties");
		rdf.getParentFile().mkdirs();
		rdf.createNewFile();
		ServletUtil.setServletContext((ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ServletContext.class }, (p, m, a) -> "getRealPath".equals(m.getName()) ? root.getPath() : null));
		ActionContext.setContext(new ActionContext(new HashMap<String, Object>()));
		LinkActionContext.setPageLanguage(Language.getDefault());

		TemplateMessage message = new TemplateMessage();
		message.setEnterObject("enter {0}");
		WorkFileTemplate template = new WorkFileTemplate(message, new XssfFactory());
		template.createDefaultLinkTemplate();
		template.createUploadLinkInfo(BASE + "upload");
		template.createFileNameInfo("population");
		template.createLangInfo("ja");
		template.createAttribNameInfo("City");
		template.createGeneratedFromInfo(BASE + "work/rdf1s1i/population.html");
		template.createNameSpaceInfo(new String[] { "ex" }, new String[] { EX });
		template.createNextRow();
		template.createSubjectCommentInfo();
		List<DataObject> objects = new ArrayList<DataObject>();
		objects.add(object(DC + "title", "string:ja", true));
		objects.add(object("ex:population", "int", false));
		objects.add(object("area", "double", false));
		template.createPropertyListInfo(objects);
		LinkFile subjects = new LinkFile();
		subjects.getSubjectList().add(new LinkDataToolResource("tokyo", null));
		subjects.getSubjectList().add(new LinkDataToolResource(null, EX + "osaka"));
		template.createSubjectObjectListInfo(objects, subjects, true);
		template.createInputAreaColumns(objects.size());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		template.write(out);

		LinkFile read = validator.read("population_template.xlsx", new ByteArrayInputStream(out.toByteArray()), false);
		assertEquals("population", read.getFileName());
		assertEquals("ja", read.getLang());
		assertEquals(BASE + "work/rdf1s1i/population.html", read.getTemplateGeneratedFrom());
		// the title column imports the subject: a dc:source column of type uri follows it
		assertEquals(Arrays.asList(DC + "title", DC + "source", EX + "population", null), uris(read.getPropertyList()));
		assertEquals("area", read.getPropertyList().get(3).getLabel());
		assertEquals(Arrays.asList(XSDDatatype.XSDstring, XSDDatatype.XSDanyURI, XSDDatatype.XSDint, XSDDatatype.XSDdouble),
				read.getObjectTypeList());
		assertEquals(Arrays.asList("ja", "", "", ""), read.getLangList());
		assertEquals(Arrays.asList("tokyo", null), labels(read.getSubjectList()));
		assertEquals(EX + "osaka", read.getSubjectList().get(1).getUri());

		// the filled-in template validates
		assertTrue(validator.validateUploadFile("population.xlsx", new ByteArrayInputStream(out.toByteArray()), true).isValid());
	}

	private ValidityReport validate(String name, String text) {
		return validator.validateUploadFile(name, stream(text), true);
	}

	private static void assertReport(ValidityReport report, int code, int line, int column) {
		assertEquals(1, report.getReportList().size());
		Report r = report.getReportList().get(0);
		assertEquals(code, r.getCode());
		assertEquals(line, r.getLineNumber());
		assertEquals(column, r.getColumnNumber());
	}

	private static List<Integer> codes(ValidityReport report) {
		List<Integer> result = new ArrayList<Integer>();
		for (Report r : report.getReportList()) {
			result.add(r.getCode());
		}
		return result;
	}

	private static List<String> labels(List<LinkDataToolResource> list) {
		List<String> result = new ArrayList<String>();
		for (LinkDataToolResource r : list) {
			result.add(r.getLabel());
		}
		return result;
	}

	private static List<String> uris(List<LinkDataToolResource> list) {
		List<String> result = new ArrayList<String>();
		for (LinkDataToolResource r : list) {
			result.add(r.getUri());
		}
		return result;
	}

	private static DataObject object(String uri, String type, boolean importSubject) {
		DataObject object = new DataObject();
		object.setProperty(new DataProperty(uri, type, "ja", "assertion"));
		object.setImportSubject(importSubject);
		return object;
	}

	private static InputStream stream(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}
}
