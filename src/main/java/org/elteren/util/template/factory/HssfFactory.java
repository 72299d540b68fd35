/*
 * Implements ExcelFactory for the binary .xls format. Each factory owns one HSSFWorkbook, created
 * together with the factory, and builds new font, colour and style helpers around that same
 * workbook on each call. The extension and content type are fixed constants for HTTP downloads.
 */
package org.elteren.util.template.factory;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Hyperlink;
import org.apache.poi.ss.usermodel.Workbook;
import org.elteren.util.template.color.ExcelColor;
import org.elteren.util.template.color.HssfColor;
import org.elteren.util.template.font.AbstractExcelFont;
import org.elteren.util.template.font.HssfFont;
import org.elteren.util.template.style.AbstractExcelStyle;
import org.elteren.util.template.style.HssfStyle;

public class HssfFactory implements ExcelFactory {
	
	public static final String EXTENSION = "xls";
	private static final String CONTENT_TYPE = "application/vnd.ms-excel";
	
	/**
	 * One workbook per factory, so every helper obtained from the same factory works on the same
	 * file.
	 */
	Workbook wb = new HSSFWorkbook();
	
	@Override
	public Workbook getWorkbook() {
		return wb;
	}
	
	@Override
	public AbstractExcelFont getFont() {
		return new HssfFont(wb);
	}

	@Override
	public ExcelColor getColor() {
		// Each call runs the HssfColor constructor again, which rewrites the same palette slots
		// with the same values.
		return new HssfColor(wb);
	}
	
	@Override
	public AbstractExcelStyle getStyle() {
		return new HssfStyle(wb);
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
		// Hyperlinks come from this workbook's creation helper, so they belong to this workbook's
		// format.
		return wb.getCreationHelper().createHyperlink(type);
	}

}
