package hec.geometry;

/**
 * A point in pixels on the drawing surface.
 */
public class LocalPt
{
	public int x;
	public int y;

	public LocalPt(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
}
