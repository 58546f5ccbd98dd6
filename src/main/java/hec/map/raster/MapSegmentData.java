/*
 * Holds one raster segment as a float array per parameter, each with rows times cols values, all
 * initially filled with the no-data value. write and read move the whole block as big-endian
 * floats, interleaved so that all parameters of one cell come before the next cell. The accessors
 * ignore or answer with the no-data value for out-of-range indices, but getValues does not check
 * its index.
 */
package hec.map.raster;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class MapSegmentData extends AbstractSegmentData {
	public float[][] data = null;

	float noDataVal;

	int mRows;

	int mCols;

	int mNumParams;

	public MapSegmentData(int numParams, int rows, int cols, float noDataValue) {
		mNumParams = numParams;
		mRows = rows;
		mCols = cols;
		// Each inner array is one parameter's cells laid out flat, rows * cols long.
		data = new float[numParams][rows * cols];
		noDataVal = noDataValue;
		initialize();
	}

	@Override
	public void write(DataOutputStream out) throws IOException {
		// The stream holds params × cells × 4 bytes with no header. For example, 2 parameters and
		// 3 cells give 24 bytes ordered p0c0, p1c0, p0c1, p1c1, p0c2, p1c2.
		ByteBuffer buf = ByteBuffer.allocate(data[0].length * data.length * 4);
		int idx = 0;
		for (int jj = 0; jj < data[0].length; jj++) {
			for (int ii = 0; ii < data.length; ii++) {
				buf.putFloat(idx * 4, data[ii][jj]);
				idx++;
			}
		}
		out.write(buf.array());
	}

	@Override
	public void read(DataInputStream in) throws IOException {
		byte[] buf = new byte[data[0].length * data.length * 4];
		// Reads until the buffer is full or the stream ends; a stream already at its end reads 0
		// bytes and leaves everything unchanged.
		int bytesRead = in.readNBytes(buf, 0, buf.length);
		// The read must use the same cell-major, parameter-minor order as write so that each value
		// returns to its own slot.
		ByteBuffer byteBuf = ByteBuffer.wrap(buf);
		int idx = 0;
		for (int jj = 0; jj < data[0].length; jj++) {
			for (int ii = 0; ii < data.length; ii++) {
				// idx counts floats and bytesRead bytes: only the whole floats read are decoded.
				if (idx < buf.length && idx < bytesRead / 4) {
					data[ii][jj] = byteBuf.getFloat(idx * 4);
					idx++;
				}
			}
		}
	}

	@Override
	public void initialize() {
		for (int ii = 0; ii < data.length; ii++) {
			for (int jj = 0; jj < data[ii].length; jj++) {
				data[ii][jj] = noDataVal;
			}
		}
	}

	@Override
	public void setValue(int paramIdx, int valueIdx, float value) {
		// Out-of-range indices are dropped silently.
		if (paramIdx < 0 || paramIdx >= data.length) {
			return;
		}
		if (valueIdx < 0 || valueIdx >= data[paramIdx].length) {
			return;
		}
		data[paramIdx][valueIdx] = value;
	}

	@Override
	public float getValue(int paramIdx, int valueIdx) {
		if (paramIdx < 0 || paramIdx >= data.length) {
			return noDataVal;
		}
		if (valueIdx < 0 || valueIdx >= data[paramIdx].length) {
			return noDataVal;
		}
		return data[paramIdx][valueIdx];
	}

	@Override
	public int getNumberParameters() {
		return mNumParams;
	}

	@Override
	public int getNumberRows() {
		return mRows;
	}

	@Override
	public int getNumberColumns() {
		return mCols;
	}

	@Override
	public float[] getValues(int paramIdx) {
		// Returns the backing array itself, so writes to it change this segment. A bad index
		// throws instead of returning no data.
		return data[paramIdx];
	}
}
