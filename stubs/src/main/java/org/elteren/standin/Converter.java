// Stand-in for the outside file converter: takes CONVERT messages off the queue and writes a work's derived files.
package org.elteren.standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.jena.riot.Lang;
import org.apache.jena.riot.RDFDataMgr;
import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.WorkbookUtil;
import org.elteren.service.accessor.file.FileAccessor;
import org.elteren.service.accessor.mq.MqSendAccessor;
import org.elteren.service.entity.file.WorkFile;
import org.elteren.service.entity.mq.EventType;
import org.elteren.service.entity.mq.Message;
import org.elteren.service.entity.type.FileType;
import org.elteren.service.util.ServiceProperties;
import org.elteren.service.util.Utils;

import com.hp.hpl.jena.datatypes.RDFDatatype;
import com.hp.hpl.jena.datatypes.TypeMapper;
import com.hp.hpl.jena.datatypes.xsd.XSDDatatype;
import com.hp.hpl.jena.query.Dataset;
import com.hp.hpl.jena.query.DatasetFactory;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;

/**
 * Reads each CONVERT message of the queue {@code mq.queue.name} and, for every USER file in its
 * payload, writes N-Triples, N-Quads, Turtle, RDF/JSON, RDF/XML, KML, HTML and the Excel copy next
 * to it, and the work's graph picture. The USER file is the tab-separated table of the table
 * validator: header rows ({@code #lang}, {@code #namespace}, {@code #property},
 * {@code #object_type_xsd}), then subject and values, several
 * values in a cell joined by "|". Names are minted as the validator mints them. JSON is RDF/JSON
 * (an object keyed by subject, then by property, with value, type, lang and datatype entries).
 */
public class Converter implements MessageListener {

	private static final Logger LOGGER = Logger.getLogger(Converter.class);

	private static final String GEO = "http://www.w3.org/2003/01/geo/wgs84_pos#";

	private Connection connection;

	/**
	 * Connects to the broker and starts taking messages.
	 */
	public void start() throws JMSException {
		ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory(ServiceProperties.get(MqSendAccessor.BROKER_URL_KEY));
		factory.setTrustedPackages(new ArrayList<String>(Arrays.asList("org.elteren.service.entity.mq",
				"org.elteren.service.entity.file", "org.elteren.service.entity.type", "java.util", "java.lang")));
		connection = factory.createConnection();
		Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		session.createConsumer(session.createQueue(ServiceProperties.get(MqSendAccessor.QUEUE_NAME_KEY))).setMessageListener(this);
		connection.start();
	}

	public void stop() throws JMSException {
		if (connection != null) {
			connection.close();
		}
	}

	@Override
	public void onMessage(javax.jms.Message jms) {
		try {
			Message message = (Message) ((ObjectMessage) jms).getObject();
			if (message.getEventType() != EventType.CONVERT) {
				return;
			}
			for (Serializable item : message.getPayload()) {
				if (item instanceof WorkFile && ((WorkFile) item).getFileType() == FileType.USER) {
					convert((WorkFile) item);
				}
			}
		} catch (Exception e) {
			LOGGER.error("conversion failed: " + e.getMessage(), e);
		}
	}

	/**
	 * Writes the derived files of one USER file.
	 */
	public static void convert(WorkFile user) throws Exception {
		Table table;
		InputStream in = user.open();
		try {
			table = new Table(IOUtils.toString(in, StandardCharsets.UTF_8));
		} finally {
			in.close();
		}
		long id = Utils.getId(user.getWorkId());
		String prefix = StringUtils.defaultString(ServiceProperties.get("linkdata.system.url"));
		Model model = table.toModel(prefix, user.getWorkId());
		String resource = user.getResource();
		write(FileAccessor.getWorkFile(id, resource, FileType.N_TRIPLES), model, "N-TRIPLES");
		Dataset dataset = DatasetFactory.createMem();
		dataset.addNamedModel(prefix + "resource/" + user.getWorkId(), model);
		OutputStream out = FileAccessor.getWorkFile(id, resource, FileType.N_QUADS).create();
		try {
			RDFDataMgr.write(out, dataset, Lang.NQUADS);
		} finally {
			out.close();
		}
		write(FileAccessor.getWorkFile(id, resource, FileType.TURTLE), model, "TURTLE");
		write(FileAccessor.getWorkFile(id, resource, FileType.XML), model, "RDF/XML");
		out = FileAccessor.getWorkFile(id, resource, FileType.JSON).create();
		try {
			RDFDataMgr.write(out, model, Lang.RDFJSON);
		} finally {
			out.close();
		}
		write(FileAccessor.getWorkFile(id, resource, FileType.KML), table.toKml(resource));
		write(FileAccessor.getWorkFile(id, resource, FileType.HTML), table.toHtml(resource));
		out = FileAccessor.getWorkFile(id, resource, FileType.USER_EXCEL).create();
		try {
			table.toExcel(resource).write(out);
		} finally {
			out.close();
		}
		graph(id, resource, table);
		LOGGER.info("converted " + user.getFile());
	}

	/**
	 * Writes the work's graph: {@code graph.png}, a plain placeholder picture (the file's name, then
	 * one line per property; no renderer), and {@code graph.html}, its image map linking each line
	 * to the property.
	 */
	private static void graph(long id, String resource, Table table) throws IOException {
		int height = 20 * (table.properties.size() + 2);
		BufferedImage image = new BufferedImage(480, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), height);
		g.setColor(Color.DARK_GRAY);
		g.drawString(resource, 10, 20);
		StringBuilder map = new StringBuilder("<html><body><img src=\"graph.png\" usemap=\"#graph\" alt=\"")
				.append(StringEscapeUtils.escapeHtml4(resource)).append("\"><map name=\"graph\">");
		for (int i = 1; i <= table.properties.size(); i++) {
			if (table.properties.get(i - 1).trim().isEmpty()) {
				continue;
			}
			g.drawString("- " + table.properties.get(i - 1).trim(), 30, 20 * (i + 1));
			map.append("<area shape=\"rect\" coords=\"20,").append(20 * i + 5).append(",470,").append(20 * (i + 1) + 5)
					.append("\" href=\"").append(StringEscapeUtils.escapeHtml4(table.property(i))).append("\">");
		}
		g.dispose();
		OutputStream out = FileAccessor.getWorkFile(id, "graph.png", FileType.GRAPH).create();
		try {
			ImageIO.write(image, "png", out);
		} finally {
			out.close();
		}
		write(FileAccessor.getWorkFile(id, "graph.html", FileType.GRAPH), map.append("</map></body></html>\n").toString());
	}

	private static void write(WorkFile file, Model model, String language) throws IOException {
		OutputStream out = file.create();
		try {
			model.write(out, language);
		} finally {
			out.close();
		}
	}

	private static void write(WorkFile file, String text) throws IOException {
		Writer w = new OutputStreamWriter(file.create(), StandardCharsets.UTF_8);
		try {
			w.write(text);
		} finally {
			w.close();
		}
	}

	/** The USER table: header values and data rows. */
	private static class Table {

		private final Map<String, String> namespaces = new LinkedHashMap<String, String>();
		private String lang = "";
		private List<String> properties = new ArrayList<String>();
		private List<String> types = new ArrayList<String>();
		private final List<String[]> rows = new ArrayList<String[]>();
		private final List<String[]> lines = new ArrayList<String[]>();
		private String prefix;
		private String workId;

		Table(String text) {
			for (String line : text.split("\r?\n")) {
				String[] cells = line.split("\t", -1);
				lines.add(cells);
				List<String> values = Arrays.asList(cells).subList(1, cells.length);
				if ("#lang".equals(cells[0])) {
					lang = cell(cells, 1);
				} else if ("#namespace".equals(cells[0])) {
					namespaces.put(cell(cells, 1), cell(cells, 2));
				} else if ("#property".equals(cells[0])) {
					properties = values;
				} else if ("#object_type_xsd".equals(cells[0])) {
					types = values;
				} else if (!cells[0].startsWith("#") && !cells[0].trim().isEmpty()) {
					rows.add(cells);
				}
			}
		}

		Model toModel(String prefix, String workId) {
			this.prefix = prefix;
			this.workId = workId;
			Model model = ModelFactory.createDefaultModel();
			model.setNsPrefixes(namespaces);
			for (String[] row : rows) {
				Resource subject = model.createResource(subject(row[0]));
				for (int i = 1; i < row.length && i <= properties.size(); i++) {
					if (properties.get(i - 1).isEmpty()) {
						continue;
					}
					String type = i <= types.size() ? types.get(i - 1).trim() : "";
					String language = type.startsWith("xsd:") || !type.contains(":") ? "" : StringUtils.substringAfter(type, ":").trim();
					String name = type.startsWith("xsd:") ? type.substring(4) : StringUtils.substringBefore(type, ":");
					for (String value : row[i].split("\\|")) {
						value = value.trim();
						if (value.isEmpty()) {
							continue;
						}
						if ("uri".equals(name) || "anyURI".equals(name)) {
							subject.addProperty(model.createProperty(property(i)), model.createResource(subject(value)));
						} else if (name.isEmpty() || "string".equals(name)) {
							subject.addProperty(model.createProperty(property(i)), value, language.isEmpty() ? lang : language);
						} else {
							RDFDatatype datatype = TypeMapper.getInstance().getSafeTypeByName(XSDDatatype.XSD + "#" + name);
							subject.addProperty(model.createProperty(property(i)), model.createTypedLiteral(value, datatype));
						}
					}
				}
			}
			return model;
		}

		/** One placemark per subject that has geo lat and long, its values in the description table. */
		String toKml(String name) {
			StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document><name>")
					.append(StringEscapeUtils.escapeXml10(name)).append("</name>\n");
			for (String[] row : rows) {
				String lat = null;
				String lon = null;
				StringBuilder table = new StringBuilder("<table>");
				for (int i = 1; i < row.length && i <= properties.size(); i++) {
					String property = property(i);
					if ((GEO + "lat").equals(property)) {
						lat = row[i].trim();
					} else if ((GEO + "long").equals(property)) {
						lon = row[i].trim();
					}
					table.append("<tr><td>").append(StringEscapeUtils.escapeXml10(properties.get(i - 1))).append(":</td><td>")
							.append(StringEscapeUtils.escapeXml10(row[i].trim())).append("</td></tr>");
				}
				if (StringUtils.isNotEmpty(lat) && StringUtils.isNotEmpty(lon)) {
					sb.append("<Placemark><name>").append(StringEscapeUtils.escapeXml10(subject(row[0]))).append("</name><Point><coordinates>")
							.append(lon).append(',').append(lat).append("</coordinates></Point><description><![CDATA[")
							.append(table.append("</table>")).append("]]></description></Placemark>\n");
				}
			}
			return sb.append("</Document></kml>\n").toString();
		}

		/**
		 * A plain table of td cells (the file page keeps only table, tr, td and a): the #property
		 * row, then subject and values per row.
		 */
		String toHtml(String name) {
			StringBuilder sb = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>")
					.append(StringEscapeUtils.escapeHtml4(name)).append("</title></head><body><table border=\"1\">\n<tr><td class=\"header\">#property</td>");
			for (String property : properties) {
				sb.append("<td>").append(StringEscapeUtils.escapeHtml4(property)).append("</td>");
			}
			sb.append("</tr>\n");
			for (String[] row : rows) {
				sb.append("<tr>");
				for (int i = 0; i <= properties.size(); i++) {
					sb.append("<td>").append(StringEscapeUtils.escapeHtml4(cell(row, i))).append("</td>");
				}
				sb.append("</tr>\n");
			}
			return sb.append("</table></body></html>\n").toString();
		}

		/** The table as it is, one cell per tab-separated value, on one sheet. */
		Workbook toExcel(String name) {
			Workbook workbook = new HSSFWorkbook();
			Sheet sheet = workbook.createSheet(WorkbookUtil.createSafeSheetName(name));
			for (String[] cells : lines) {
				Row row = sheet.createRow(sheet.getPhysicalNumberOfRows());
				for (int i = 0; i < cells.length; i++) {
					row.createCell(i).setCellValue(cells[i]);
				}
			}
			return workbook;
		}

		private String subject(String text) {
			return uri(text.trim(), prefix + "resource/" + workId + "#");
		}

		private String property(int column) {
			return uri(properties.get(column - 1).trim(), prefix + "property/" + workId + "#");
		}

		/** A URI as it is, a declared prefixed name expanded, else the label under the base. */
		private String uri(String text, String base) {
			if (text.contains("://")) {
				return text;
			}
			String ns = namespaces.get(StringUtils.substringBefore(text, ":"));
			if (text.contains(":") && ns != null) {
				return ns + StringUtils.substringAfter(text, ":");
			}
			StringBuilder sb = new StringBuilder(base);
			for (char c : text.toCharArray()) {
				sb.append(c <= ' ' || "<>\"{}|\\^`".indexOf(c) >= 0 ? String.format("%%%02X", (int) c) : String.valueOf(c));
			}
			return sb.toString();
		}

		private static String cell(String[] cells, int i) {
			return i < cells.length ? cells[i].trim() : "";
		}
	}
}
