// Stand-in for the table validator library, which can't be had from a registry: checks and converts uploaded link tables.
package jp.riken.database.linkdata.validator;

import java.io.IOException;
import java.io.InputStream;

import jp.riken.database.linkdata.validator.logicalObject.LinkFile;
import jp.riken.database.linkdata.validator.logicalObject.UploadFileInformation;
import jp.riken.database.linkdata.validator.logicalObject.ValidityReport;
import jp.riken.database.linkdata.validator.logicalObject.ValidityReport.Report;
import jp.riken.database.linkdata.validator.util.LinkDataToolConstants;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Checks an uploaded link table (CSV, TSV or Excel), writes its USER, META, TEMPLATE and GRAPH
 * files, and reads a stored table back.
 */
public class UploadValidator {

	private static final Logger LOGGER = Logger.getLogger(UploadValidator.class);

	/**
	 * Checks a table without writing anything.
	 *
	 * @param fileName uploaded name; its extension tells the format
	 * @param strict true to check the header and every cell, false to check only that it can be read
	 */
	public ValidityReport validateUploadFile(String fileName, InputStream in, boolean strict) {
		return check(fileName, in, strict).report;
	}

	/**
	 * Checks a table and, when it is valid, writes USER (tab-separated table), META (its header
	 * rows and licence), TEMPLATE (header rows and subjects) and GRAPH (its RDF in Turtle).
	 */
	public ValidityReport createFiles(UploadFileInformation info, boolean strict) {
		Result result = check(info.getFileName(), info.getInputStream(), strict);
		if (result.table != null && result.report.isValid()) {
			String name = StringUtils.isNotBlank(info.getRenameTo()) ? info.getRenameTo()
					: StringUtils.substringBeforeLast(info.getFileName(), ".");
			try {
				result.table.writeText(info.getUserOutputStream(), name, null, true, false);
				result.table.writeText(info.getMetaOutputStream(), name, info.getLicenseUrl(), false, false);
				result.table.writeText(info.getTemplateOutputStream(), name, null, false, true);
				result.table.writeTurtle(info.getGraphOutputStream(),
						LinkDataToolConstants.getInstance().getLinkdataUrlPrefix(), info.getWorkFormalId());
			} catch (IOException e) {
				LOGGER.error(e.getMessage(), e);
				result.report.getReportList().add(new Report(info.getFileName(), -1, -1, true,
						Report.CODE_COMMON_UNREADABLE_FILE, e.getMessage()));
			}
		}
		return result.report;
	}

	/**
	 * Reads a stored table or template.
	 *
	 * @return the table, or null when it can't be read or has no #property row
	 */
	public LinkFile read(String fileName, InputStream in, boolean strict) {
		Result result = check(fileName, in, strict);
		if (result.table == null || !result.table.hasProperties() || strict && !result.report.isValid()) {
			return null;
		}
		return result.table.toLinkFile();
	}

	private Result check(String fileName, InputStream in, boolean strict) {
		Result result = new Result();
		try {
			result.table = new LinkTable(fileName, in);
		} catch (IOException | RuntimeException e) {
			LOGGER.warn("unreadable table " + fileName + " : " + e.getMessage());
			result.report = new ValidityReport(null);
			result.report.getReportList().add(new Report(fileName, -1, -1, true,
					Report.CODE_COMMON_UNREADABLE_FILE, e.getMessage()));
			return result;
		}
		result.report = new ValidityReport(result.table.getFileName());
		if (strict) {
			result.table.check();
			result.report.getReportList().addAll(result.table.getReports());
		} else if (!result.table.hasProperties()) {
			result.report.getReportList().add(new Report(fileName, -1, -1, true, Report.CODE_HEADER_NO_PROPERTY, null));
		}
		return result;
	}

	private static class Result {
		private LinkTable table;
		private ValidityReport report;
	}
}
