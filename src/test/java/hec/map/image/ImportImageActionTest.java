/*
 * Drives the image import action with three pictures. One is georeferenced by a world file, one by
 * GeoTIFF tags and one has neither, so it goes to the world-coordinates wizard, whose table the
 * test fills in. The action runs on the event thread through invokeLater because the wizard is
 * modal, and the test thread polls windows and panel maps at 50 ms steps. A second test points the
 * maps directory under a plain file, so the .img cannot be written or read, and counts the message
 * boxes. It also checks that the import ends with no layers and no exception.
 */
package hec.map.image;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.appInterface.AppDaddy;
import hec.appInterface.LocalWorkspace;
import hec.map.MapObject;
import hec.map.MapPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.tiff.GeoTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.plugins.tiff.TIFFTag;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImportImageActionTest
{
	@TempDir
	Path dir;

	@AfterEach
	void tearDown()
	{
		AppDaddy.setWorkspace(null);
	}

	/** A 5 by 4 TIFF whose GeoTIFF tie point puts its top-left corner at (500, 800), pixels 2 by 3. */
	private static void writeGeoTiff(File f) throws Exception
	{
		// With 2 by 3 pixels and the corner at (500, 800), the 5 by 4 image spans W 500, E 510, N
		// 800 and S 788. These are the values asserted for geo.img.
		BufferedImage img = new BufferedImage(5, 4, BufferedImage.TYPE_BYTE_GRAY);
		ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
		TIFFDirectory d = TIFFDirectory.createFromMetadata(
				writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(img), writer.getDefaultWriteParam()));
		GeoTIFFTagSet geo = GeoTIFFTagSet.getInstance();
		d.addTIFFField(new TIFFField(geo.getTag(GeoTIFFTagSet.TAG_MODEL_PIXEL_SCALE), TIFFTag.TIFF_DOUBLE, 3, new double[] {2, 3, 0}));
		d.addTIFFField(new TIFFField(geo.getTag(GeoTIFFTagSet.TAG_MODEL_TIE_POINT), TIFFTag.TIFF_DOUBLE, 6, new double[] {0, 0, 0, 500, 800, 0}));
		try (ImageOutputStream out = ImageIO.createImageOutputStream(f))
		{
			writer.setOutput(out);
			writer.write(new IIOImage(img, null, d.getAsMetadata()));
		}
	}

	private static <T> T find(Container c, Class<T> type, String text)
	{
		// Searches depth-first and returns the first match. When text is given, the type must be a
		// button, because of the cast.
		for (Component k : c.getComponents())
		{
			if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText())))
			{
				return type.cast(k);
			}
			T found = k instanceof Container ? find((Container) k, type, text) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	@Test
	void worldFileGeoTiffAndWizardPicturesBecomeLayers() throws Exception
	{
		File world = dir.resolve("world.png").toFile();
		ImageIO.write(new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB), "png", world);
		// The world file gives 10 by -10 pixels with the centre of the top-left pixel at (1005,
		// 1995). The corner is therefore at (1000, 2000), and the 4 by 2 picture reaches E 1040
		// and S 1980.
		Files.writeString(dir.resolve("world.pgw"), "10\n0\n0\n-10\n1005\n1995\n");
		// The upper-case extension checks that GeoTIFF files are still recognised.
		File geo = dir.resolve("geo.TIF").toFile();
		writeGeoTiff(geo);
		File plain = dir.resolve("plain.png").toFile();
		ImageIO.write(new BufferedImage(3, 3, BufferedImage.TYPE_INT_RGB), "png", plain);
		AppDaddy.setWorkspace(new LocalWorkspace(dir.toString()));

		MapPanel panel = new MapPanel();
		ImportImageAction action = new ImportImageAction()
		{
			@Override
			protected File[] getImageFiles()
			{
				return new File[] {world, geo, plain};
			}
		};
		action.setMapPanel(panel);
		action.setMapsDirectory(dir.resolve("maps").toString());
		action.setRootDirctory(dir.toString());
		// invokeLater is used because actionPerformed blocks in the modal wizard. Calling it with
		// invokeAndWait would stall this thread.
		SwingUtilities.invokeLater(() -> action.actionPerformed(null));

		DefineWorldCoordinatesWizardDialog wizard = null;
		// This waits up to 200 × 50 ms for the wizard to appear.
		for (int i = 0; i < 200 && wizard == null; i++)
		{
			Thread.sleep(50);
			for (Window w : Window.getWindows())
			{
				if (w instanceof DefineWorldCoordinatesWizardDialog && w.isShowing())
				{
					wizard = (DefineWorldCoordinatesWizardDialog) w;
				}
			}
		}
		assertNotNull(wizard, "the picture without georeferencing goes to the wizard");
		DefineWorldCoordinatesWizardDialog wiz = wizard;
		SwingUtilities.invokeAndWait(() -> {
			JTable table = find(wiz, JTable.class, null);
			// Only the picture with no georeferencing gets a row.
			assertEquals(1, table.getRowCount());
			String[] edges = {"10", "20", "13", "17"};
			for (int col = 1; col <= 4; col++)
			{
				// Columns 1 to 4 take W, N, E and S, which give plain.img its extent of 10, 20, 13
				// and 17.
				table.setValueAt(edges[col - 1], 0, col);
			}
			find(wiz, AbstractButton.class, "OK").doClick();
		});

		// The layers are added after the wizard closes, so the test waits until all three are
		// present.
		for (int i = 0; i < 200 && panel.getMaps().size() < 3; i++)
		{
			Thread.sleep(50);
		}
		Map<String, String> extents = new TreeMap<>();
		for (MapObject m : panel.getMaps())
		{
			assertTrue(m.getMapIdentifier().isMapShown());
			assertTrue(new ImageIcon(((ImageMap) m).getImage()).getIconWidth() > 0, m.getName());
			extents.put(m.getName(), m.getExtent().toString());
		}
		assertEquals("{geo.img=W=500.0 N=800.0 E=510.0 S=788.0, plain.img=W=10.0 N=20.0 E=13.0 S=17.0, "
				+ "world.img=W=1000.0 N=2000.0 E=1040.0 S=1980.0}", extents.toString());
		assertTrue(dir.resolve("maps/plain.img").toFile().isFile());
	}

	@Test
	void anImgThatCannotBeWrittenIsReportedAndTheImportEnds() throws Exception
	{
		File world = dir.resolve("world.png").toFile();
		ImageIO.write(new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB), "png", world);
		Files.writeString(dir.resolve("world.pgw"), "10\n0\n0\n-10\n1005\n1995\n");
		// "plain" is an ordinary file, so the maps directory "plain/maps" below cannot be created.
		Files.writeString(dir.resolve("plain"), "");
		MapPanel panel = new MapPanel();
		ImportImageAction action = new ImportImageAction()
		{
			@Override
			protected File[] getImageFiles()
			{
				return new File[] {world};
			}
		};
		action.setMapPanel(panel);
		action.setMapsDirectory(dir.resolve("plain/maps").toString());
		RuntimeException[] thrown = new RuntimeException[1];
		// Any runtime exception from the action is caught on the event thread so the assertion
		// below can report it.
		SwingUtilities.invokeLater(() -> {
			try
			{
				action.actionPerformed(null);
			}
			catch (RuntimeException x)
			{
				thrown[0] = x;
			}
		});

		// The .img cannot be written, then cannot be read: each is reported in a message box.
		int messages = 0;
		boolean importing = true;
		// The loop ends on a caught exception, or once at least two message boxes have been seen
		// and the import dialog has closed, or after 200 tries.
		for (int i = 0; i < 200 && thrown[0] == null && (messages < 2 || importing); i++)
		{
			Thread.sleep(50);
			// Set again on every pass, so it reflects only the windows showing now.
			importing = false;
			for (Window w : Window.getWindows())
			{
				if (w.isShowing() && find(w, JOptionPane.class, null) != null)
				{
					messages++;
					// Each message box is disposed on the event thread so the import can continue
					// to its next step.
					SwingUtilities.invokeAndWait(w::dispose);
				}
				importing |= w instanceof JDialog && w.isShowing() && "Import Images".equals(((JDialog) w).getTitle());
			}
		}
		assertNull(thrown[0]);
		assertEquals(2, messages);
		assertTrue(!importing && panel.getMaps().isEmpty());
	}
}
