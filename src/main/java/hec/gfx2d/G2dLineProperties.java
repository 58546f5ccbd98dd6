package hec.gfx2d;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.swing.RmaColor;

/**
 * The style of one plotted line: colour, width, dash, step style, point symbols and transparency.
 * Written and read as key=value lines inside a "Line Begin"/"Line End" block.
 */
public class G2dLineProperties implements LineProperties, Cloneable
{
	public static final int SOLID = 0;
	public static final int DASH = 1;
	public static final int DOT = 2;
	public static final int DASH_DOT = 3;

	String _name = "";
	Color _lineColor = Color.black;
	float _lineWidth = 1f;
	int _lineStyle = SOLID;
	/** 1 draws stairs (each value held until the next x). */
	int _lineStepStyle = 0;
	boolean _drawLine = true;
	boolean _drawPoints = false;
	/** 0 square, 1 circle. */
	int _symbolType = 0;
	int _symbolSize = 5;
	/** Percent, 0 opaque. */
	int _lineTransparency = 0;

	public G2dLineProperties()
	{
	}

	public G2dLineProperties(G2dLineProperties p)
	{
		_name = p._name;
		_lineColor = p._lineColor;
		_lineWidth = p._lineWidth;
		_lineStyle = p._lineStyle;
		_lineStepStyle = p._lineStepStyle;
		_drawLine = p._drawLine;
		_drawPoints = p._drawPoints;
		_symbolType = p._symbolType;
		_symbolSize = p._symbolSize;
		_lineTransparency = p._lineTransparency;
	}

	@Override
	public Object clone()
	{
		return new G2dLineProperties(this);
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = (name == null) ? "" : name;
	}

	public void setLineStepStyle(int style)
	{
		_lineStepStyle = style;
	}

	/**
	 * Writes the key=value lines one level deeper than the caller, then the end tag at the
	 * caller's level. The caller has written the begin tag.
	 */
	public void writeProperties(BufferedWriter w, String endTag) throws IOException
	{
		PropertiesSerializer.incrementRecursion();
		String in = PropertiesSerializer.getIndent();
		String[] lines = {
			"name=" + _name,
			"lineColor=" + RmaColor.color2String(_lineColor),
			"lineWidth=" + _lineWidth,
			"lineStyle=" + _lineStyle,
			"stepStyle=" + _lineStepStyle,
			"drawLine=" + _drawLine,
			"drawPoints=" + _drawPoints,
			"symbolType=" + _symbolType,
			"symbolSize=" + _symbolSize,
			"transparency=" + _lineTransparency };
		for (String line : lines)
		{
			w.write(in + line);
			w.newLine();
		}
		PropertiesSerializer.decrementRecursion();
		w.write(PropertiesSerializer.getIndent() + endTag);
		w.newLine();
	}

	/**
	 * Reads key=value lines up to endTag (case ignored) or the end of the stream. Unknown keys are
	 * skipped; a number that does not parse leaves the value as it was.
	 */
	public void readProperties(BufferedReader r, String endTag) throws IOException
	{
		String line;
		while ((line = r.readLine()) != null)
		{
			line = line.trim();
			int i = line.indexOf('=');
			String key = (i < 0) ? line : line.substring(0, i).trim();
			String val = (i < 0) ? "" : line.substring(i + 1).trim();
			if (key.equalsIgnoreCase(endTag))
				return;
			try
			{
				switch (key.toLowerCase())
				{
				case "name": _name = val; break;
				case "linecolor": _lineColor = RmaColor.parseColorString(val); break;
				case "linewidth": _lineWidth = Float.parseFloat(val); break;
				case "linestyle": _lineStyle = Integer.parseInt(val); break;
				case "stepstyle": _lineStepStyle = Integer.parseInt(val); break;
				case "drawline": _drawLine = Boolean.parseBoolean(val); break;
				case "drawpoints": _drawPoints = Boolean.parseBoolean(val); break;
				case "symboltype": _symbolType = Integer.parseInt(val); break;
				case "symbolsize": _symbolSize = Integer.parseInt(val); break;
				case "transparency": _lineTransparency = Integer.parseInt(val); break;
				default: break;
				}
			}
			catch (NumberFormatException nfe)
			{
				System.out.println("G2dLineProperties: bad value in line " + line);
			}
		}
	}
}
