/*
 * Format-neutral source for the six cell colours that template sheets use.
 */
package org.elteren.util.template.color;

import org.apache.poi.ss.usermodel.Color;

public interface ExcelColor {
	public Color getGrey25Percent();
	public Color getYellow();
	public Color getPink();
	public Color getLightBlue();
	public Color getBrown();
	public Color getBlue();
}
