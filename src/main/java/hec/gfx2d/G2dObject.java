package hec.gfx2d;

/**
 * Something a plot can draw: a named set of one or more curves.
 */
public interface G2dObject
{
	String getName();

	int getCurveCount();

	/**
	 * A line-style name set to override the parameter, or null for none.
	 */
	String getLineStyleName();

	int getYParameterId();
}
