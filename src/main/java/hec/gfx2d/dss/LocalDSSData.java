package hec.gfx2d.dss;

import hec.gfx2d.DataType;
import hec.gfx2d.DataTypeFactory;
import hec.gfx2d.G2dData;
import hec.io.DSSIdentifier;

/**
 * Plot data read from a local DSS record named by a DSSIdentifier (file, pathname, time window).
 * Its default y-axis limits are those of its data type in DataTypeFactory.
 */
public abstract class LocalDSSData extends G2dData implements G2dDssObject
{
	protected DSSIdentifier _dssId;
	/** Hours from GMT of the data's times. */
	protected int _gmtOffset;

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

	public boolean hasDefaultMaxYValue()
	{
		return dataType().hasDefaultMaxAxisValue();
	}

	public double getDefaultMaxYValue()
	{
		return dataType().getDefaultMaxAxisValue();
	}

	public boolean hasDefaultMinYValue()
	{
		return dataType().hasDefaultMinAxisValue();
	}

	public double getDefaultMinYValue()
	{
		return dataType().getDefaultMinAxisValue();
	}

	private DataType dataType()
	{
		return DataTypeFactory.getFactory().getDataType(this);
	}
}
