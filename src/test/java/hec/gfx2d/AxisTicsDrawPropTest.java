/*
 * This test covers AxisTicsDrawProp. writeProperties writes only the values changed from their
 * defaults, as name=value lines, then the end tag. readProperties reads lines until that tag and
 * also loads older font keys into the major tic font.
 */
package hec.gfx2d;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.StringReader;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

class AxisTicsDrawPropTest
{
	@Test
	void writesOnlyChangedValuesAndReadsThemBack() throws Exception
	{
		AxisTicsDrawProp p = new AxisTicsDrawProp();
		p.setMajorTicLength(8);
		p.setAxisTicColor(Color.red);
		p.setMinorTicFontSize(11);
		StringWriter sw = new StringWriter();
		BufferedWriter w = new BufferedWriter(sw);
		p.writeProperties(w, "Axis End");
		w.flush();
		// Lines are trimmed before comparing. The changed values come out in the order shown, with
		// colours written as red, green, blue.
		String[] lines = sw.toString().trim().split("\\R");
		assertEquals("majorTicLength=8|axisticColor=255,0,0|minorTicFontSize=11|Axis End",
			String.join("|", java.util.Arrays.stream(lines).map(String::trim).toArray(String[]::new)));

		AxisTicsDrawProp q = new AxisTicsDrawProp();
		// The line after the end tag is never read, so drawMajorTics keeps its default of true.
		q.readProperties(new BufferedReader(new StringReader(sw + "drawMajorTics=false\n")), "Axis End");
		assertEquals(8, q.majorTicLength);
		assertEquals(Color.red, q.getAxisTicColor());
		assertEquals(11, q.getMinorTicFontSize());
		assertEquals(true, q.showMajorTics(), "reading stops at the end tag");

		// the older names load into the major tic font
		q.readProperties(new BufferedReader(new StringReader("fontSize=14\nfontFamily=Serif\nfontStyle=1\nEND")), "end");
		// The end tag "end" matches the "END" line. Style 1 is Font.BOLD.
		assertEquals(new java.awt.Font("Serif", java.awt.Font.BOLD, 14), q.getMajorTicFont());
		q.setMajorTicFontSize(20);
		assertEquals(20, q.getMajorTicFont().getSize(), "a new size rebuilds the cached font");
	}
}
