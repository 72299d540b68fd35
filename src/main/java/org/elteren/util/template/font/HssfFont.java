/*
 * Creates one font in the given workbook on construction and sets its color and bold weight;
 * getFont hands that font on, for example to a cell style.
 */
package org.elteren.util.template.font;

import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Color;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Workbook;

public class HssfFont extends AbstractExcelFont {
	HSSFFont font;
	
	/**
	 * コンストラクタ
	 * @param wb ワークファイル
	 */
	public HssfFont(Workbook wb) {
		super(wb);
		font = (HSSFFont) wb.createFont();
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
		// HSSF fonts keep a palette index, so any Color that is not an HSSFColor fails this cast.
		HSSFColor hssfColor = (HSSFColor) color;
		
		font.setColor(hssfColor.getIndex());
	}
	
	/**
	 * ボールドの太さ設定
	 */
	@Override
	public void setBoldweight(short boldweight) {
		font.setBoldweight(boldweight);
	}

}
