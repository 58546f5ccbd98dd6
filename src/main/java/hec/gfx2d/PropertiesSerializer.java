package hec.gfx2d;

/**
 * Tracks the nesting depth of property blocks being written, for their indent.
 */
public class PropertiesSerializer
{
	private static int _recursion = 0;

	public static void incrementRecursion()
	{
		_recursion++;
	}

	public static void decrementRecursion()
	{
		if (_recursion > 0)
			_recursion--;
	}

	/** Two spaces per level. */
	public static String getIndent()
	{
		return "  ".repeat(_recursion);
	}
}
