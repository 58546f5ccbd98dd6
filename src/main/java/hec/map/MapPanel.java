package hec.map;

import hec.map.image.ImageMap;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;
import javax.swing.ToolTipManager;

/**
 * A panel that draws its map layers north up, fitted to the union of their extents. Layers whose
 * identifier is marked shown are drawn in the order added: an image layer as its picture stretched
 * over its extent, a layer with a glyph by its glyph, any other layer as the outline of its extent.
 * Glyphs give the tooltips. The layer list may be changed from any thread.
 */
public class MapPanel extends JPanel
{
	private final List<MapObject> _maps = new CopyOnWriteArrayList<>();
	private final List<MapGlyph> _glyphs = new CopyOnWriteArrayList<>();
	private volatile WorldRect _fullExtent;
	private volatile WorldRect _view;

	public MapPanel()
	{
		setBackground(Color.WHITE);
	}

	/** Adds the MapObjects of the list not yet held, as the top layers. */
	public void addMaps(List mapObjects)
	{
		for (Object o : mapObjects)
		{
			if (o instanceof MapObject && !_maps.contains(o))
			{
				_maps.add((MapObject) o);
			}
		}
	}

	/** Adds a glyph, and its map as the top layer when not yet held. */
	public void addGlyph(MapGlyph glyph)
	{
		_glyphs.add(glyph);
		addMaps(List.of(glyph.getMap()));
		ToolTipManager.sharedInstance().registerComponent(this);
	}

	public List<MapObject> getMaps()
	{
		return Collections.unmodifiableList(_maps);
	}

	/** Recomputes the union of the layer extents, and shows it when nothing was shown yet. */
	public void updateExtents()
	{
		WorldRect full = null;
		for (MapObject m : _maps)
		{
			WorldRect r = m.getExtent();
			if (r == null)
			{
				continue;
			}
			if (full == null)
			{
				full = new WorldRect(r.w, r.n, r.e, r.s);
			}
			else
			{
				full.growToRect(r);
			}
		}
		_fullExtent = full;
		if (_view == null && full != null)
		{
			_view = new WorldRect(full.w, full.n, full.e, full.s);
		}
	}

	public void paintMap()
	{
		repaint();
	}

	/** The current view, widened to the panel's shape so that x and y have the same scale. */
	public MapScale scale()
	{
		WorldRect v = _view != null ? _view : new WorldRect();
		int width = getWidth();
		int height = getHeight();
		double dx = v.e - v.w;
		double dy = v.n - v.s;
		if (width > 0 && height > 0 && dx > 0 && dy > 0)
		{
			double perPixel = Math.max(dx / width, dy / height);
			double cx = (v.w + v.e) / 2;
			double cy = (v.n + v.s) / 2;
			double hw = width * perPixel / 2;
			double hh = height * perPixel / 2;
			v = new WorldRect(cx - hw, cy + hh, cx + hw, cy - hh);
		}
		return new MapScale(v, _fullExtent, width, height);
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if (_view == null)
		{
			return;
		}
		MapScale scale = scale();
		for (MapObject m : _maps)
		{
			MapIdentifier id = m.getMapIdentifier();
			WorldRect r = m.getExtent();
			if (id == null || !id.isMapShown() || r == null)
			{
				continue;
			}
			MapGlyph glyph = glyphOf(m);
			if (glyph != null)
			{
				glyph.draw(g, scale);
				continue;
			}
			LocalRect lr = scale.wr2lr(r);
			Image img = m instanceof ImageMap ? ((ImageMap) m).getImage() : null;
			if (img != null)
			{
				g.drawImage(img, lr.l, lr.t, lr.r - lr.l, lr.b - lr.t, this);
			}
			else
			{
				g.setColor(Color.BLACK);
				g.drawRect(lr.l, lr.t, lr.r - lr.l, lr.b - lr.t);
			}
		}
	}

	private MapGlyph glyphOf(MapObject m)
	{
		for (MapGlyph glyph : _glyphs)
		{
			if (glyph.getMap() == m)
			{
				return glyph;
			}
		}
		return null;
	}

	/** The tip of the top glyph that gives one for the point under the mouse. */
	@Override
	public String getToolTipText(MouseEvent e)
	{
		MapScale scale = scale();
		WorldPt pt = new WorldPt(scale.x2e(e.getX()), scale.y2n(e.getY()));
		for (int i = _glyphs.size() - 1; i >= 0; i--)
		{
			String tip = _glyphs.get(i).getToolTipText(pt, e);
			if (tip != null)
			{
				return tip;
			}
		}
		return null;
	}
}
