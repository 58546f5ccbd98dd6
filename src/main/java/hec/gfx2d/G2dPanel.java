package hec.gfx2d;

import java.awt.BorderLayout;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * The plot panel of a G2dDialog: one Viewport drawing a glyph per data set, with the axes named
 * after the first data set. Axis names have "%S" replaced with the data's units.
 */
@SuppressWarnings("deprecation")
public class G2dPanel extends JPanel implements Observer
{
	private final Viewport _viewport = new Viewport();
	private final Vector<G2dObject> _data = new Vector<>();

	public G2dPanel()
	{
		super(new BorderLayout());
		_viewport.setAxisProperties(new AxisTicsDrawProp());
		add(_viewport, BorderLayout.CENTER);
	}

	public Viewport getViewport()
	{
		return _viewport;
	}

	/**
	 * Drops the old plot and builds one glyph per G2dObject in data, with colours restarted.
	 * Entries with no glyph mapped are skipped.
	 */
	public void buildComponents(Vector data)
	{
		for (G2dObject o : _data)
			if (o instanceof G2dData)
				((G2dData) o).deleteObserver(this);
		_data.clear();
		_viewport.removeAllGlyphs();
		DataTypeFactory.getFactory().reset();
		G2dData first = null;
		for (Object o : (data == null) ? new Vector<>() : data)
		{
			if (!(o instanceof G2dObject))
				continue;
			if (o instanceof G2dData)
			{
				G2dData d = (G2dData) o;
				d.load();
				d.addObserver(this);
				if (first == null)
					first = d;
			}
			_data.add((G2dObject) o);
			G2dGlyph glyph = G2dGlyphFactory.createGlyph(_viewport, (G2dObject) o, _viewport.getScale());
			if (glyph != null)
				_viewport.addGlyph(glyph);
		}
		if (first == null)
			_viewport.setAxes("", 0, "", 0);
		else
		{
			// The axis types are kept in data order, while the names follow a swap.
			boolean swap = first.swapXYValues();
			_viewport.setAxes(label(first.getXAxisName(), first.getXUnits()), swap ? first.getYAxisType() : first.getXAxisType(),
				label(first.getYAxisName(), first.getYUnits()), swap ? first.getXAxisType() : first.getYAxisType());
		}
		repaint();
	}

	private static String label(String name, String units)
	{
		if (name == null)
			return "";
		return name.replace("%S", (units == null) ? "" : units).trim();
	}

	/** Repaints now when shown, else when next shown. */
	public void paintGfx()
	{
		if (isShowing())
			_viewport.paintImmediately(0, 0, _viewport.getWidth(), _viewport.getHeight());
		else
			repaint();
	}

	public void setDisplayUnitSystem(int unitSystem)
	{
		_viewport.getScale().setDisplayUnitSystem(unitSystem);
		repaint();
	}

	/** A data set reset its data: rebuild the glyphs, whose line counts may have changed. */
	@Override
	public void update(Observable o, Object arg)
	{
		if ("reset data".equals(arg))
			buildComponents(new Vector<>(_data));
		else
			repaint();
	}
}
