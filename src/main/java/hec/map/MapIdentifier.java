package hec.map;

import hec.lang.Identifier;

/**
 * Identifies the file of a map layer, and whether the layer is shown in the map panel.
 */
public class MapIdentifier extends Identifier
{
	private boolean _mapShown;

	public MapIdentifier(String path)
	{
		super(path);
	}

	public MapIdentifier(Identifier id)
	{
		super(id);
	}

	/** Takes the path and name of another identifier (e.g. a binary companion file). */
	public void setIdentifier(Identifier id)
	{
		setPath(id.getPath());
		setName(id.getName());
	}

	public boolean isMapShown()
	{
		return _mapShown;
	}

	public void setMapShown(boolean shown)
	{
		_mapShown = shown;
	}
}
