package hec.map;

/**
 * The mapping between the world area shown in a map panel and its pixels, north up: x grows to the
 * east, y grows downward from the view's north edge.
 */
public class MapScale
{
	private final WorldRect _view;
	private final WorldRect _full;
	private final double _ppx;
	private final double _ppy;

	/**
	 * @param view the world area shown
	 * @param full the extent of all layers, for getZoom
	 * @param width panel width in pixels
	 * @param height panel height in pixels
	 */
	public MapScale(WorldRect view, WorldRect full, int width, int height)
	{
		_view = view;
		_full = full;
		double dx = view.e - view.w;
		double dy = view.n - view.s;
		_ppx = dx != 0 ? width / dx : 1;
		_ppy = dy != 0 ? height / dy : 1;
	}

	public WorldRect getWorldRect()
	{
		return new WorldRect(_view.w, _view.n, _view.e, _view.s);
	}

	/** Full extent width over visible width: 1 when everything is shown. */
	public double getZoom()
	{
		double dx = _view.e - _view.w;
		return dx != 0 && _full != null ? (_full.e - _full.w) / dx : 1;
	}

	public int e2x(double e)
	{
		return (int) Math.round((e - _view.w) * _ppx);
	}

	public int n2y(double n)
	{
		return (int) Math.round((_view.n - n) * _ppy);
	}

	public double x2e(int x)
	{
		return _view.w + x / _ppx;
	}

	public double y2n(int y)
	{
		return _view.n - y / _ppy;
	}

	public LocalRect wr2lr(WorldRect wr)
	{
		LocalRect lr = new LocalRect();
		lr.l = e2x(wr.w);
		lr.t = n2y(wr.n);
		lr.r = e2x(wr.e);
		lr.b = n2y(wr.s);
		return lr;
	}
}
