/*
 * Draws a plot area. Each paint lays out the drawing rectangle from the component size and fixed
 * margins, fits the Scale's two axes to the union of the glyphs' data bounds, lets every glyph
 * draw, then draws the frame, tics, tic labels and axis titles over them. setAxes supplies the
 * titles and axis types. Tic positions come from niceStep, or from decades on a log axis, and
 * time-axis labels count minutes from DAY0.
 */
package hec.gfx2d;

import hec.geometry.Axis;
import hec.geometry.Scale;
import hec.geometry.WorldRect;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;

/**
 * A plot area: sizes its Scale to the union of its glyphs' data bounds, draws the axes with tics
 * and labels, then the glyphs clipped to the drawing area. Axis types: 0 linear, 1 time (minutes
 * from day 0 = 31Dec1899), 3 log, 4 probability (drawn linear).
 */
public class Viewport extends JComponent
{
	/**
	 * Pixel margins around the drawing area; TIC is the tic length. LEFT leaves room for the y tic
	 * labels and the rotated y title.
	 */
	private static final int LEFT = 75, RIGHT = 20, TOP = 15, BOTTOM = 50, TIC = 5;
	/**
	 * Time-axis values are minutes after this instant; ticLabel adds them back to get a date.
	 */
	private static final LocalDateTime DAY0 = LocalDateTime.of(1899, 12, 31, 0, 0);

	private final Scale _scale = new Scale();
	private final List<G2dGlyph> _glyphs = new ArrayList<>();
	private final Rectangle _drawRect = new Rectangle();
	private AxisProperties _axisProps;
	private String _xLabel = "";
	private String _yLabel = "";
	private int _xType = 0;
	private int _yType = 0;

	public Viewport()
	{
		setOpaque(true);
		setBackground(Color.white);
		setPreferredSize(new java.awt.Dimension(520, 360));
		// Registration makes Swing call getToolTipText below as the mouse moves.
		ToolTipManager.sharedInstance().registerComponent(this);
	}

	public Scale getScale()
	{
		return _scale;
	}

	/** The drawing area inside the axes, in pixels. */
	public Rectangle getDrawingRect()
	{
		// A copy, so callers cannot move the rectangle that layoutScale resets on every paint.
		return new Rectangle(_drawRect);
	}

	public void addGlyph(G2dGlyph glyph)
	{
		_glyphs.add(glyph);
	}

	public void removeAllGlyphs()
	{
		_glyphs.clear();
	}

	public List<G2dGlyph> getGlyphs()
	{
		return new ArrayList<>(_glyphs);
	}

	public void setAxisProperties(AxisProperties props)
	{
		_axisProps = props;
	}

	public void setAxes(String xLabel, int xType, String yLabel, int yType)
	{
		_xLabel = (xLabel == null) ? "" : xLabel;
		_yLabel = (yLabel == null) ? "" : yLabel;
		_xType = xType;
		_yType = yType;
	}

	/**
	 * Sets the drawing area from the component size and the Scale from the data bounds.
	 */
	public void layoutScale()
	{
		// Math.max keeps the size at least 1 when the component is smaller than its margins; for
		// example, 80 pixels wide gives a width of 1 rather than -15.
		_drawRect.setBounds(LEFT, TOP, Math.max(1, getWidth() - LEFT - RIGHT),
			Math.max(1, getHeight() - TOP - BOTTOM));
		WorldRect world = null;
		for (G2dGlyph g : _glyphs)
		{
			if (!(g.getData() instanceof G2dData))
				continue;
			WorldRect b = ((G2dData) g.getData()).getBounds();
			if (b == null)
				continue;
			// A new WorldRect, so widening the union never changes the first data set's own
			// bounds.
			if (world == null)
				world = new WorldRect(b.w, b.n, b.e, b.s);
			else
			{
				world.w = Math.min(world.w, b.w);
				world.e = Math.max(world.e, b.e);
				world.s = Math.min(world.s, b.s);
				world.n = Math.max(world.n, b.n);
			}
		}
		// With no bounds at all, both axes span 0 to 1.
		if (world == null)
			world = new WorldRect(0, 1, 1, 0);
		double[] x = pad(world.w, world.e, false);
		// Only a non-log y axis gets a 5% margin, so curves do not touch the frame; for example,
		// 0..100 becomes -5..105. The x axis is never padded.
		double[] y = pad(world.s, world.n, _yType != 3);
		// Axis 0 maps left to right; axis 1 maps from the bottom pixel to the top, so larger
		// values are drawn higher. The last argument turns on log scaling for type 3.
		_scale.getAxis(0).set(x[0], x[1], _drawRect.x, _drawRect.x + _drawRect.width, _xType == 3);
		_scale.getAxis(1).set(y[0], y[1], _drawRect.y + _drawRect.height, _drawRect.y, _yType == 3);
	}

	private static double[] pad(double lo, double hi, boolean margin)
	{
		if (hi <= lo)
		{
			// A flat range is widened: 0..0 becomes -1..1, and 50..50 becomes 45..55.
			double d = (lo == 0) ? 1 : Math.abs(lo) * 0.1;
			return new double[] { lo - d, hi + d };
		}
		double m = margin ? (hi - lo) * 0.05 : 0;
		return new double[] { lo - m, hi + m };
	}

	@Override
	protected void paintComponent(Graphics g0)
	{
		Graphics2D g = (Graphics2D) g0.create();
		try
		{
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
			// Layout runs on every paint, so resizes and new glyphs take effect. It must come
			// before the glyphs draw, since they map through the Scale.
			layoutScale();
			for (G2dGlyph glyph : _glyphs)
				glyph.draw(g);
			// The axes are drawn after the glyphs, so the frame and tics sit on top of the curves.
			drawAxes(g);
		}
		finally
		{
			// The Graphics copy is disposed, so colour and font changes never reach the caller's
			// Graphics.
			g.dispose();
		}
	}

	private void drawAxes(Graphics2D g)
	{
		// Without axis properties, tics and labels are shown in black, 12-point Dialog.
		boolean tics = _axisProps == null || _axisProps.showMajorTics();
		boolean labels = _axisProps == null || _axisProps.showTicLabels();
		Color c = (_axisProps == null || _axisProps.getAxisTicColor() == null) ? Color.black : _axisProps.getAxisTicColor();
		Font f = (_axisProps == null) ? new Font(Font.DIALOG, Font.PLAIN, 12) : _axisProps.getMajorTicFont();
		g.setColor(c);
		g.setFont(f);
		FontMetrics fm = g.getFontMetrics();
		Rectangle r = _drawRect;
		g.drawRect(r.x, r.y, r.width, r.height);
		Axis xa = _scale.getAxis(0);
		for (double v : ticValues(xa, _xType))
		{
			int px = (int) Math.round(xa.w2l(v));
			if (tics)
				g.drawLine(px, r.y + r.height, px, r.y + r.height + TIC);
			if (labels)
			{
				String s = ticLabel(v, _xType, xa);
				// Each label is centred under its tic.
				g.drawString(s, px - fm.stringWidth(s) / 2, r.y + r.height + TIC + fm.getAscent());
			}
		}
		Axis ya = _scale.getAxis(1);
		for (double v : ticValues(ya, _yType))
		{
			int py = (int) Math.round(ya.w2l(v));
			if (tics)
				g.drawLine(r.x - TIC, py, r.x, py);
			if (labels)
			{
				String s = ticLabel(v, _yType, ya);
				// Each label is right-aligned just left of its tic and roughly centred on it
				// vertically.
				g.drawString(s, r.x - TIC - 2 - fm.stringWidth(s), py + fm.getAscent() / 2);
			}
		}
		g.drawString(_xLabel, r.x + (r.width - fm.stringWidth(_xLabel)) / 2, getHeight() - 6);
		Graphics2D gy = (Graphics2D) g.create();
		// The y title is rotated to read bottom to top, centred on the drawing area's height.
		gy.translate(fm.getAscent(), r.y + (r.height + fm.stringWidth(_yLabel)) / 2);
		gy.rotate(-Math.PI / 2);
		gy.drawString(_yLabel, 0, 0);
		gy.dispose();
	}

	/** 1, 2 or 5 times a power of ten, near range / n. */
	static double niceStep(double range, int n)
	{
		double raw = range / n;
		double mag = Math.pow(10, Math.floor(Math.log10(raw)));
		double f = raw / mag;
		// For example, range 37 and n 6 give raw 6.17, mag 1 and f 6.17, so the step is 5. Range
		// 1000 gives raw 166.7 and f 1.67, so the step is 200.
		return mag * (f < 1.5 ? 1 : f < 3 ? 2 : f < 7 ? 5 : 10);
	}

	private static List<Double> ticValues(Axis a, int type)
	{
		List<Double> v = new ArrayList<>();
		double lo = a.getMin(), hi = a.getMax();
		// A log axis spanning at least a decade gets tics at 1, 2 and 5 times each power of ten,
		// or only at powers of ten from three decades up; for example, 1..50 gives 1, 2, 5, 10,
		// 20, 50.
		if (a.isLog() && hi / lo >= 10)
		{
			double[] m = (hi / lo < 1000) ? new double[] { 1, 2, 5 } : new double[] { 1 };
			for (double d = Math.pow(10, Math.floor(Math.log10(lo))); d <= hi; d *= 10)
				for (double k : m)
					if (d * k >= lo && d * k <= hi)
						v.add(d * k);
			return v;
		}
		double step;
		// From two days (2880 minutes) up, the step is a whole number of days (10 days gives
		// niceStep(10, 5) = 2, so 2880 minutes). Below that, it is a whole number of hours.
		if (type == 1)
			step = (hi - lo >= 2880) ? Math.max(1, niceStep((hi - lo) / 1440, 5)) * 1440
				: Math.max(1, niceStep((hi - lo) / 60, 5)) * 60;
		else
			step = niceStep(hi - lo, 6);
		// Tics start at the first multiple of step at or above lo. The small tolerance keeps a tic
		// that lands on hi despite rounding, and values within it of zero become exactly 0.
		for (double d = Math.ceil(lo / step) * step; d <= hi + step * 1e-9; d += step)
			v.add(Math.abs(d) < step * 1e-9 ? 0 : d);
		return v;
	}

	private static String ticLabel(double v, int type, Axis a)
	{
		if (type == 1)
		{
			LocalDateTime t = DAY0.plusMinutes(Math.round(v));
			// The same two-day threshold as in ticValues picks day labels or hour labels.
			String p = (a.getMax() - a.getMin() >= 2880) ? "ddMMMyyyy" : "ddMMM HH:mm";
			return t.format(DateTimeFormatter.ofPattern(p, Locale.US));
		}
		double step = (a.isLog()) ? v : niceStep(a.getMax() - a.getMin(), 6);
		// Decimals follow the step: step 0.05 gives 2 and step 20 gives 0. On a log axis the value
		// itself sets them, so 0.2 gets 1.
		int dec = Math.max(0, (int) -Math.floor(Math.log10(step)));
		return String.format(Locale.US, "%." + dec + "f", v);
	}

	@Override
	public String getToolTipText(MouseEvent e)
	{
		// The first glyph, in the order added, that gives a non-null tip wins.
		for (G2dGlyph g : _glyphs)
		{
			String t = g.getToolTipText(e);
			if (t != null)
				return t;
		}
		return null;
	}
}
