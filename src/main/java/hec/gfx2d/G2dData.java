package hec.gfx2d;

import hec.geometry.WorldRect;
import hec.util.Unit;

import java.util.Observable;

import org.openide.util.Lookup;

/**
 * Base of the plot data sets. Observers (the plot panel) are told "reset data" when the data
 * changes. Axis types: 0 linear, 1 time (x in minutes), 3 log, 4 probability. Unit system: 0
 * unknown, 1 English, 2 SI. Parameter ids are -1 when unknown.
 */
@SuppressWarnings("deprecation")
public abstract class G2dData extends Observable implements G2dObject, Lookup.Provider
{
	protected String name;
	protected String xunits;
	protected String yunits;
	protected WorldRect bounds;
	protected Lookup _lookup = Lookup.EMPTY;

	private int _unitSystem = Unit.UNDEF_ID;
	private int _xParameterId = -1;
	private int _yParameterId = -1;
	private boolean _swapXY = false;

	public abstract int getCurveCount();

	public abstract void load();

	public abstract void unload();

	public abstract WorldRect getBounds();

	public abstract String getXAxisName();

	public abstract String getYAxisName();

	public abstract int getXAxisType();

	public abstract int getYAxisType();

	@Override
	public Lookup getLookup()
	{
		return _lookup;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public String getLineStyleName()
	{
		return null;
	}

	public double[] getYValues(int curve)
	{
		return null;
	}

	public boolean canSwapXYValues()
	{
		return false;
	}

	public boolean swapXYValues()
	{
		return _swapXY;
	}

	public void setSwapXYValues(boolean b)
	{
		_swapXY = b;
	}

	public int getUnitSystem()
	{
		return _unitSystem;
	}

	public void setUnitSystem(int unitSystem)
	{
		_unitSystem = unitSystem;
	}

	public int getXParameterId()
	{
		return _xParameterId;
	}

	public void setXParameterId(int id)
	{
		_xParameterId = id;
	}

	@Override
	public int getYParameterId()
	{
		return _yParameterId;
	}

	public void setYParameterId(int id)
	{
		_yParameterId = id;
	}

	/**
	 * When true, axis names carry the placeholder "%S", which the plot replaces with the units.
	 * Nothing sets it: names carry their units.
	 */
	public boolean useDisplayUnits()
	{
		return false;
	}

	public String getXUnits()
	{
		return xunits;
	}

	public String getYUnits()
	{
		return yunits;
	}
}
