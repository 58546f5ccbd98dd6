package hec.gfx2d;

import hec.geometry.Scale;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

/**
 * Draws one G2dObject in a Viewport. Holds one line per curve, styled by DataTypeFactory, each
 * mapping world to pixels through the viewport's Scale.
 */
public abstract class G2dGlyph
{
	protected Viewport _viewport;
	protected G2dObject _data;
	protected Scale _scale;
	protected G2dLine _line;
	protected G2dLine[] _lineArray;

	public G2dGlyph(Viewport view, G2dObject data, Scale scl)
	{
		_viewport = view;
		_data = data;
		_scale = scl;
		int n = Math.max(0, data.getCurveCount());
		List<LineProperties> props = (n > 0)
			? DataTypeFactory.getFactory().getLineProperties(Collections.singletonList(data))
			: Collections.<LineProperties>emptyList();
		_lineArray = new G2dLine[n];
		for (int i = 0; i < n; i++)
		{
			_lineArray[i] = (i < props.size()) ? new G2dLine((G2dLineProperties) props.get(i)) : new G2dLine();
			_lineArray[i].setScale(scl);
		}
		_line = (n > 0) ? _lineArray[0] : new G2dLine();
		_line.setScale(scl);
	}

	public G2dObject getData()
	{
		return _data;
	}

	/**
	 * The viewport's drawing area in pixels, used as the clip.
	 */
	public Rectangle getVisibleRect()
	{
		return _viewport.getDrawingRect();
	}

	public abstract void draw(Graphics g);

	public String getToolTipText(MouseEvent e)
	{
		return null;
	}
}
