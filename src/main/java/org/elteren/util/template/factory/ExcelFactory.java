/*
 * Abstract factory that hides whether a workbook is .xls or .xlsx, providing a workbook with
 * matching font, colour and style helpers, a file extension, a MIME type and hyperlinks.
 */
package org.elteren.util.template.factory;

import org.apache.poi.ss.usermodel.Hyperlink;
import org.apache.poi.ss.usermodel.Workbook;
import org.elteren.util.template.color.ExcelColor;
import org.elteren.util.template.font.AbstractExcelFont;
import org.elteren.util.template.style.AbstractExcelStyle;

public interface ExcelFactory {
	public Workbook getWorkbook();
	public AbstractExcelFont getFont();
	public ExcelColor getColor();
	public AbstractExcelStyle getStyle();
	public String getExtension();
	public String getContentType();
	/**
	 * The type is passed unchanged to the workbook's creation helper.
	 */
	public Hyperlink getHyperLink(int type);
}
