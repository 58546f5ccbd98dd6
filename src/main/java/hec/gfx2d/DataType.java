package hec.gfx2d;

import java.util.Vector;

/**
 * The line styles and axis settings for one parameter and DSS type, as read by DataTypeFactory.
 * Its key is the name plus the DSS type, upper-cased; a type with no DSS type (such as
 * UNDEFINED) is keyed by its name alone.
 */
public class DataType
{
	String _name = "";
	String _parameter = "";
	String _dssType = "";
	boolean _yAxisReversed;
	boolean _hasDefaultMax;
	double _defaultMax;
	boolean _hasDefaultMin;
	double _defaultMin;
	boolean _hasViewportWeight;
	double _viewportWeight;
	/** 1 = the user's file (written back), 3 = bundled. */
	private int _fileLocation = 3;
	private final Vector<LineProperties> _lines = new Vector<>();

	public DataType()
	{
	}

	public DataType(String name)
	{
		setName(name);
	}

	public String getKey()
	{
		return (_name + _dssType).toUpperCase();
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = (name == null) ? "" : name;
	}

	public void setParameter(String parameter)
	{
		_parameter = parameter;
	}

	/** "" when the type has none. */
	public String getDSSType()
	{
		return _dssType;
	}

	public void setDSSType(String dssType)
	{
		_dssType = (dssType == null) ? "" : dssType;
	}

	public void setYAxisReversed(boolean b)
	{
		_yAxisReversed = b;
	}

	public void setHasDefaultMaxAxisValue(boolean b)
	{
		_hasDefaultMax = b;
	}

	public void setDefaultMaxAxisValue(double v)
	{
		_defaultMax = v;
	}

	public void setHasDefaultMinAxisValue(boolean b)
	{
		_hasDefaultMin = b;
	}

	public void setDefaultMinAxisValue(double v)
	{
		_defaultMin = v;
	}

	public boolean hasDefaultMaxAxisValue()
	{
		return _hasDefaultMax;
	}

	public double getDefaultMaxAxisValue()
	{
		return _defaultMax;
	}

	public boolean hasDefaultMinAxisValue()
	{
		return _hasDefaultMin;
	}

	public double getDefaultMinAxisValue()
	{
		return _defaultMin;
	}

	public void setHasViewportWeight(boolean b)
	{
		_hasViewportWeight = b;
	}

	public void setViewportWeight(double v)
	{
		_viewportWeight = v;
	}

	public int getFileLocation()
	{
		return _fileLocation;
	}

	public void setFileLocation(int loc)
	{
		_fileLocation = loc;
	}

	/** b is ignored: nothing reads it back. */
	public void setModified(boolean b)
	{
	}

	public Vector<LineProperties> getG2dLinesList()
	{
		return _lines;
	}

	public void addG2dLineProperties(G2dLineProperties props)
	{
		_lines.add(props);
	}

	public DataTypeProperties getProperties()
	{
		return new DataTypeProperties(this);
	}

	@Override
	public String toString()
	{
		return getKey() + " (" + _lines.size() + " lines)";
	}
}
