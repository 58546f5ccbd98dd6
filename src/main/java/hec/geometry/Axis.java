package hec.geometry;

/**
 * One axis of a Scale: maps world values between wmin and wmax onto pixels between pmin and pmax
 * (pmax may be less than pmin, as for a y axis that grows upwards). A log axis maps log10 of the
 * value, so it needs positive world limits.
 */
public class Axis
{
	private double _wmin = 0;
	private double _wmax = 1;
	private double _pmin = 0;
	private double _pmax = 1;
	private boolean _log = false;

	public void set(double wmin, double wmax, double pmin, double pmax, boolean log)
	{
		_log = log && wmin > 0 && wmax > 0;
		_wmin = wmin;
		_wmax = wmax;
		_pmin = pmin;
		_pmax = pmax;
	}

	public double getMin()
	{
		return _wmin;
	}

	public double getMax()
	{
		return _wmax;
	}

	public boolean isLog()
	{
		return _log;
	}

	private double f(double w)
	{
		return _log ? Math.log10(w) : w;
	}

	/** World value to pixel. */
	public double w2l(double world)
	{
		double span = f(_wmax) - f(_wmin);
		if (span == 0)
			return (_pmin + _pmax) / 2;
		return _pmin + (f(world) - f(_wmin)) * (_pmax - _pmin) / span;
	}

	/** Pixel to world value. */
	public double l2w(double pixel)
	{
		if (_pmax == _pmin)
			return _wmin;
		double v = f(_wmin) + (pixel - _pmin) * (f(_wmax) - f(_wmin)) / (_pmax - _pmin);
		return _log ? Math.pow(10, v) : v;
	}
}
