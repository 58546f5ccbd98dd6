/*
 * Tests the DEM glyph on ASCII grids written to a temporary directory, loaded into AiDemMap and
 * drawn through MapPanel. The first test checks hill shading, the transparency of no-data cells,
 * and elevation lookup with its tooltip. The second checks that images rebuilt by fillMap do not
 * stay registered with the glyph's MediaTracker.
 */
package hec.map.aidem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.map.MapIdentifier;
import hec.map.MapPanel;

import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AiDemGlyphTest
{
	@TempDir
	Path dir;

	/** A north-south ridge, 9 columns by 4 rows of 10 m cells, with the north-west cell lacking data. */
	@Test
	void drawsShadedContoursAndGivesElevationUnderTheMouse() throws Exception
	{
		// 9 by 4 cells of 10 m give a 90 by 40 m extent that matches the 90 by 40 image, so each
		// cell spans 10 pixels, as the probes below assume.
		StringBuilder grid = new StringBuilder("ncols 9\nnrows 4\nxllcorner 1000\nyllcorner 2000\ncellsize 10\nNODATA_value -9999\n");
		for (int r = 0; r < 4; r++)
		{
			for (int c = 0; c < 9; c++)
			{
				// 4-|4-c| gives 0,1,2,3,4,3,2,1,0 across the columns. Row 0 is written first,
				// which is the north row.
				grid.append(r == 0 && c == 0 ? "-9999" : String.valueOf(4 - Math.abs(4 - c))).append(c < 8 ? " " : "\n");
			}
		}
		Path asc = dir.resolve("ridge.asc");
		Files.writeString(asc, grid);
		AiDemMap map = new AiDemMap(new MapIdentifier(asc.toString()));
		map.load();
		map.getMapIdentifier().setMapShown(true);
		BufferedImage img = new BufferedImage(90, 40, BufferedImage.TYPE_INT_RGB);
		MapPanel panel = new MapPanel();
		AiDemGlyph glyph = new AiDemGlyph(panel, map);
		String[] tip = new String[1];
		// Painting and the tooltip run on the event thread. The array lets the lambda hand the
		// tooltip back out.
		SwingUtilities.invokeAndWait(() -> {
			panel.addGlyph(glyph);
			panel.updateExtents();
			panel.setSize(90, 40);
			panel.paint(img.getGraphics());
			tip[0] = panel.getToolTipText(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, 35, 25, 0, false));
		});

		// (5,5) lies in row 0, column 0, the no-data cell.
		assertEquals(Color.WHITE.getRGB(), img.getRGB(5, 5), "no-data cell is transparent");
		// (25,15) is column 2 on the rising west slope; (65,15) is column 6 on the falling east
		// slope.
		Color westSlope = new Color(img.getRGB(25, 15));
		Color eastSlope = new Color(img.getRGB(65, 15));
		Color low = new Color(img.getRGB(5, 25));
		assertTrue(westSlope.getRed() + westSlope.getGreen() > eastSlope.getRed() + eastSlope.getGreen(),
				"light from the north-west: " + westSlope + " " + eastSlope);
		assertNotEquals(low.getRGB() & 0xFFFFFF, westSlope.getRGB() & 0xFFFFFF);
		// (35,25) is column 3, row 2, where the elevation is 3; the tooltip shows it with three
		// decimals.
		assertEquals(3f, glyph.getElevationAt(35, 25));
		assertEquals("3.000", tip[0]);
		assertEquals(4, glyph.getMaximumElevation());
	}

	@Test
	void rebuiltImagesLeaveTheTracker() throws Exception
	{
		Path asc = dir.resolve("square.asc");
		Files.writeString(asc, "ncols 2\nnrows 2\nxllcorner 0\nyllcorner 0\ncellsize 1\n1 2\n3 4\n");
		MapPanel panel = new MapPanel();
		AiDemGlyph glyph = new AiDemGlyph(panel, new AiDemMap(new MapIdentifier(asc.toString())));
		Set<Image> tracked = new HashSet<>();
		// Records the images currently registered, so leftovers show at the end.
		glyph._tracker = new MediaTracker(panel)
		{
			@Override
			public void addImage(Image image, int id)
			{
				super.addImage(image, id);
				tracked.add(image);
			}

			@Override
			public synchronized void removeImage(Image image)
			{
				super.removeImage(image);
				tracked.remove(image);
			}
		};
		// Two rounds make each fillMap call replace an image built by an earlier one.
		for (int i = 0; i < 2; i++)
		{
			glyph.fillMap(true);
			glyph.fillMap(false);
		}
		assertEquals(Set.of(), tracked);
	}
}
