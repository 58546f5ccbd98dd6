package hec.map;

import java.io.IOException;

/**
 * A map layer: its world extent, and loading and dropping its data.
 */
public interface MapObjectInterface
{
	WorldRect getExtent();

	void load() throws IOException;

	void unload();
}
