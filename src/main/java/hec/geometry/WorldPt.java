package hec.geometry;

/**
 * A point in world (data) units: e is the x value, n the y value.
 */
public class WorldPt
{
	public double e;
	public double n;

	public WorldPt()
	{
	}

	public WorldPt(double x, double y)
	{
		init(x, y);
	}

	public void init(double x, double y)
	{
		e = x;
		n = y;
	}
}
