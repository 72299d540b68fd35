/*
 * Creates one font in the given workbook on construction and sets its color and bold weight; the
 * constructor's cast fails for a workbook whose fonts are not XSSFFont.
 */
package org.elteren.util.template.font;

import org.apache.poi.ss.usermodel.Color;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;

public class XssfFont extends AbstractExcelFont {
	XSSFFont font;
	
	/**
	 * コンストラクタ
	 * @param wb ワークファイル
	 */
	public XssfFont(Workbook wb) {
		super(wb);
		font = (XSSFFont) wb.createFont();
	}
	
	/**
	 * フォントの取得
	 * @return フォント
	 */
	@Override
	public Font getFont() {
		return font;
	}

	
	/**
	 * フォントの色選択
	 * @param color フォントの色
	 */
	@Override
	public void setColor(Color color) {
		// Unlike the HSSF font, this stores the XSSFColor object itself rather than a palette
		// index.
		XSSFColor xssfColor = (XSSFColor) color;
		font.setColor(xssfColor);
	}
	
	/**
	 * ボールドの太さ設定
	 */
	@Override
	public void setBoldweight(short boldweight) {
		font.setBoldweight(boldweight);
	}

}
