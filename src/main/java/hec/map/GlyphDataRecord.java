package hec.map;

import java.io.Serializable;

/**
 * The display settings of a map layer's glyph. A record marked modified makes the glyph rebuild its
 * picture once.
 */
public class GlyphDataRecord implements Serializable
{
	private transient MapGlyph _glyph;
	private boolean _modified;

	/** True once a glyph is attached. */
	public boolean getSet()
	{
		return _glyph != null;
	}

	public MapGlyph getGlyph()
	{
		return _glyph;
	}

	public void setGlyph(MapGlyph glyph)
	{
		_glyph = glyph;
	}

	public boolean isModified()
	{
		return _modified;
	}

	public void setModified(boolean modified)
	{
		_modified = modified;
	}

	/** Opacity of the layer, 0 to 1: always opaque, as nothing sets another. */
	public float getAlpha()
	{
		return 1f;
	}
}
