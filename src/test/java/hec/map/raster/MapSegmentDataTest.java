package hec.map.raster;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

class MapSegmentDataTest
{
	@Test
	void writeThenReadGivesTheSameValuesAndOutOfRangeGivesNoData() throws Exception
	{
		MapSegmentData out = new MapSegmentData(2, 3, 4, -9999f);
		for (int c = 0; c < 12; c++)
		{
			out.setValue(0, c, c * 1.5f);
			out.setValue(1, c, -c);
		}
		out.setValue(1, 5, Float.NaN);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		out.write(new DataOutputStream(bytes));
		assertEquals(4 * 2 * 3 * 4, bytes.size());
		assertEquals(1.5f, floatAt(bytes.toByteArray(), 2));

		MapSegmentData in = new MapSegmentData(2, 3, 4, -9999f);
		in.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertArrayEquals(out.getValues(0), in.getValues(0));
		assertArrayEquals(out.getValues(1), in.getValues(1));
		assertEquals(-9999f, in.getValue(2, 0));
		assertEquals(-9999f, in.getValue(0, 12));
		assertEquals(-9999f, in.getValue(-1, 0));
	}

	/** A stream that hands out at most 16 bytes per read, as pipes and sockets do. */
	@Test
	void readOfAStreamThatReturnsShortReadsGetsEveryValue() throws Exception
	{
		MapSegmentData out = new MapSegmentData(2, 2, 3, -1f);
		byte[] bytes = fillAndWrite(out);
		MapSegmentData in = new MapSegmentData(2, 2, 3, -1f);
		in.read(new DataInputStream(new FilterInputStream(new ByteArrayInputStream(bytes))
		{
			@Override
			public int read(byte[] b, int off, int len) throws IOException
			{
				return super.read(b, off, Math.min(len, 16));
			}
		}));
		assertArrayEquals(out.getValues(0), in.getValues(0));
		assertArrayEquals(out.getValues(1), in.getValues(1));
	}

	/** A stream that ends after the first cell: the other cells keep their values. */
	@Test
	void readOfAStreamThatEndsMidSegmentSetsOnlyTheCellsRead() throws Exception
	{
		byte[] bytes = fillAndWrite(new MapSegmentData(2, 2, 2, -1f));
		MapSegmentData in = new MapSegmentData(2, 2, 2, -1f);
		in.read(new DataInputStream(new ByteArrayInputStream(bytes, 0, 8)));
		assertArrayEquals(new float[] {10, -1, -1, -1}, in.getValues(0));
		assertArrayEquals(new float[] {20, -1, -1, -1}, in.getValues(1));
	}

	/** Sets cell c of a two-parameter segment to 10 + c and 20 + c, and returns the written bytes. */
	private static byte[] fillAndWrite(MapSegmentData out) throws IOException
	{
		for (int c = 0; c < out.getValues(0).length; c++)
		{
			out.setValue(0, c, 10 + c);
			out.setValue(1, c, 20 + c);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		out.write(new DataOutputStream(bytes));
		return bytes.toByteArray();
	}

	/** The float at a cell-interleaved index of the written bytes: cell 1, parameter 0 is index 2. */
	private static float floatAt(byte[] b, int index) throws Exception
	{
		DataInputStream d = new DataInputStream(new ByteArrayInputStream(b));
		d.skipBytes(4 * index);
		return d.readFloat();
	}
}
