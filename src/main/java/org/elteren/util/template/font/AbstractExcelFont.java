package org.elteren.util.template.font;

import org.apache.poi.ss.usermodel.Color;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Wraps one font created in the given workbook; each subclass casts to its own POI font type, so
 * the workbook kind must match.
 */
public abstract class AbstractExcelFont {
	protected Workbook wb;
	
	public AbstractExcelFont(Workbook wb) {
		this.wb = wb;
	}
	
	/**
	 * フォントの取得
	 * @return フォント
	 */
	public abstract Font getFont();
	
	/**
	 * フォントの色選択
	 * @param fontColor フォントの色
	 */
	public abstract void setColor(Color fontColor);

	/**
	 * ボールドの太さ選択</br>
	 * 値が大きい程 太くなる
	 * @param boldweight ボールドの太さ
	 */
	public abstract void setBoldweight(short boldweight);
}
