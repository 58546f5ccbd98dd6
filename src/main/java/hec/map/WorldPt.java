package hec.map;

import java.io.Serializable;

/**
 * A point in world (map) coordinates: e is the easting (x), n the northing (y). JAXB writes the two
 * public fields as &lt;e&gt; and &lt;n&gt;.
 */
public class WorldPt implements Serializable
{
	public double e;
	public double n;

	public WorldPt()
	{
	}

	public WorldPt(double e, double n)
	{
		this.e = e;
		this.n = n;
	}

	@Override
	public String toString()
	{
		return "(" + e + ", " + n + ")";
	}
}
