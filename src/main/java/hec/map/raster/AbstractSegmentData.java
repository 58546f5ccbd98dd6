package hec.map.raster;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One segment of a multi-parameter raster: rows by columns of cells holding one value per
 * parameter, which a raster map writes and reads a segment at a time.
 */
public abstract class AbstractSegmentData
{
	public abstract void write(DataOutputStream out) throws IOException;

	public abstract void read(DataInputStream in) throws IOException;

	/** Sets every value to no-data. */
	public abstract void initialize();

	public abstract void setValue(int paramIdx, int valueIdx, float value);

	public abstract float getValue(int paramIdx, int valueIdx);

	public abstract int getNumberParameters();

	public abstract int getNumberRows();

	public abstract int getNumberColumns();

	/** The values of one parameter, row by row. */
	public abstract float[] getValues(int paramIdx);
}
