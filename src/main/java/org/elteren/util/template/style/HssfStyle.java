package org.elteren.util.template.style;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Color;
import org.apache.poi.ss.usermodel.Workbook;
import org.elteren.util.template.font.AbstractExcelFont;

public class HssfStyle extends AbstractExcelStyle {
	HSSFCellStyle cellStyle;
	/**
	 * コンストラクタ
	 * @param wb ワークファイル
	 */
	public HssfStyle(Workbook wb) {
		super(wb);
		// This cast throws ClassCastException unless wb creates HSSF styles. Each instance adds
		// one new style to the workbook.
		this.cellStyle = (HSSFCellStyle) wb.createCellStyle();
	}
	
	/**
	 * セルスタイルの取得
	 * @return セルスタイル
	 */
	@Override
	public CellStyle getCellStyle() {
		return cellStyle;
	}
	
	/**
	 * 右の罫線の書式を設定する
	 * @param brt 線の書式
	 */
	@Override
	public void setBorderRight(short brt) {
		// Border and colour codes are forwarded as given, and no range check is made here. The
		// other border setters follow the same rule.
		cellStyle.setBorderRight(brt);
	}
	
	/**
	 * 右の罫線の色を設定する
	 * @param rbc 線の色
	 */
	@Override
	public void setRightBorderColor(short rbc) {
		cellStyle.setRightBorderColor(rbc);
	}
	
	/**
	 * 下の罫線の書式を設定する
	 * @param bbt 線の書式
	 */
	@Override
	public void setBorderBottom(short bbt) {
		cellStyle.setBorderBottom(bbt);
	}

	/**
	 * 下の罫線の色を設定する
	 * @param bbc 線の色
	 */
	@Override
	public void setBottomBorderColor(short bbc) {
		cellStyle.setBottomBorderColor(bbc);
	}
	
	/**
	 * 左の罫線の書式を設定する
	 * @param blt 線の書式
	 */
	@Override
	public void setBorderLeft(short blt) {
		cellStyle.setBorderLeft(blt);
	}
	
	/**
	 * 左の罫線の色を設定する
	 * @param lbc 線の色
	 */
	@Override
	public void setLeftBorderColor(short lbc) {
		cellStyle.setLeftBorderColor(lbc);
	}

	/**
	 * 上の罫線の書式を設定する
	 * @param btt 線の書式
	 */
	@Override
	public void setBorderTop(short btt) {
		cellStyle.setBorderTop(btt);
	}
	
	/**
	 * 上の罫線の色を設定する
	 * @param tbc 線の色
	 */
	@Override
	public void setTopBorderColor(short tbc) {
		cellStyle.setTopBorderColor(tbc);
	}
	
	/**
	 * セルのフォントを選択する
	 * @param font
	 */
	@Override
	public void setFont(AbstractExcelFont font) {
		// Only the wrapped POI font is passed on. It should come from an HssfFont built on the
		// same workbook.
		cellStyle.setFont(font.getFont());
	}
	
	/**
	 * セルの前景を塗りつぶす色を指定する
	 * @param fillForegroundColor 前景色
	 */
	@Override
	public void setFillForegroundColor(Color fillForegroundColor) {
		// Only an HSSFColor is accepted, and its palette index is stored. The colour shows only
		// once a fill pattern is also set.
		HSSFColor hssfColor = (HSSFColor) fillForegroundColor;
		cellStyle.setFillForegroundColor(hssfColor.getIndex());
	}
	
	/**
	 * セルの塗りつぶしパターンを指定する
	 * @param fillPattern パターン
	 */
	@Override
	public void setFillPattern(short fillPattern) {
		cellStyle.setFillPattern(fillPattern);
	}
	
	/**
	 * セルの水平方向のアライメントを指定する
	 * @param align アライメント
	 */
	@Override
	public void setAlignment(short align) {
		cellStyle.setAlignment(align);
	}

	/**
	 * セルの垂直方向のアライメントを指定する
	 * @param align アライメント
	 */
	@Override
	public void setVerticalAlignment(short align) {
		cellStyle.setVerticalAlignment(align);
	}

}
