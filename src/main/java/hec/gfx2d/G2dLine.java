package hec.gfx2d;

import hec.geometry.LocalPt;
import hec.geometry.Scale;
import hec.geometry.WorldPt;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.Arrays;

/**
 * One plotted polyline: world points drawn through a Scale with a G2dLineProperties style. The
 * last data given and the pixels it was drawn at are kept for hit tests and tooltips.
 */
public class G2dLine
{
	private static final int HIT_DISTANCE = 4;

	private G2dLineProperties _props;
	private String _name;
	private Scale _scale;
	private double[] _x = new double[0];
	private double[] _y = new double[0];
	private int[] _px = new int[0];
	private int[] _py = new int[0];

	public G2dLine()
	{
		this(new G2dLineProperties());
	}

	public G2dLine(G2dLineProperties props)
	{
		_props = props;
	}

	public G2dLineProperties getProperties()
	{
		return _props;
	}

	public void setProperties(G2dLineProperties props)
	{
		_props = props;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public void setScale(Scale scale)
	{
		_scale = scale;
	}

	/**
	 * Keeps a copy of the first n points, in world units.
	 */
	public void setLineData(double[] x, double[] y, int n)
	{
		_x = Arrays.copyOf(x, n);
		_y = Arrays.copyOf(y, n);
		_px = new int[n];
		_py = new int[n];
		if (_scale == null)
			return;
		for (int i = 0; i < n; i++)
		{
			LocalPt p = _scale.toLocal(_x[i], _y[i]);
			_px[i] = p.x;
			_py[i] = p.y;
		}
	}

	public void drawLine(Graphics g, Rectangle clip)
	{
		int n = _px.length;
		if (n == 0 || _scale == null)
			return;
		Graphics2D g2 = (Graphics2D) g.create();
		try
		{
			if (clip != null)
				g2.clipRect(clip.x, clip.y, clip.width, clip.height);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			Color c = (_props._lineColor == null) ? Color.black : _props._lineColor;
			int alpha = 255 * (100 - Math.max(0, Math.min(100, _props._lineTransparency))) / 100;
			g2.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha));
			if (_props._drawLine)
			{
				g2.setStroke(stroke());
				int[] sx = _px, sy = _py;
				int m = n;
				if (_props._lineStepStyle == 1 && n > 1)
				{
					// stairs: each value is held flat up to the next x, then rises
					m = 2 * n - 1;
					sx = new int[m];
					sy = new int[m];
					for (int i = 0; i < n; i++)
					{
						sx[2 * i] = _px[i];
						sy[2 * i] = _py[i];
						if (i + 1 < n)
						{
							sx[2 * i + 1] = _px[i + 1];
							sy[2 * i + 1] = _py[i];
						}
					}
				}
				g2.drawPolyline(sx, sy, m);
			}
			if (_props._drawPoints)
			{
				g2.setStroke(new BasicStroke(1f));
				int s = Math.max(1, _props._symbolSize);
				for (int i = 0; i < n; i++)
				{
					if (_props._symbolType == 1)
						g2.fillOval(_px[i] - s / 2, _py[i] - s / 2, s, s);
					else
						g2.fillRect(_px[i] - s / 2, _py[i] - s / 2, s, s);
				}
			}
		}
		finally
		{
			g2.dispose();
		}
	}

	private BasicStroke stroke()
	{
		float w = Math.max(0.5f, _props._lineWidth);
		float[] dash;
		switch (_props._lineStyle)
		{
		case G2dLineProperties.DASH: dash = new float[] { 8 * w, 4 * w }; break;
		case G2dLineProperties.DOT: dash = new float[] { w, 3 * w }; break;
		case G2dLineProperties.DASH_DOT: dash = new float[] { 8 * w, 3 * w, w, 3 * w }; break;
		default: return new BasicStroke(w);
		}
		return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash, 0f);
	}

	/**
	 * True when the pixel point lies within a few pixels of the drawn line (or of its one point).
	 */
	public boolean contains(LocalPt pt)
	{
		int n = _px.length;
		for (int i = 0; i < n; i++)
		{
			double d = (i + 1 < n)
				? java.awt.geom.Line2D.ptSegDist(_px[i], _py[i], _px[i + 1], _py[i + 1], pt.x, pt.y)
				: Math.hypot(_px[i] - pt.x, _py[i] - pt.y);
			if (d <= HIT_DISTANCE)
				return true;
		}
		return false;
	}

	private int nearest(LocalPt pt)
	{
		int best = -1;
		double bestD = Double.MAX_VALUE;
		for (int i = 0; i < _px.length; i++)
		{
			double d = Math.hypot(_px[i] - pt.x, _py[i] - pt.y);
			if (d < bestD)
			{
				bestD = d;
				best = i;
			}
		}
		return best;
	}

	/**
	 * The data vertex nearest the point, in pixels, or null when the line holds no data.
	 */
	public LocalPt getNearestDataPt(LocalPt pt)
	{
		int i = nearest(pt);
		return (i < 0) ? null : new LocalPt(_px[i], _py[i]);
	}

	/**
	 * Puts the nearest data vertex, in world units, in out and returns its pixel distance;
	 * Double.NEGATIVE_INFINITY when the line holds no data.
	 */
	public double getNearestDataPt(LocalPt pt, WorldPt out)
	{
		int i = nearest(pt);
		if (i < 0)
			return Double.NEGATIVE_INFINITY;
		out.init(_x[i], _y[i]);
		return Math.hypot(_px[i] - pt.x, _py[i] - pt.y);
	}
}
