/*
 * Builds an SMRMP raster from two ASCII grid layers through the CreateRaster dialog. It first
 * checks the error shown when no map name is given, then fills the name, file name and table rows
 * and waits for the build. It then reads the output back field by field: header, parameter names
 * and units, extent, sizes, no-data value and one 64 by 64 segment holding both layers. Message
 * boxes are read and closed by polling, because they are modal on the event thread.
 */
package hec.map.raster;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import hec.appInterface.AppDaddy;
import hec.appInterface.LocalWorkspace;

import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CreateRasterTest
{
	@TempDir
	Path dir;

	@AfterEach
	void tearDown()
	{
		AppDaddy.setWorkspace(null);
	}

	private Path layer(String name, String values) throws Exception
	{
		Path p = dir.resolve("maps").resolve(name);
		// Each layer is 3 columns by 2 rows with cell size 5 from (100, 200), so it spans W 100, E
		// 115, S 200 and N 210.
		Files.writeString(p, "ncols 3\nnrows 2\nxllcorner 100\nyllcorner 200\ncellsize 5\nNODATA_value -9999\n" + values);
		return p;
	}

	/** The message of the error or warning the dialog shows, which is then closed. */
	private static Object takeMessage() throws Exception
	{
		// This polls up to 100 × 50 ms. It returns null if no message box shows in that time.
		for (int i = 0; i < 100; i++)
		{
			for (Window w : Window.getWindows())
			{
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
				{
					Object msg = ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage();
					SwingUtilities.invokeAndWait(w::dispose);
					return msg;
				}
			}
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	void buildWritesOneParameterPerLayerAndReportsMissingInputs() throws Exception
	{
		Files.createDirectories(dir.resolve("maps"));
		Path depth = layer("depth.asc", "1 2 3\n4 5 -9999\n");
		Path ground = layer("ground.asc", "10 20 30\n40 50 60\n");
		AppDaddy.setWorkspace(new LocalWorkspace(dir.toString()));
		CreateRaster[] dialog = new CreateRaster[1];
		SwingUtilities.invokeAndWait(() -> {
			dialog[0] = new CreateRaster((Frame) null, true);
			dialog[0].setVisible(true);
		});
		CreateRaster cr = dialog[0];

		// invokeLater is used because the error box is modal and would block invokeAndWait until
		// takeMessage closed it.
		SwingUtilities.invokeLater(cr::buildRaster);
		assertEquals("The map name must be defined for the SMRMP.", takeMessage());
		SwingUtilities.invokeAndWait(() -> {
			cr._mapNameTextField.setText("Flood");
			cr._filenameTextField.setText("flood");
			String[][] rows = {{depth.toString(), "Depth", "ft"}, {ground.toString(), "Elevation", "ft"}};
			for (int r = 0; r < 2; r++)
			{
				for (int c = 0; c < 3; c++)
				{
					cr._table.setValueAt(rows[r][c], r, c); // typed into the blank row, which adds the next
				}
			}
			cr.buildRaster();
		});
		// The build runs while _buildingSmrmp is true, so the file is read only after it clears or
		// 10 seconds pass.
		for (int i = 0; i < 200 && cr._buildingSmrmp; i++)
		{
			Thread.sleep(50);
		}
		SwingUtilities.invokeAndWait(() -> {
			cr.getJMenuBar().getMenu(0).getItem(1).doClick(); // File > Exit
			assertFalse(cr.isShowing());
			cr.dispose();
		});

		try (DataInputStream in = new DataInputStream(new BufferedInputStream(
				new FileInputStream(dir.resolve("maps/flood.smrmp").toFile()))))
		{
			assertEquals("SMRMP", in.readUTF());
			assertEquals("Flood", in.readUTF());
			assertEquals(10, in.readInt()); // category: Average
			assertEquals(2, in.readInt());
			assertArrayEquals(new String[] {"Depth", "ft", "Elevation", "ft"},
					new String[] {in.readUTF(), in.readUTF(), in.readUTF(), in.readUTF()});
			// The extent is stored as W, N, E, S, which is 100, 210, 115, 200 from the layer
			// headers.
			assertArrayEquals(new double[] {100, 210, 115, 200},
					new double[] {in.readDouble(), in.readDouble(), in.readDouble(), in.readDouble()});
			assertArrayEquals(new int[] {2, 3, 64, 64}, new int[] {in.readInt(), in.readInt(), in.readInt(), in.readInt()});
			float noData = in.readFloat();
			MapSegmentData seg = new MapSegmentData(2, 64, 64, 0f);
			seg.read(in);
			// Cells are indexed with a row stride of 64, the segment width. Grid row 0 fills
			// indexes 0 to 2 and row 1 fills 64 to 66, and the grid's -9999 comes back as the
			// file's no-data value.
			assertArrayEquals(new float[] {1, 2, 3, 4, 5, noData, 10, 20, 30, 40, 50, 60}, new float[] {
					seg.getValue(0, 0), seg.getValue(0, 1), seg.getValue(0, 2), seg.getValue(0, 64), seg.getValue(0, 65),
					seg.getValue(0, 66), seg.getValue(1, 0), seg.getValue(1, 1), seg.getValue(1, 2), seg.getValue(1, 64),
					seg.getValue(1, 65), seg.getValue(1, 66)});
			// Index 3 lies outside the 3-column grid, so it holds the no-data value.
			assertEquals(noData, seg.getValue(1, 3));
			// A single segment ends the file.
			assertEquals(-1, in.read());
		}
	}
}
