package hec.map;

import java.awt.geom.Rectangle2D;
import java.io.Serializable;

/**
 * An axis-aligned rectangle in world coordinates: w and e are the x minimum and maximum, s and n
 * the y minimum and maximum.
 */
public class WorldRect implements Serializable
{
	public double w;
	public double n;
	public double e;
	public double s;

	public WorldRect()
	{
	}

	public WorldRect(double w, double n, double e, double s)
	{
		this.w = w;
		this.n = n;
		this.e = e;
		this.s = s;
	}

	public void initToPoint(WorldPt p)
	{
		w = e = p.e;
		n = s = p.n;
	}

	public void growToPoint(WorldPt p)
	{
		w = Math.min(w, p.e);
		e = Math.max(e, p.e);
		s = Math.min(s, p.n);
		n = Math.max(n, p.n);
	}

	public void growToRect(WorldRect r)
	{
		w = Math.min(w, r.w);
		e = Math.max(e, r.e);
		s = Math.min(s, r.s);
		n = Math.max(n, r.n);
	}

	public void copy(WorldRect r)
	{
		w = r.w;
		n = r.n;
		e = r.e;
		s = r.s;
	}

	/** The rectangle in world units, y up: x = min(w,e), y = min(s,n). */
	public Rectangle2D getRectangle2D()
	{
		return new Rectangle2D.Double(Math.min(w, e), Math.min(s, n), Math.abs(e - w), Math.abs(n - s));
	}

	@Override
	public String toString()
	{
		return "W=" + w + " N=" + n + " E=" + e + " S=" + s;
	}
}
