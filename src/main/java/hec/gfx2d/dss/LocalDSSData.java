package hec.gfx2d.dss;

import hec.gfx2d.G2dData;
import hec.io.DSSIdentifier;

/**
 * Plot data read from a local DSS record named by a DSSIdentifier (file, pathname, time window).
 */
public abstract class LocalDSSData extends G2dData implements G2dDssObject
{
	protected DSSIdentifier _dssId;
	/** Hours from GMT of the data's times. */
	protected int _gmtOffset;
	/** Default y-axis limits from the data type; NaN when it sets none. */
	protected double _defaultMaxY = Double.NaN;
	protected double _defaultMinY = Double.NaN;

	public LocalDSSData(DSSIdentifier dssId)
	{
		_dssId = dssId;
	}

	@Override
	public DSSIdentifier getDSSIdentifer()
	{
		return _dssId;
	}

	public void setGmtOffset(int hours)
	{
		_gmtOffset = hours;
	}

	/** True when the data's type sets a default top for the y axis. */
	public boolean hasDefaultMaxYValue()
	{
		return !Double.isNaN(_defaultMaxY);
	}

	public double getDefaultMaxYValue()
	{
		return _defaultMaxY;
	}

	/** True when the data's type sets a default bottom for the y axis. */
	public boolean hasDefaultMinYValue()
	{
		return !Double.isNaN(_defaultMinY);
	}

	public double getDefaultMinYValue()
	{
		return _defaultMinY;
	}
}
