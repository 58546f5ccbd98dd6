package hec.map;

/**
 * A selected region of the map panel, in pixels, handed to glyphs that report statistics over it.
 */
public class LocalRegion
{
}
