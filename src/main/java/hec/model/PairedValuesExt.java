package hec.model;

/**
 * A table of curves sharing one x array: y[curve][point], with curve labels, the unit system (1
 * English, 2 SI) and the x and y parameter ids. Offers a natural cubic spline through each curve.
 */
public class PairedValuesExt
{
	private final double[] _x;
	private final double[][] _y;
	private final String[] _labels;
	private final int _unitSystem;
	private final int[] _paramIds;
	private double[][] _second;

	public PairedValuesExt(double[] x, double[][] y, String[] labels, int unitSystem, int xParamId, int yParamId)
	{
		_x = x;
		_y = y;
		_labels = labels;
		_unitSystem = unitSystem;
		_paramIds = new int[] { xParamId, yParamId };
	}

	public double[] getXArray()
	{
		return _x;
	}

	public double[][] getYData()
	{
		return _y;
	}

	public double[] getYArray(int curve)
	{
		return _y[curve];
	}

	public int getNumberCurves()
	{
		return (_y == null) ? 0 : _y.length;
	}

	public String[] getCurveLabels()
	{
		return _labels;
	}

	public int getUnitSystem()
	{
		return _unitSystem;
	}

	/** [0] the x parameter id, [1] the y parameter id. */
	public int[] getParametersIds()
	{
		return _paramIds;
	}

	/**
	 * The natural cubic spline through the curve's points, at x. Outside the x range the end
	 * segment's cubic is extended.
	 */
	public synchronized double interpolateValueCubicSpline(double x, int curve)
	{
		int n = _x.length;
		double[] y = _y[curve];
		if (n < 3)
			return (n < 2) ? y[0] : y[0] + (y[1] - y[0]) * (x - _x[0]) / (_x[1] - _x[0]);
		if (_second == null)
			_second = new double[_y.length][];
		if (_second[curve] == null)
			_second[curve] = secondDerivatives(y);
		double[] m = _second[curve];
		int k = 0;
		while (k < n - 2 && x > _x[k + 1])
			k++;
		double h = _x[k + 1] - _x[k];
		double a = (_x[k + 1] - x) / h, b = (x - _x[k]) / h;
		return a * y[k] + b * y[k + 1] + ((a * a * a - a) * m[k] + (b * b * b - b) * m[k + 1]) * h * h / 6;
	}

	/** Solves the tridiagonal system of a natural spline (zero second derivative at both ends). */
	private double[] secondDerivatives(double[] y)
	{
		int n = _x.length;
		double[] m = new double[n];
		double[] u = new double[n];
		for (int i = 1; i < n - 1; i++)
		{
			double sig = (_x[i] - _x[i - 1]) / (_x[i + 1] - _x[i - 1]);
			double p = sig * m[i - 1] + 2;
			m[i] = (sig - 1) / p;
			double d = (y[i + 1] - y[i]) / (_x[i + 1] - _x[i]) - (y[i] - y[i - 1]) / (_x[i] - _x[i - 1]);
			u[i] = (6 * d / (_x[i + 1] - _x[i - 1]) - sig * u[i - 1]) / p;
		}
		m[n - 1] = 0;
		for (int i = n - 2; i >= 0; i--)
			m[i] = m[i] * m[i + 1] + u[i];
		return m;
	}
}
