package hec.map;

/**
 * A rectangle in panel pixels (y down): left, top, right, bottom.
 */
public class LocalRect
{
	public int l;
	public int t;
	public int r;
	public int b;
}
