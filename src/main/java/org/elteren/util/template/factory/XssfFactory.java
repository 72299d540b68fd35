/*
 * Implements ExcelFactory for the .xlsx format. Each factory owns one XSSFWorkbook, created
 * together with the factory. The font and style helpers built on each call wrap that workbook,
 * while colours come from a workbook-independent XssfColor. The extension and content type are
 * fixed constants for HTTP downloads.
 */
package org.elteren.util.template.factory;

import org.apache.poi.ss.usermodel.Hyperlink;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.elteren.util.template.color.ExcelColor;
import org.elteren.util.template.color.XssfColor;
import org.elteren.util.template.font.AbstractExcelFont;
import org.elteren.util.template.font.XssfFont;
import org.elteren.util.template.style.AbstractExcelStyle;
import org.elteren.util.template.style.XssfStyle;

public class XssfFactory implements ExcelFactory {
	
	public static final String EXTENSION = "xlsx";
	private static final String CONTENT_TYPE = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
	
	/**
	 * One workbook per factory, so every helper and hyperlink obtained from the same factory
	 * targets the same file.
	 */
	Workbook wb = new XSSFWorkbook();
	
	@Override
	public Workbook getWorkbook() {
		return wb;
	}
	
	@Override
	public AbstractExcelFont getFont() {
		return new XssfFont(wb);
	}

	@Override
	public ExcelColor getColor() {
		// Needs no workbook because the colours are plain RGB values; each call builds a new set
		// of colour objects.
		return new XssfColor();
	}
	
	@Override
	public AbstractExcelStyle getStyle() {
		return new XssfStyle(wb);
	}

	@Override
	public String getExtension() {
		return EXTENSION;
	}
	
	@Override
	public String getContentType() {
		return CONTENT_TYPE;
	}

	@Override
	public Hyperlink getHyperLink(int type) {
		return wb.getCreationHelper().createHyperlink(type);
	}

}
