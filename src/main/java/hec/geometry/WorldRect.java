package hec.geometry;

/**
 * A rectangle in world (data) units: w and e bound x, s and n bound y.
 */
public class WorldRect
{
	public double w;
	public double n;
	public double e;
	public double s;

	public WorldRect(double w, double n, double e, double s)
	{
		this.w = w;
		this.n = n;
		this.e = e;
		this.s = s;
	}

	@Override
	public String toString()
	{
		return "WorldRect[w=" + w + ",n=" + n + ",e=" + e + ",s=" + s + "]";
	}
}
