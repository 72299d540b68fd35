/*
 * Supplies the ExcelColor colours for the .xlsx format as explicit RGB values, because that format
 * stores colours directly and needs no palette. Each instance builds its six colours once and
 * returns the same objects on every call. The values match those that HssfColor writes into the
 * .xls palette.
 */
package org.elteren.util.template.color;

import java.awt.Color;

import org.apache.poi.xssf.usermodel.XSSFColor;

public class XssfColor implements ExcelColor {
	/**
	 * Fields use the fully qualified POI Color type because the imported Color is java.awt.Color,
	 * which is needed only to give the RGB values.
	 */
	private org.apache.poi.ss.usermodel.Color greay25Percent = new XSSFColor(new Color(216,216,216));
	private org.apache.poi.ss.usermodel.Color yellow =   new XSSFColor(new Color(235,241,222));
	private org.apache.poi.ss.usermodel.Color pink =     new XSSFColor(new Color(242,221,220));
	private org.apache.poi.ss.usermodel.Color lightBlue = new XSSFColor(new Color(219,229,241));
	private org.apache.poi.ss.usermodel.Color brown =     new XSSFColor(new Color(192,80,77));
	private org.apache.poi.ss.usermodel.Color blue =      new XSSFColor(new Color(79,129,189));
	
	@Override
	public org.apache.poi.ss.usermodel.Color getGrey25Percent() {
		return greay25Percent;
	}

	@Override
	public org.apache.poi.ss.usermodel.Color getYellow() {
		return yellow;
	}

	@Override
	public org.apache.poi.ss.usermodel.Color getPink() {
		return pink;
	}

	@Override
	public org.apache.poi.ss.usermodel.Color getLightBlue() {
		return lightBlue;
	}

	@Override
	public org.apache.poi.ss.usermodel.Color getBrown() {
		return brown;
	}

	@Override
	public org.apache.poi.ss.usermodel.Color getBlue() {
		return blue;
	}
}
