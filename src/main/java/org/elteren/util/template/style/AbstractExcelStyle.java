package org.elteren.util.template.style;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Color;
import org.apache.poi.ss.usermodel.Workbook;
import org.elteren.util.template.font.AbstractExcelFont;

/**
 * Wraps one cell style created in the given workbook. Border, pattern and alignment codes are POI
 * short constants passed on unchanged. Border colours are short indexes, while the fill colour
 * goes through the format's own Color subclass. Subclasses cast to their own POI types, so the
 * workbook kind must match.
 */
public abstract class AbstractExcelStyle {
	protected Workbook wb;
	
	/**
	 * コンストラクタ
	 * @param wb ワークファイル
	 */
	public AbstractExcelStyle(Workbook wb) {
		this.wb = wb;
	}
	
	/**
	 * セルスタイルの取得
	 * @return セルスタイル
	 */
	public abstract CellStyle getCellStyle();
	
	/**
	 * 右の罫線の書式を設定する
	 * @param brt 線の書式
	 */
	public abstract void setBorderRight(short brt);
	
	/**
	 * 右の罫線の色を設定する
	 * @param rbc 線の色
	 */
	public abstract void setRightBorderColor(short rbc);
	
	/**
	 * 下の罫線の書式を設定する
	 * @param bbt 線の書式
	 */
	public abstract void setBorderBottom(short bbt);
	
	/**
	 * 下の罫線の色を設定する
	 * @param bbc 線の色
	 */
	public abstract void setBottomBorderColor(short bbc);
	
	/**
	 * 左の罫線の書式を設定する
	 * @param blt 線の書式
	 */
	public abstract void setBorderLeft(short blt);
	
	/**
	 * 左の罫線の色を設定する
	 * @param lbc 線の色
	 */
	public abstract void setLeftBorderColor(short lbc);

	/**
	 * 上の罫線の書式を設定する
	 * @param btt 線の書式
	 */
	public abstract void setBorderTop(short btt);
	
	/**
	 * 上の罫線の色を設定する
	 * @param tbc 線の色
	 */
	public abstract void setTopBorderColor(short tbc);
	
	/**
	 * セルのフォントを選択する
	 * @param font
	 */
	public abstract void setFont(AbstractExcelFont font);
	
	/**
	 * セルの前景を塗りつぶす色を指定する
	 * @param fillForegroundColor 前景色
	 */
	public abstract void setFillForegroundColor(Color fillForegroundColor);
	
	/**
	 * セルの塗りつぶしパターンを指定する
	 * @param fillPattern パターン
	 */
	public abstract void setFillPattern(short fillPattern);
	
	/**
	 * セルの水平方向のアライメントを指定する
	 * @param align アライメント
	 */
	public abstract void setAlignment(short align);

	/**
	 * セルの垂直方向のアライメントを指定する
	 * @param align アライメント
	 */
	public abstract void setVerticalAlignment(short align);
}
