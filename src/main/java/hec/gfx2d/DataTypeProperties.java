package hec.gfx2d;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * Writes a DataType's settings in the keys DataTypeFactory reads. Leaves the nesting depth one
 * level deeper: the caller writes the type's lines at that depth and then decrements it.
 */
public class DataTypeProperties
{
	private final DataType _dt;

	DataTypeProperties(DataType dt)
	{
		_dt = dt;
	}

	public void writeProperties(BufferedWriter w) throws IOException
	{
		PropertiesSerializer.incrementRecursion();
		String in = PropertiesSerializer.getIndent();
		StringBuilder b = new StringBuilder();
		b.append(in).append("parameter=").append(_dt._parameter).append('\n');
		b.append(in).append("name=").append(_dt._name).append('\n');
		if (_dt._dssType.length() > 0)
			b.append(in).append("type=").append(_dt._dssType).append('\n');
		b.append(in).append("Y Axis Reversed=").append(_dt._yAxisReversed).append('\n');
		if (_dt._hasDefaultMax)
			b.append(in).append("Default Max=").append(_dt._defaultMax).append('\n');
		if (_dt._hasDefaultMin)
			b.append(in).append("Default Min=").append(_dt._defaultMin).append('\n');
		if (_dt._hasViewportWeight)
			b.append(in).append("Viewport Weight=").append(_dt._viewportWeight).append('\n');
		w.write(b.toString());
	}
}
