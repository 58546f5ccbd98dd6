package hec.map.crs;

import hec.map.WorldRect;

import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.apache.sis.referencing.crs.AbstractCRS;
import org.apache.sis.referencing.cs.AxesConvention;
import org.opengis.referencing.operation.MathTransform;

/**
 * Reads coordinate reference systems from WKT (WKT 1, including the ESRI .prj dialect, or WKT 2)
 * and finds the transforms between them, through Apache SIS. Axes are taken east, north.
 */
public final class CRS
{
	private static final CRS DEFAULT = new CRS();
	/** Points sampled along each edge of a rectangle to find its reprojected bounding box. */
	private static final int EDGE_SAMPLES = 16;

	private CRS()
	{
	}

	public static CRS getDefault()
	{
		return DEFAULT;
	}

	public CoordinateReferenceSystem parseWkt(String wkt) throws Exception
	{
		org.opengis.referencing.crs.CoordinateReferenceSystem crs =
				org.apache.sis.referencing.CRS.fromWKT(wkt);
		return new Wkt(wkt, AbstractCRS.castOrCopy(crs).forConvention(AxesConvention.RIGHT_HANDED));
	}

	/**
	 * The transform from src to dst; the identity when they are the same or either is null. SIS
	 * falls back to an operation without datum shift when it knows of none, so lenient needs no
	 * further handling.
	 */
	public Transform findTransform(CoordinateReferenceSystem src, CoordinateReferenceSystem dst,
			boolean lenient) throws Exception
	{
		if (src == null || dst == null || src == dst || src.toWKT().equals(dst.toWKT()))
		{
			return new Reprojection(null);
		}
		MathTransform mt = org.apache.sis.referencing.CRS
				.findOperation(((Wkt) src).crs, ((Wkt) dst).crs, null).getMathTransform();
		return new Reprojection(mt.isIdentity() ? null : mt);
	}

	/** A system with the text it was read from, which toWKT gives back unchanged. */
	private static final class Wkt implements CoordinateReferenceSystem
	{
		final String text;
		final org.opengis.referencing.crs.CoordinateReferenceSystem crs;

		Wkt(String text, org.opengis.referencing.crs.CoordinateReferenceSystem crs)
		{
			this.text = text;
			this.crs = crs;
		}

		@Override
		public String toWKT()
		{
			return text;
		}

		@Override
		public String toString()
		{
			return crs.getName().getCode();
		}
	}

	/** A math transform applied to rectangles and pictures; null stands for the identity. */
	private static final class Reprojection implements Transform
	{
		private final MathTransform mt;

		Reprojection(MathTransform mt)
		{
			this.mt = mt;
		}

		@Override
		public WorldRect transform(WorldRect r) throws Exception
		{
			if (mt == null)
			{
				return new WorldRect(r.w, r.n, r.e, r.s);
			}
			int n = EDGE_SAMPLES;
			double[] pts = new double[8 * (n + 1)];
			for (int i = 0; i <= n; i++)
			{
				double x = r.w + i * (r.e - r.w) / n;
				double y = r.s + i * (r.n - r.s) / n;
				int k = 8 * i;
				pts[k] = x;
				pts[k + 1] = r.s;
				pts[k + 2] = x;
				pts[k + 3] = r.n;
				pts[k + 4] = r.w;
				pts[k + 5] = y;
				pts[k + 6] = r.e;
				pts[k + 7] = y;
			}
			mt.transform(pts, 0, pts, 0, pts.length / 2);
			WorldRect out = new WorldRect(pts[0], pts[1], pts[0], pts[1]);
			for (int i = 0; i < pts.length; i += 2)
			{
				out.w = Math.min(out.w, pts[i]);
				out.e = Math.max(out.e, pts[i]);
				out.s = Math.min(out.s, pts[i + 1]);
				out.n = Math.max(out.n, pts[i + 1]);
			}
			return out;
		}

		/** Nearest neighbour: each result pixel takes the source pixel its centre maps back to. */
		@Override
		public Image transform(BufferedImage src, Rectangle2D ext) throws Exception
		{
			if (mt == null)
			{
				return src;
			}
			int w = src.getWidth();
			int h = src.getHeight();
			WorldRect dst = transform(new WorldRect(ext.getMinX(), ext.getMaxY(), ext.getMaxX(), ext.getMinY()));
			MathTransform inverse = mt.inverse();
			BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			double[] row = new double[2 * w];
			for (int y = 0; y < h; y++)
			{
				double n = dst.n - (y + 0.5) * (dst.n - dst.s) / h;
				for (int x = 0; x < w; x++)
				{
					row[2 * x] = dst.w + (x + 0.5) * (dst.e - dst.w) / w;
					row[2 * x + 1] = n;
				}
				inverse.transform(row, 0, row, 0, w);
				for (int x = 0; x < w; x++)
				{
					int sx = (int) Math.floor((row[2 * x] - ext.getMinX()) / ext.getWidth() * w);
					int sy = (int) Math.floor((ext.getMaxY() - row[2 * x + 1]) / ext.getHeight() * h);
					if (sx >= 0 && sx < w && sy >= 0 && sy < h)
					{
						out.setRGB(x, y, src.getRGB(sx, sy));
					}
				}
			}
			return out;
		}
	}
}
