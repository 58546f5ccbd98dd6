package hec.map.raster;

import hec.io.HecFile;
import hec.lang.Identifier;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.aidem.AiDemMap;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds a multi-parameter raster map (SMRMP) from elevation grid layers, one parameter per layer,
 * on the grid of the first layer. A layer on another grid is resampled: each cell takes the average
 * (category 10) or the most frequent value (category COUNT, 11) of the layer's cells whose centres
 * fall inside it, or, when none does, the layer's value at the cell's centre.
 * <p>
 * File layout (big-endian, as DataOutputStream writes): the header UTF "SMRMP", UTF map name, int
 * category, int number of parameters, then per parameter UTF name and UTF unit, doubles west, north,
 * east, south, ints rows, columns, segment rows, segment columns, float no-data value; then the
 * segments, row of segments by row of segments from the north-west, each a full MapSegmentData of
 * segment rows by segment columns, cells beyond the grid holding no-data.
 */
public class RasterMap
{
	/** File types whose layers open as elevation grids. */
	public static final String[] IMPORT_EXTENSIONS = {".asc"};
	public static final int COUNT = 11;
	public static final int SEGMENT_SIZE = 64;
	public static final float NO_DATA = -Float.MAX_VALUE;

	private RasterMap()
	{
	}

	/**
	 * Writes the raster file of rasterId; params, units and maps are parallel, and maps are loaded.
	 */
	public static void importMap(RasterImportProgressIndicator progress, Identifier rasterId, String mapName,
			int category, String[] params, String[] units, AiDemMap[] maps) throws Exception
	{
		AiDemMap grid = maps[0];
		int rows = grid.getAreaHeight();
		int cols = grid.getAreaWidth();
		float[][] values = new float[maps.length][];
		for (int p = 0; p < maps.length; p++)
		{
			values[p] = resample(maps[p], grid, category);
			progress.setProgress(50 * (p + 1) / maps.length);
		}
		HecFile file = rasterId.getFile();
		DataOutputStream out = file == null ? null : file.getDataOutputStream();
		if (out == null)
		{
			throw new IOException("Cannot write raster map " + rasterId.getPath());
		}
		try (out)
		{
			out.writeUTF("SMRMP");
			out.writeUTF(mapName);
			out.writeInt(category);
			out.writeInt(maps.length);
			for (int p = 0; p < maps.length; p++)
			{
				out.writeUTF(params[p]);
				out.writeUTF(units[p]);
			}
			WorldRect ext = grid.getExtent();
			out.writeDouble(ext.w);
			out.writeDouble(ext.n);
			out.writeDouble(ext.e);
			out.writeDouble(ext.s);
			out.writeInt(rows);
			out.writeInt(cols);
			out.writeInt(SEGMENT_SIZE);
			out.writeInt(SEGMENT_SIZE);
			out.writeFloat(NO_DATA);
			int segRows = (rows + SEGMENT_SIZE - 1) / SEGMENT_SIZE;
			int segCols = (cols + SEGMENT_SIZE - 1) / SEGMENT_SIZE;
			for (int sr = 0; sr < segRows; sr++)
			{
				for (int sc = 0; sc < segCols; sc++)
				{
					MapSegmentData seg = new MapSegmentData(maps.length, SEGMENT_SIZE, SEGMENT_SIZE, NO_DATA);
					for (int r = 0; r < SEGMENT_SIZE && sr * SEGMENT_SIZE + r < rows; r++)
					{
						for (int c = 0; c < SEGMENT_SIZE && sc * SEGMENT_SIZE + c < cols; c++)
						{
							int cell = (sr * SEGMENT_SIZE + r) * cols + sc * SEGMENT_SIZE + c;
							for (int p = 0; p < maps.length; p++)
							{
								seg.setValue(p, r * SEGMENT_SIZE + c, values[p][cell]);
							}
						}
					}
					seg.write(out);
				}
				progress.setProgress(50 + 50 * (sr + 1) / segRows);
			}
		}
		file.save();
	}

	/** The layer's values on the grid's cells, NO_DATA where it has none. */
	private static float[] resample(AiDemMap layer, AiDemMap grid, int category)
	{
		int rows = grid.getAreaHeight();
		int cols = grid.getAreaWidth();
		WorldRect ext = grid.getExtent();
		double rx = grid.getResolutionX();
		double ry = grid.getResolutionY();
		float[] out = new float[rows * cols];
		double[] sum = new double[out.length];
		int[] hits = new int[out.length];
		Map<Long, Integer> counts = new HashMap<>();
		float[] src = layer.getData();
		WorldRect lext = layer.getExtent();
		int lcols = layer.getAreaWidth();
		for (int i = 0; i < src.length; i++)
		{
			float v = src[i];
			double x = lext.w + (i % lcols + 0.5) * layer.getResolutionX();
			double y = lext.n - (i / lcols + 0.5) * layer.getResolutionY();
			int c = (int) Math.floor((x - ext.w) / rx);
			int r = (int) Math.floor((ext.n - y) / ry);
			if (v == layer.getNoDataValue() || Float.isNaN(v) || c < 0 || r < 0 || c >= cols || r >= rows)
			{
				continue;
			}
			int k = r * cols + c;
			if (category == COUNT)
			{
				int n = counts.merge((long) k << 32 | (Float.floatToIntBits(v) & 0xFFFFFFFFL), 1, Integer::sum);
				if (n > hits[k])
				{
					hits[k] = n;
					out[k] = v;
				}
			}
			else
			{
				sum[k] += v;
				hits[k]++;
				out[k] = (float) (sum[k] / hits[k]);
			}
		}
		for (int k = 0; k < out.length; k++)
		{
			if (hits[k] == 0)
			{
				double v = layer.getElevation(new WorldPt(ext.w + (k % cols + 0.5) * rx, ext.n - (k / cols + 0.5) * ry));
				out[k] = v == layer.getNoDataValue() || Double.isNaN(v) ? NO_DATA : (float) v;
			}
		}
		return out;
	}
}
