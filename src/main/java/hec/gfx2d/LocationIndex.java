package hec.gfx2d;

/**
 * Records which colour index DataTypeFactory gave to a line of a parameter at a location.
 */
class LocationIndex
{
	String location;
	String parameter;
	int index;

	LocationIndex(String location, String parameter, int index)
	{
		this.location = location;
		this.parameter = parameter;
		this.index = index;
	}
}
