package hec.gfx2d;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the plot property sets: a shared table of default values, keyed by a class prefix plus
 * a property name, which subclasses fill in static blocks and read in their constructors.
 */
public abstract class PlotProperties
{
	private static final Map<String, Object> DEFAULTS = new HashMap<>();

	protected static synchronized void setDefault(String key, Object value)
	{
		DEFAULTS.put(key, value);
	}

	private static synchronized Object getDefault(String key)
	{
		return DEFAULTS.get(key);
	}

	/** False when unset. */
	protected static boolean getDefaultBoolean(String key)
	{
		Object o = getDefault(key);
		return (o instanceof Boolean) && (Boolean) o;
	}

	/** 0 when unset. */
	protected static int getDefaultInt(String key)
	{
		Object o = getDefault(key);
		return (o instanceof Number) ? ((Number) o).intValue() : 0;
	}

	protected static Color getDefaultColor(String key)
	{
		Object o = getDefault(key);
		return (o instanceof Color) ? (Color) o : null;
	}

	protected static String getDefaultString(String key)
	{
		Object o = getDefault(key);
		return (o instanceof String) ? (String) o : null;
	}

	/** True when the stored default equals value; an unknown key gives false. */
	protected static boolean isDefault(String key, Object value)
	{
		Object o = getDefault(key);
		return o != null && o.equals(value);
	}
}
