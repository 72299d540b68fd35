// Stand-in for the table validator library, which can't be had from a registry: the result of checking a link table.
package jp.riken.database.linkdata.validator.logicalObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of checking a link table: the problems found, each an error or a warning.
 */
public class ValidityReport {

	private final String fileName;
	private final List<Report> reportList = new ArrayList<Report>();

	/**
	 * @param fileName the table's #file_name, the name to show (null when it has none)
	 */
	public ValidityReport(String fileName) {
		this.fileName = fileName;
	}

	/** @return the table's #file_name, or null */
	public String getFileName() {
		return fileName;
	}

	/** @return errors and warnings in table order, never null */
	public List<Report> getReportList() {
		return reportList;
	}

	/** @return false when a report is an error; warnings alone keep the table valid */
	public boolean isValid() {
		for (Report report : reportList) {
			if (report.isError()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * One problem at a cell. Line and column start at 1; -1 means the whole file. The message of a
	 * code is {@code validate.msg.<code>}.
	 */
	public static class Report {

		/** Warning: no #file_name given. */
		public static final int CODE_COMMON_NO_FILE_NAME = 100;
		/** Error: the file can't be read as a CSV, TSV or Excel table. */
		public static final int CODE_COMMON_UNREADABLE_FILE = 101;
		/** Warning: the table has no data rows. */
		public static final int CODE_COMMON_NO_DATA = 102;
		/** Error: no #property row. */
		public static final int CODE_HEADER_NO_PROPERTY = 201;
		/** Error: a #namespace row lacks its prefix or URI. */
		public static final int CODE_HEADER_BAD_NAMESPACE = 202;
		/** Error: a prefixed name uses a prefix no #namespace row declares. */
		public static final int CODE_HEADER_UNKNOWN_PREFIX = 203;
		/** Error: an #object_type_xsd cell names no XSD type. */
		public static final int CODE_HEADER_UNKNOWN_TYPE = 204;
		/** Error: a data row has values but no subject. */
		public static final int CODE_CELL_NO_SUBJECT = 301;
		/** Error: a value does not fit its column's type. */
		public static final int CODE_CELL_BAD_VALUE = 302;
		/** Error: a value stands in a column without property. */
		public static final int CODE_CELL_NO_PROPERTY = 303;

		private final String fileName;
		private final int lineNumber;
		private final int columnNumber;
		private final boolean error;
		private final int code;
		/** The cell text at fault, kept for logging. */
		private final String value;

		/**
		 * @param fileName file checked
		 * @param lineNumber row, from 1
		 * @param columnNumber column, from 1 (A)
		 * @param error true for an error, false for a warning
		 * @param code problem code
		 * @param value the cell text at fault, or null
		 */
		public Report(String fileName, int lineNumber, int columnNumber, boolean error, int code, String value) {
			this.fileName = fileName;
			this.lineNumber = lineNumber;
			this.columnNumber = columnNumber;
			this.error = error;
			this.code = code;
			this.value = value;
		}

		public String getFileName() {
			return fileName;
		}

		public int getLineNumber() {
			return lineNumber;
		}

		public int getColumnNumber() {
			return columnNumber;
		}

		public boolean isError() {
			return error;
		}

		public int getCode() {
			return code;
		}

		@Override
		public String toString() {
			return code + " at line " + lineNumber + " column " + columnNumber + (value == null ? "" : ": " + value);
		}
	}
}
