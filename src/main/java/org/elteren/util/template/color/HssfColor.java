/*
 * Supplies the ExcelColor colours for the binary .xls format, where cells refer to palette indexes
 * rather than RGB values. The constructor overwrites six standard slots of the workbook's custom
 * palette with the same RGB values that XssfColor uses, so both formats look alike. The getters
 * return HSSFColor constants whose indexes point at those redefined slots.
 */
package org.elteren.util.template.color;

import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Color;
import org.apache.poi.ss.usermodel.Workbook;

public class HssfColor implements ExcelColor {
	
	public HssfColor(Workbook workbook) {
		// The cast requires an HSSFWorkbook; any other Workbook throws ClassCastException.
		HSSFPalette palette = ((HSSFWorkbook)workbook).getCustomPalette();
		// Building this object changes the palette for the whole workbook, so every cell that uses
		// the yellow index shows this shade.
		palette.setColorAtIndex(HSSFColor.YELLOW.index,
                (byte) 235, // RGB red (0-255)
                (byte) 241, // RGB green
                (byte) 222 // RGB blue
        );
		palette.setColorAtIndex(HSSFColor.PINK.index,
                (byte) 242, // RGB red (0-255)
                (byte) 221, // RGB green
                (byte) 220 // RGB blue
        );
        palette.setColorAtIndex(HSSFColor.LIGHT_BLUE.index,
                (byte) 219, // RGB red (0-255)
                (byte) 229, // RGB green
                (byte) 241 // RGB blue
        );
        palette.setColorAtIndex(HSSFColor.GREY_25_PERCENT.index,
                (byte) 216, // RGB red (0-255)
                (byte) 216, // RGB green
                (byte) 216 // RGB blue
        );
        palette.setColorAtIndex(HSSFColor.BROWN.index,
                (byte) 192, // RGB red (0-255)
                (byte) 80, // RGB green
                (byte) 77 // RGB blue
        );
        palette.setColorAtIndex(HSSFColor.BLUE.index,
                (byte) 79, // RGB red (0-255)
                (byte) 129, // RGB green
                (byte) 189 // RGB blue
        );
	}
	
	/**
	 * Each call returns a new constant object whose index refers to the slot redefined in the
	 * constructor.
	 */
	@Override
	public Color getGrey25Percent() {
		return new HSSFColor.GREY_25_PERCENT();
	}

	@Override
	public Color getYellow() {
		return new HSSFColor.YELLOW();
	}

	@Override
	public Color getPink() {
		return new HSSFColor.PINK();
	}

	@Override
	public Color getLightBlue() {
		return new HSSFColor.LIGHT_BLUE();
	}

	@Override
	public Color getBrown() {
		return new HSSFColor.BROWN();
	}

	@Override
	public Color getBlue() {
		return new HSSFColor.BLUE();
	}

}
