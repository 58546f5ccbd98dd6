package hec.geometry;

import hec.util.Unit;

/**
 * The world-to-pixel mapping of a plot area: axis 0 is x, axis 1 is y. It also carries the unit
 * system values are shown in (1 English, 2 SI).
 */
public class Scale
{
	private final Axis[] _axes = { new Axis(), new Axis() };
	private int _displayUnitSystem = Unit.ENGLISH_ID;

	public Axis getAxis(int i)
	{
		return _axes[i];
	}

	public int getDisplayUnitSystem()
	{
		return _displayUnitSystem;
	}

	public void setDisplayUnitSystem(int unitSystem)
	{
		_displayUnitSystem = unitSystem;
	}

	public LocalPt toLocal(double x, double y)
	{
		return new LocalPt((int) Math.round(_axes[0].w2l(x)), (int) Math.round(_axes[1].w2l(y)));
	}
}
