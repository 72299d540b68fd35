package org.elteren.util.template;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.riken.database.linkdata.validator.logicalObject.LinkDataToolResource;
import jp.riken.database.linkdata.validator.logicalObject.LinkFile;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Hyperlink;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.elteren.entity.result.template.DataObject;
import org.elteren.util.rdf.RdfUriProperties;
import org.elteren.util.rdf.RdfUriProperty;
import org.elteren.util.template.color.ExcelColor;
import org.elteren.util.template.factory.ExcelFactory;
import org.elteren.util.template.font.AbstractExcelFont;
import org.elteren.util.template.style.AbstractExcelStyle;

/**
 * Builds a single sheet named "LinkTable". Rows 0-3 are fixed headers. All later rows are appended
 * at currentPosition, so the call order sets the row order. createNextRow must run before the
 * object and comment methods, and createSubjectRow before createSubjectInfo. Otherwise their rows
 * are null and createCell writes nothing.
 */
public class WorkFileTemplate extends AbstractWorkFileTemplate {

	private static final Logger LOGGER = Logger.getLogger(WorkFileTemplate.class);

	/** sheet name */
	private static final String SHEET_NAME = "LinkTable";

	/** left column width */
	private static final int TITLE_COL_WIDTH = 17920;
	
	/** object column width */
	private static final int OBJECT_COL_WIDTH = 10240;


	/** type index */
	private static final int ROW_TYPE_INDEX = 0;

	/** file_name index */
	private static final int ROW_FILE_NAME_INDEX = 1;

	/** lang index */
	private static final int ROW_LANG_INDEX = 2;

	/** attribution_name index */
	private static final int ROW_ATTRIB_NAME_INDEX = 3;

	/** attribution_url index */
	private static final int ROW_ATTRIB_URL_INDEX = 4;


	private enum CellType {
		TITLE, VALUE, OBJECT_VALUE, SUBJECT_COMMENT, OBJECT_COMMENT, SUBJECT_BG, OBJECT_BG, HYPER_LINK, DEFAULT
	}


	private final Row typeRow;
	private final Row fileNameRow;
	private final Row langRow;
	private final Row attribNameRow;
	private Row attribUrlRow;
	private Row propertyRow;
	private Row objectTypeRow;
	private Row propertyContextRow;
	private Row commentRow;
	private Row generatedFromRow;
	private Row subjectRow;


	private final ExcelFactory factory;
	private final Workbook workbook;
	private final Sheet sheet;
	private final ExcelColor customColor;
	private final Map<CellType, AbstractExcelStyle> styleMap;

	/**
	 * Current insertion position.
	 */
	private int currentPosition = ROW_ATTRIB_URL_INDEX;

	/**
	 * Constructor.
	 */
	public WorkFileTemplate(TemplateMessage templateMessage, ExcelFactory factory) {

		this.templateMessage = templateMessage;

		this.factory = factory;
		this.workbook = factory.getWorkbook();
		this.sheet = workbook.createSheet(SHEET_NAME);
		this.customColor = factory.getColor();

		// ROW_TYPE_INDEX also serves as column 0, the title and subject column.
		sheet.setColumnWidth(ROW_TYPE_INDEX, TITLE_COL_WIDTH);
		// This must come after customColor is assigned, since createStyleMap reads it.
		styleMap = createStyleMap(workbook);

		typeRow = sheet.createRow(ROW_TYPE_INDEX);
		fileNameRow = sheet.createRow(ROW_FILE_NAME_INDEX);
		langRow = sheet.createRow(ROW_LANG_INDEX);
		attribNameRow = sheet.createRow(ROW_ATTRIB_NAME_INDEX);

		// Current insertion row = line below the lowest header row.
		currentPosition = ROW_ATTRIB_URL_INDEX;
	}

	/**
	 * Frame creation.
	 */
	public void createDefaultLinkTemplate() {
		// Type creation.
		createCell(typeRow, getLinkIdentifier(), ROW_TYPE_INDEX, CellType.TITLE);
		// file_name creation.
		createCell(fileNameRow, getFileNameHeader(), ROW_TYPE_INDEX, CellType.TITLE);
		// lang creation.
		createCell(langRow, getLangHeader(), ROW_TYPE_INDEX, CellType.TITLE);
		// attribution_name creation.
		createCell(attribNameRow, getAttributionNameHeader(), ROW_TYPE_INDEX, CellType.TITLE);

	}

	/**
	 * Create explanation on subject column.
	 */
	public void createSubjectCommentInfo() {
		createCell(commentRow, getSubjectComment(), ROW_TYPE_INDEX, CellType.SUBJECT_COMMENT);
	}

	/**
	 * Create explanation on object column.
	 * 
	 * @param value
	 * @param position
	 *            Input position. Starts from 0.
	 */
	public void createObjectCommentInfo(String value, int position) {
		createCell(commentRow, getObjectComment(value), position, CellType.OBJECT_COMMENT);
	}

	/**
	 * Create explanation on object column (direct explanation assignment).
	 */
	public void createDescriptionInfo(String description, int position) {
		createCell(commentRow, description, position, CellType.OBJECT_COMMENT);
	}

	/**
	 * Output guidance of uploading in user second aide column.
	 */
	public void createUploadLinkInfo(String uploadUrl) {
		// It is created in two cells to the right of the type.
		// jsf : #LINK<-- to upload url
		createCell(typeRow, uploadUrl, 1, CellType.VALUE);
		// jsf : #LINK<-- The guidance of to upload url is placed in a user-friendly column.
		createCell(typeRow, "<-- " + templateMessage.getUploadUrlMessage(), 2, CellType.VALUE);

		// Since the guidance is a long sentence, it is expanded and displayed.
		sheet.setColumnWidth(2, OBJECT_COL_WIDTH);
	}

	/**
	 * Output the upload URL as a hyperlink to the right of the type.
	 */
	public void createUploadHyperLink(String uploadUrl) {
		// jsf : #LINK<-- to upload url
		Cell cell = typeRow.createCell(1);
		cell.setCellValue(uploadUrl);
		Hyperlink hyperLink = factory.getHyperLink(Hyperlink.LINK_URL);
		hyperLink.setAddress(uploadUrl);
		cell.setHyperlink(hyperLink);
		cell.setCellStyle(styleMap.get(CellType.HYPER_LINK).getCellStyle());
	}

	/**
	 * Get hyperlink column and row.
	 */
	public Integer[] getUploadLinkIndex() {
		// Returns {row, column}, which matches the cell written by createUploadHyperLink.
		return new Integer[] { typeRow.getRowNum(), 1};
	}

	/**
	 * Create file name.
	 */
	public void createFileNameInfo(String value) {
		createCell(fileNameRow, value, 1, CellType.VALUE);
	}

	/**
	 * Create language information and link format character identifier.
	 */
	public void createLangInfo(String value) {
		createCell(langRow, value, 1, CellType.VALUE);
	}

	/**
	 * Create author information.
	 */
	public void createAttribNameInfo(String value) {
		createCell(attribNameRow, value, 1, CellType.VALUE);
	}

	/**
	 * Create the URL of the model file.
	 */
	public void createGeneratedFromInfo(String url) {
		if (StringUtils.isNotBlank(url)) {
			// The row is taken at currentPosition, which then advances. A blank url adds no row.
			generatedFromRow = sheet.createRow(currentPosition++);
			createCell(generatedFromRow, getTemplateGeneratedFromHeader(), ROW_TYPE_INDEX, CellType.TITLE);
			createCell(generatedFromRow, url, 1, CellType.VALUE);
		}
	}

	/**
	 * Create attribution_url
	 */
	public void createAttribUrlInfo(String value) {
		// It may not necessarily be entered.
		if (StringUtils.isNotBlank(value)) {
			attribUrlRow = sheet.createRow(currentPosition);
			createCell(attribUrlRow, getAttributionUrlHeader(), ROW_TYPE_INDEX, CellType.TITLE);
			createCell(attribUrlRow, value, 1, CellType.VALUE);
			currentPosition++;
		}
	}

	/**
	 * Create namespace.
	 * 
	 * @param namespaceNames
	 * @param namespaceUrls
	 */
	public void createNameSpaceInfo(String[] namespaceNames, String[] namespaceUrls) {

		// If the two arrays differ in length, no namespace rows are written and nothing is
		// reported. A null array throws. A blank name drops its pair, even when the URL is set.
		if (namespaceNames.length == namespaceUrls.length) {
			for (int i = 0; i < namespaceNames.length; i++) {
				// Remove empty rows.
				if (StringUtils.isNotBlank(namespaceNames[i])) {
					// Line up the contents and display them.
					// Added a line each time it is executed.
					addNameSpaceRow(namespaceNames[i], namespaceUrls[i]);
				}
			}
		}
	}

	/**
	 * Output namespace
	 */
	public void addNameSpaceRow(String name, String value) {
		// Unlike createNameSpaceInfo, this writes blank names too.
		Row nameSpaceRow = sheet.createRow(currentPosition);
		createCell(nameSpaceRow, getNamespceHeader(), ROW_TYPE_INDEX, CellType.TITLE);
		createCell(nameSpaceRow, name, 1, CellType.VALUE);
		createCell(nameSpaceRow, value, 2, CellType.VALUE);
		currentPosition++;
	}

	/**
	 * Create property column information.
	 */
	public void createPropertyListInfo(List<DataObject> objectColumnList) {

		// Subject column.
		DataObject reserveSubjectColumn = getReserveSubjectColumn();

		// 1 object column, 1 subject column, 1 object column, 1 subject column, 1 ...
		// Incremental number is used as the number of the cell position.
		int templateObject = ROW_TYPE_INDEX;
		for (int i = 0; i < objectColumnList.size(); i++) {
			templateObject++;
			this.createObjectInfo(objectColumnList.get(i), templateObject);
			// Subject pair exists = imported column.
			if (objectColumnList.get(i).isImportSubject()) {
				templateObject++;
				this.createObjectInfo(reserveSubjectColumn, templateObject);
			}
		}
	}

	/**
	 * Create subject list information.
	 */
	public void createSubjectObjectListInfo(List<DataObject> objectColumnList, LinkFile linkFile, boolean addToSubject) {

		// A null linkFile or a null subject list adds no rows.
		if (linkFile != null) {
			// Get subject list.
			List<LinkDataToolResource> subjectList = linkFile.getSubjectList();

			// If the List is null, it will not be output.
			if (subjectList == null) {
				return;
			}

			for (LinkDataToolResource subject : subjectList) {
				// Set to label value or URI
				String label = subject.getLabel();
				if (StringUtils.isBlank(label)) {
					label = subject.getUri();
				}
				// Generate rows in the subject list.
				createSubjectRow();
				// Set label or URI for subject column
				createSubjectInfo(label, ROW_TYPE_INDEX, addToSubject, true);
				// 1 object column, 1 subject column, 1 object column, 1 subject column, 1 ...
				int templateObject = ROW_TYPE_INDEX;
				for (int i = 0; i < objectColumnList.size(); i++) {
					templateObject++;
					// Object cells get "" and keep only their background. Reserved subject columns
					// get the label. Column 0 shows the label only when addToSubject is true.
					this.createSubjectInfo(label, templateObject, false, false);
					// Subject pair exists = imported column.
					if (objectColumnList.get(i).isImportSubject()) {
						templateObject++;
						this.createSubjectInfo(label, templateObject, true, false);
					}
				}
			}
		}
	}

	/**
	 * Create the property header rows at the current position.
	 */
	public void createNextRow() {
		// Always four rows in this order: property, object type, context, comment. Calling again
		// repoints the fields to new rows, and earlier rows keep their cells.
		propertyRow = sheet.createRow(currentPosition++);
		objectTypeRow = sheet.createRow(currentPosition++);
		propertyContextRow = sheet.createRow(currentPosition++);
		commentRow = sheet.createRow(currentPosition++);
		// The extra height gives room for long descriptions.
		commentRow.setHeightInPoints(60);
		createCell(propertyRow, getPropertyHeader(), ROW_TYPE_INDEX, CellType.TITLE);
		createCell(objectTypeRow, getObjectTypeHeader(), ROW_TYPE_INDEX, CellType.TITLE);
		createCell(propertyContextRow, getPropertyContextHeader(), ROW_TYPE_INDEX, CellType.TITLE);
	}

	/**
	 * Create object column information.
	 * 
	 * @param dataObject
	 */
	public void createObjectInfo(DataObject dataObject, int position) {
		RdfUriProperties rdfUriProperties = new RdfUriProperties();
		// prop is null for a URI the lookup does not know. getProperty() must not be null.
		RdfUriProperty prop = rdfUriProperties.getPropertyByUri(dataObject.getProperty().getUri());

		sheet.setColumnWidth(position, OBJECT_COL_WIDTH);
		createCell(propertyRow, dataObject.getProperty().getUri(), position, CellType.OBJECT_VALUE);
		// Get data type.
		createCell(objectTypeRow, getDataType(dataObject.getProperty(), prop), position, CellType.OBJECT_VALUE);
		createCell(propertyContextRow, dataObject.getProperty().getContext(), position, CellType.OBJECT_VALUE);
		String description = null;
		if (prop != null) {
			description = prop.getDescription();
		}
		// A known description wins. If there is none, the label is used, or the URI when the label
		// is blank, trimmed and quoted via the enterObject pattern.
		if (StringUtils.isNotBlank(description)) {
			createDescriptionInfo(getObjectCommentByDescription(description), position);
		} else {
			String label = dataObject.getProperty().getLabel();
			if (StringUtils.isBlank(label)) {
				label = dataObject.getProperty().getUri();
			}
			label = StringUtils.trim(label);
			createObjectCommentInfo(label, position);
		}
	}

	/**
	 * Add subject rows
	 */
	public void createSubjectRow() {
		subjectRow = sheet.createRow(currentPosition++);
	}

	/**
	 * Create subject information.
	 * 
	 * @param subject
	 * @param position
	 *            Input location. Starts from 0
	 * @param isAdd
	 *            Flag whether subject pair expansion is required
	 * @param isSubjectColumn
	 */
	public void createSubjectInfo(String subject, int position, boolean isAdd, boolean isSubjectColumn) {
		CellType cellType = CellType.OBJECT_BG;
		if (isSubjectColumn) {
			cellType = CellType.SUBJECT_BG;
		}
		// An empty string still creates the cell, so the background colour shows.
		if (!isAdd) {
			subject = "";
		}
		createCell(subjectRow, subject, position, cellType);
	}

	/**
	 * Create an input area for the number of objects specified by argument.
	 * 
	 * @param objectsCount
	 */
	public void createInputAreaColumns(int objectsCount) {
		// Fills rows from currentPosition up to row 99 and stops before row 100, so nothing is
		// added once currentPosition reaches 100. Object columns run 1 to objectsCount inclusive.
		// currentPosition is not advanced.
		for (int r = currentPosition, lastRowNum = 100; r < lastRowNum; r++) {
			Row row = sheet.createRow(r);
			row.createCell(ROW_TYPE_INDEX).setCellStyle(styleMap.get(CellType.SUBJECT_BG).getCellStyle());
			for (int c = 1; c <= objectsCount; c++) {
				row.createCell(c).setCellStyle(styleMap.get(CellType.OBJECT_BG).getCellStyle());
			}
		}
	}

	/**
	 * Output the contents of WorkBook to outputStream.
	 * 
	 * @param outputStream
	 */
	public void write(OutputStream outputStream) {
		// An IOException is logged and rethrown unchecked, so the caller sees that the output is incomplete.
		// The stream is left open.
		try {
			workbook.write(outputStream);
		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
			throw new IllegalStateException(e);
		}

	}

	private void createCell(Row row, String value, int index, CellType cellType) {
		// Only a null row or a null value is skipped. An empty string still creates a styled cell.
		if (row != null && value != null) {
			Cell cell = row.createCell(index);
			cell.setCellStyle(styleMap.get(cellType).getCellStyle());
			cell.setCellValue(value);
		}
	}

	private Map<CellType, AbstractExcelStyle> createStyleMap(Workbook wb) {

		Map<CellType, AbstractExcelStyle> styles = new HashMap<>();

		AbstractExcelStyle style = createExcelStyle();
		AbstractExcelFont font = createExcelFont();
		font.setBoldweight(Font.BOLDWEIGHT_BOLD);
		style.setFont(font);
		style.setFillForegroundColor(customColor.getGrey25Percent());
		style.setFillPattern(CellStyle.SOLID_FOREGROUND);
		styles.put(CellType.TITLE, style);

		style = createExcelStyle();
		style.setFillForegroundColor(customColor.getGrey25Percent());
		style.setFillPattern(CellStyle.SOLID_FOREGROUND);
		styles.put(CellType.VALUE, style);

		style = createExcelStyle();
		style.setFillForegroundColor(customColor.getYellow());
		style.setFillPattern(CellStyle.SOLID_FOREGROUND);
		styles.put(CellType.OBJECT_VALUE, style);

		style = createExcelStyle();
		style.setFillForegroundColor(customColor.getPink());
		style.setFillPattern(CellStyle.SOLID_FOREGROUND);
		styles.put(CellType.SUBJECT_BG, style);

		style = createExcelStyle();
		style.setFillForegroundColor(customColor.getLightBlue());
		style.setFillPattern(CellStyle.SOLID_FOREGROUND);
		styles.put(CellType.OBJECT_BG, style);

		style = createExcelStyle();
		font = createExcelFont();
		font.setColor(customColor.getBrown());
		font.setBoldweight(Font.BOLDWEIGHT_BOLD);
		style.setFont(font);
		style.setAlignment(CellStyle.ALIGN_JUSTIFY);
		style.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
		style.setFillForegroundColor(customColor.getPink());
		style.setFillPattern(CellStyle.SOLID_FOREGROUND);
		styles.put(CellType.SUBJECT_COMMENT, style);

		style = createExcelStyle();
		font = createExcelFont();
		font.setColor(customColor.getBlue());
		font.setBoldweight(Font.BOLDWEIGHT_BOLD);
		style.setFont(font);
		style.setAlignment(CellStyle.ALIGN_JUSTIFY);
		style.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
		style.setFillForegroundColor(customColor.getLightBlue());
		style.setFillPattern(CellStyle.SOLID_FOREGROUND);
		styles.put(CellType.OBJECT_COMMENT, style);

		style = createExcelStyle();
		font = createExcelFont();
		font.setColor(customColor.getBlue());
		font.setBoldweight(Font.BOLDWEIGHT_BOLD);
		style.setFont(font);
		style.setFillForegroundColor(customColor.getGrey25Percent());
		style.setFillPattern(CellStyle.SOLID_FOREGROUND);
		styles.put(CellType.HYPER_LINK, style);

		style = createExcelStyle();
		styles.put(CellType.DEFAULT, style);

		return styles;
	}

	private AbstractExcelStyle createExcelStyle() {
		AbstractExcelStyle style = factory.getStyle();
		// All four sides get the same border style, in black.
		style.setBorderRight((short) 7);
		style.setRightBorderColor(IndexedColors.BLACK.getIndex());
		style.setBorderBottom((short) 7);
		style.setBottomBorderColor(IndexedColors.BLACK.getIndex());
		style.setBorderLeft((short) 7);
		style.setLeftBorderColor(IndexedColors.BLACK.getIndex());
		style.setBorderTop((short) 7);
		style.setTopBorderColor(IndexedColors.BLACK.getIndex());
		return style;
	}

	private AbstractExcelFont createExcelFont() {
		AbstractExcelFont font = factory.getFont();
		return font;
	}

	/**
	 * Get byte size of content contained in workBook.
	 */
	public int getContentLength() {
		// Each call serializes the whole workbook into memory. After an IOException it returns the
		// byte count written so far, possibly 0.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		try {
			workbook.write(baos);
		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
		}

		return baos.toByteArray().length;
	}
}
