// Stand-in for the table validator library, which can't be had from a registry: reads, checks and writes a link table.
package jp.riken.database.linkdata.validator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.riken.database.linkdata.validator.logicalObject.LinkDataToolResource;
import jp.riken.database.linkdata.validator.logicalObject.LinkFile;
import jp.riken.database.linkdata.validator.logicalObject.ValidityReport.Report;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.BOMInputStream;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import com.hp.hpl.jena.datatypes.RDFDatatype;
import com.hp.hpl.jena.datatypes.TypeMapper;
import com.hp.hpl.jena.datatypes.xsd.XSDDatatype;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;

/**
 * A link table read from CSV, TSV or Excel, in the layout of the template writer: header rows whose
 * first cell is {@code #key} (text after {@code <--} is guidance and ignored), guidance rows whose
 * first cell starts with {@code <--}, then data rows: subject, then one object per #property
 * column. Cells may hold several values joined by "|".
 */
final class LinkTable {

	private static final String COMMENT = "<--";

	private final String source;
	private final List<Report> reports = new ArrayList<Report>();

	private String fileName;
	private int fileNameLine = -1;
	private String lang;
	private String attributionName;
	private String attributionUrl;
	private String generatedFrom;
	private final Map<String, String> namespaces = new LinkedHashMap<String, String>();
	private final List<int[]> namespaceLines = new ArrayList<int[]>();
	private List<String> properties;
	private int propertyLine;
	private List<String> types = new ArrayList<String>();
	private int typeLine;
	private List<String> contexts;
	private final List<List<String>> rows = new ArrayList<List<String>>();
	private final List<Integer> rowLines = new ArrayList<Integer>();

	/** Column types (null for an unknown type) and languages, one per property. */
	private final List<XSDDatatype> columnTypes = new ArrayList<XSDDatatype>();
	private final List<String> columnLangs = new ArrayList<String>();

	/**
	 * Reads the table. The format follows the name's extension: xls/xlsx Excel (first sheet), csv
	 * comma separated, anything else tab separated; text is UTF-8.
	 *
	 * @throws IOException when the content can't be read in that format
	 */
	LinkTable(String source, InputStream in) throws IOException {
		this.source = source;
		String ext = StringUtils.lowerCase(StringUtils.substringAfterLast(source, "."));
		List<List<String>> cells;
		if ("xls".equals(ext) || "xlsx".equals(ext)) {
			cells = readExcel(in);
		} else {
			String text = IOUtils.toString(new BOMInputStream(in), StandardCharsets.UTF_8);
			cells = "csv".equals(ext) ? readCsv(text) : readTsv(text);
		}
		for (int i = 0; i < cells.size(); i++) {
			List<String> row = cells.get(i);
			String first = cell(row, 0);
			if (first.startsWith("#")) {
				header(StringUtils.substringBefore(first, COMMENT).trim(), row, i + 1);
			} else if (!first.startsWith(COMMENT) && StringUtils.isNotBlank(StringUtils.join(row, ""))) {
				rows.add(row);
				rowLines.add(i + 1);
			}
		}
		if (properties != null) {
			int size = properties.size();
			while (size > 0 && properties.get(size - 1).isEmpty()) {
				size--;
			}
			properties = fit(properties, size);
			types = fit(types, size);
			contexts = contexts == null ? null : fit(contexts, size);
			readTypes();
		}
	}

	private void header(String key, List<String> row, int line) {
		List<String> values = new ArrayList<String>();
		for (int i = 1; i < row.size(); i++) {
			values.add(cell(row, i));
		}
		String first = values.isEmpty() ? "" : values.get(0);
		if ("#file_name".equals(key)) {
			fileName = StringUtils.trimToNull(first);
			fileNameLine = line;
		} else if ("#lang".equals(key)) {
			lang = StringUtils.trimToNull(first);
		} else if ("#attribution_name".equals(key)) {
			attributionName = StringUtils.trimToNull(first);
		} else if ("#attribution_url".equals(key)) {
			attributionUrl = StringUtils.trimToNull(first);
		} else if ("#template_generated_from".equals(key)) {
			generatedFrom = StringUtils.trimToNull(first);
		} else if ("#namespace".equals(key)) {
			String uri = values.size() > 1 ? values.get(1) : "";
			if (first.isEmpty() || uri.isEmpty()) {
				namespaceLines.add(new int[] { line, first.isEmpty() ? 2 : 3 });
			} else {
				namespaces.put(first, uri);
			}
		} else if ("#property".equals(key)) {
			properties = values;
			propertyLine = line;
		} else if ("#object_type_xsd".equals(key)) {
			types = values;
			typeLine = line;
		} else if ("#property_context".equals(key)) {
			contexts = values;
		}
	}

	/**
	 * Checks the table; each problem goes to {@link #getReports()}.
	 */
	void check() {
		if (properties == null) {
			error(-1, -1, Report.CODE_HEADER_NO_PROPERTY, null);
			return;
		}
		if (fileName == null) {
			reports.add(new Report(source, fileNameLine, fileNameLine < 0 ? -1 : 2, false,
					Report.CODE_COMMON_NO_FILE_NAME, null));
		}
		for (int[] at : namespaceLines) {
			error(at[0], at[1], Report.CODE_HEADER_BAD_NAMESPACE, null);
		}
		for (int i = 0; i < properties.size(); i++) {
			resolve(properties.get(i), propertyLine, i + 2);
		}
		for (int i = 0; i < types.size(); i++) {
			if (columnTypes.get(i) == null) {
				error(typeLine, i + 2, Report.CODE_HEADER_UNKNOWN_TYPE, types.get(i));
			}
		}
		if (rows.isEmpty()) {
			reports.add(new Report(source, -1, -1, false, Report.CODE_COMMON_NO_DATA, null));
		}
		for (int r = 0; r < rows.size(); r++) {
			List<String> row = rows.get(r);
			int line = rowLines.get(r);
			String subject = cell(row, 0);
			if (subject.isEmpty()) {
				error(line, 1, Report.CODE_CELL_NO_SUBJECT, null);
			} else {
				resolve(subject, line, 1);
			}
			for (int i = 1; i < row.size(); i++) {
				String value = cell(row, i);
				if (value.isEmpty()) {
					continue;
				}
				if (i > properties.size() || properties.get(i - 1).isEmpty()) {
					error(line, i + 1, Report.CODE_CELL_NO_PROPERTY, value);
					continue;
				}
				XSDDatatype type = columnTypes.get(i - 1);
				for (String part : values(value)) {
					if (XSDDatatype.XSDanyURI.equals(type)) {
						resolve(part, line, i + 1);
					} else if (type != null && !type.isValid(part)) {
						error(line, i + 1, Report.CODE_CELL_BAD_VALUE, value);
						break;
					}
				}
			}
		}
	}

	/** @return the problems found by {@link #check()} */
	List<Report> getReports() {
		return reports;
	}

	/** @return true when a #property row was read */
	boolean hasProperties() {
		return properties != null;
	}

	/** @return the #file_name value, or null */
	String getFileName() {
		return fileName;
	}

	/**
	 * @return the table as a LinkFile (properties, types, languages, subjects); columns without
	 *         property are left out
	 */
	LinkFile toLinkFile() {
		LinkFile result = new LinkFile();
		result.setFileName(fileName);
		result.setLang(lang);
		result.setTemplateGeneratedFrom(generatedFrom);
		for (int i = 0; i < properties.size(); i++) {
			if (properties.get(i).isEmpty()) {
				continue;
			}
			result.getPropertyList().add(resource(properties.get(i)));
			XSDDatatype type = columnTypes.get(i);
			result.getObjectTypeList().add(type == null ? XSDDatatype.XSDstring : type);
			result.getLangList().add(columnLangs.get(i));
		}
		for (String subject : subjects()) {
			result.getSubjectList().add(resource(subject));
		}
		return result;
	}

	/**
	 * Writes the table as tab-separated text: the header rows, then the data rows (when rows is
	 * true) or the subjects alone (when rows is false and subjects is true).
	 *
	 * @param name the #file_name to write
	 * @param license licence URL, written as #license when not null
	 */
	void writeText(OutputStream out, String name, String license, boolean rows, boolean subjects) throws IOException {
		Writer w = new OutputStreamWriter(out, StandardCharsets.UTF_8);
		line(w, "#file_name", name);
		line(w, "#lang", lang);
		line(w, "#attribution_name", attributionName);
		line(w, "#attribution_url", attributionUrl);
		line(w, "#license", license);
		for (Map.Entry<String, String> ns : namespaces.entrySet()) {
			line(w, "#namespace", ns.getKey(), ns.getValue());
		}
		line(w, "#template_generated_from", generatedFrom);
		line(w, "#property", properties.toArray(new String[0]));
		line(w, "#object_type_xsd", types.toArray(new String[0]));
		if (contexts != null) {
			line(w, "#property_context", contexts.toArray(new String[0]));
		}
		if (rows) {
			for (List<String> row : this.rows) {
				line(w, cell(row, 0), fit(row.subList(1, row.size()), properties.size()).toArray(new String[0]));
			}
		} else if (subjects) {
			for (String subject : subjects()) {
				w.write(clean(subject) + "\n");
			}
		}
		w.flush();
	}

	/**
	 * Writes the table's RDF as Turtle. Subjects and object URIs given by label become
	 * {@code <prefix>resource/<workId>#<label>}, properties {@code <prefix>property/<workId>#<label>}.
	 */
	void writeTurtle(OutputStream out, String prefix, String workId) {
		Model model = ModelFactory.createDefaultModel();
		model.setNsPrefixes(namespaces);
		for (List<String> row : rows) {
			Resource subject = model.createResource(uri(cell(row, 0), prefix + "resource/" + workId + "#"));
			for (int i = 1; i < row.size() && i <= properties.size(); i++) {
				Property property = model.createProperty(uri(properties.get(i - 1), prefix + "property/" + workId + "#"));
				XSDDatatype type = columnTypes.get(i - 1);
				for (String value : values(cell(row, i))) {
					RDFNode object;
					if (XSDDatatype.XSDanyURI.equals(type)) {
						object = model.createResource(uri(value, prefix + "resource/" + workId + "#"));
					} else if (XSDDatatype.XSDstring.equals(type) || type == null) {
						object = model.createLiteral(value, columnLangs.get(i - 1));
					} else {
						object = model.createTypedLiteral(value, type);
					}
					subject.addProperty(property, object);
				}
			}
		}
		model.write(out, "TURTLE");
	}

	/**
	 * Reads each column's type cell ("" is string in the #lang language; "uri" or "anyURI" are
	 * links; "name:lang" is a type with its language; "xsd:name" is a type) into the column lists.
	 */
	private void readTypes() {
		for (int i = 0; i < properties.size(); i++) {
			String text = types.get(i);
			String name = text;
			String language = "";
			if (text.startsWith("xsd:")) {
				name = text.substring(4);
			} else if (text.contains(":")) {
				name = StringUtils.substringBefore(text, ":");
				language = StringUtils.substringAfter(text, ":").trim();
			}
			XSDDatatype type;
			if (name.isEmpty()) {
				type = XSDDatatype.XSDstring;
			} else if ("uri".equals(name)) {
				type = XSDDatatype.XSDanyURI;
			} else {
				RDFDatatype found = TypeMapper.getInstance().getTypeByName(XSDDatatype.XSD + "#" + name);
				type = found instanceof XSDDatatype ? (XSDDatatype) found : null;
			}
			if (XSDDatatype.XSDstring.equals(type) && language.isEmpty()) {
				language = StringUtils.defaultString(lang);
			}
			columnTypes.add(type);
			columnLangs.add(language);
		}
	}

	private Set<String> subjects() {
		Set<String> result = new LinkedHashSet<String>();
		for (List<String> row : rows) {
			if (!cell(row, 0).isEmpty()) {
				result.add(cell(row, 0));
			}
		}
		return result;
	}

	/** Reports a prefixed name whose prefix is not declared. */
	private void resolve(String text, int line, int column) {
		if (!text.contains("://") && text.contains(":")
				&& !namespaces.containsKey(StringUtils.substringBefore(text, ":"))) {
			error(line, column, Report.CODE_HEADER_UNKNOWN_PREFIX, text);
		}
	}

	/** @return a label for a plain name, a URI for a URI or declared prefixed name */
	private LinkDataToolResource resource(String text) {
		String expanded = expand(text);
		return expanded == null ? new LinkDataToolResource(text, null) : new LinkDataToolResource(null, expanded);
	}

	private String uri(String text, String base) {
		String expanded = expand(text);
		if (expanded != null) {
			return expanded;
		}
		StringBuilder sb = new StringBuilder(base);
		for (char c : text.toCharArray()) {
			sb.append(c <= ' ' || "<>\"{}|\\^`".indexOf(c) >= 0 ? String.format("%%%02X", (int) c) : String.valueOf(c));
		}
		return sb.toString();
	}

	/** @return the URI a cell names, or null for a plain name */
	private String expand(String text) {
		if (text.contains("://")) {
			return text;
		}
		String ns = namespaces.get(StringUtils.substringBefore(text, ":"));
		return text.contains(":") && ns != null ? ns + StringUtils.substringAfter(text, ":") : null;
	}

	private void error(int line, int column, int code, String value) {
		reports.add(new Report(source, line, column, true, code, value));
	}

	private static List<String> values(String cell) {
		List<String> result = new ArrayList<String>();
		for (String part : cell.split("\\|")) {
			if (!part.trim().isEmpty()) {
				result.add(part.trim());
			}
		}
		return result;
	}

	private static String cell(List<String> row, int index) {
		return index < row.size() && row.get(index) != null ? row.get(index).trim() : "";
	}

	private static List<String> fit(List<String> list, int size) {
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < size; i++) {
			result.add(cell(list, i));
		}
		return result;
	}

	private static void line(Writer w, String key, String... values) throws IOException {
		if (values.length == 0 || values.length == 1 && values[0] == null) {
			return;
		}
		StringBuilder sb = new StringBuilder(clean(key));
		for (String value : values) {
			sb.append('\t').append(clean(value));
		}
		w.write(sb.append('\n').toString());
	}

	private static String clean(String value) {
		return value == null ? "" : value.replaceAll("[\t\r\n]+", " ");
	}

	private static List<List<String>> readTsv(String text) {
		List<List<String>> result = new ArrayList<List<String>>();
		for (String line : text.split("\r?\n")) {
			result.add(Arrays.asList(line.split("\t", -1)));
		}
		return result;
	}

	/** Comma separated values, fields optionally quoted with '"' ("" inside quotes is one quote). */
	private static List<List<String>> readCsv(String text) {
		List<List<String>> result = new ArrayList<List<String>>();
		List<String> row = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (quoted) {
				if (c == '"' && i + 1 < text.length() && text.charAt(i + 1) == '"') {
					field.append(c);
					i++;
				} else if (c == '"') {
					quoted = false;
				} else {
					field.append(c);
				}
			} else if (c == '"') {
				quoted = true;
			} else if (c == ',') {
				row.add(field.toString());
				field.setLength(0);
			} else if (c == '\n' || c == '\r') {
				if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n') {
					i++;
				}
				row.add(field.toString());
				field.setLength(0);
				result.add(row);
				row = new ArrayList<String>();
			} else {
				field.append(c);
			}
		}
		if (field.length() > 0 || !row.isEmpty()) {
			row.add(field.toString());
			result.add(row);
		}
		return result;
	}

	/** First sheet; date cells as xsd:date (or xsd:dateTime with a time), others as shown. */
	private static List<List<String>> readExcel(InputStream in) throws IOException {
		List<List<String>> result = new ArrayList<List<String>>();
		Workbook workbook;
		try {
			workbook = WorkbookFactory.create(in);
		} catch (Exception e) {
			throw new IOException(e.getMessage(), e);
		}
		DataFormatter formatter = new DataFormatter();
		FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
		Sheet sheet = workbook.getSheetAt(0);
		for (int r = 0; r <= sheet.getLastRowNum(); r++) {
			Row row = sheet.getRow(r);
			List<String> cells = new ArrayList<String>();
			for (int c = 0; row != null && c < row.getLastCellNum(); c++) {
				Cell cell = row.getCell(c);
				String value = "";
				if (cell != null && cell.getCellType() == Cell.CELL_TYPE_NUMERIC && DateUtil.isCellDateFormatted(cell)) {
					double number = cell.getNumericCellValue();
					String pattern = number == Math.floor(number) ? "yyyy-MM-dd" : "yyyy-MM-dd'T'HH:mm:ss";
					value = new SimpleDateFormat(pattern).format(cell.getDateCellValue());
				} else if (cell != null) {
					value = formatter.formatCellValue(cell, evaluator);
				}
				cells.add(value);
			}
			result.add(cells);
		}
		return result;
	}
}
