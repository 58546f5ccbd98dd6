/*
 * Loads an image map from a descriptor of key=value lines that gives extent, rotation and a
 * picture path, with a .prj file beside it giving the projection. It checks that the descriptor
 * writes back the same text. A second test shows that setImageFilePath plus loadImage swaps the
 * picture, and that a later load rereads the descriptor and restores its picture. The first test
 * sets a workspace and tearDown clears it.
 */
package hec.map.image;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import hec.appInterface.AppDaddy;
import hec.appInterface.LocalWorkspace;

import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageMapTest
{
	/**
	 * The test compares this against toWKT exactly, so its formatting has to match that output.
	 */
	static final String UTM15N = "PROJCS[\"NAD_1983_UTM_Zone_15N\",GEOGCS[\"GCS_North_American_1983\","
			+ "DATUM[\"D_North_American_1983\",SPHEROID[\"GRS_1980\",6378137.0,298.257222101]],"
			+ "PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]],PROJECTION[\"Transverse_Mercator\"],"
			+ "PARAMETER[\"False_Easting\",500000.0],PARAMETER[\"False_Northing\",0.0],"
			+ "PARAMETER[\"Central_Meridian\",-93.0],PARAMETER[\"Scale_Factor\",0.9996],"
			+ "PARAMETER[\"Latitude_Of_Origin\",0.0],UNIT[\"Meter\",1.0]]";

	@TempDir
	Path dir;

	@AfterEach
	void tearDown()
	{
		AppDaddy.setWorkspace(null);
	}

	@Test
	void descriptorLoadsPictureExtentAndProjectionAndWritesTheSameKeys() throws Exception
	{
		Files.createDirectories(dir.resolve("pics"));
		ImageIO.write(new BufferedImage(6, 3, BufferedImage.TYPE_INT_RGB), "png", dir.resolve("pics/site.png").toFile());
		// This is the exact text that write must reproduce, so the keys and their order matter.
		String text = "Image West=1000.0\nImage North=2000.0\nImage East=1060.0\nImage South=1970.0\n"
				+ "Rotation=0.0\nImage URL=pics/site.png\n";
		Files.writeString(dir.resolve("site.img"), text);
		Files.writeString(dir.resolve("site.prj"), UTM15N);
		// The picture path in the descriptor is relative. Here dir is both the workspace root and
		// the descriptor's folder.
		AppDaddy.setWorkspace(new LocalWorkspace(dir.toString()));

		ImageMap map = new ImageMap(dir.resolve("site.img").toString());
		map.load();

		assertEquals("W=1000.0 N=2000.0 E=1060.0 S=1970.0", map.getExtent().toString());
		assertNotNull(map.getImage());
		// The test picture is 6 pixels wide, so this width shows the file named in the descriptor
		// was the one loaded.
		assertEquals(6, new ImageIcon(map.getImage()).getIconWidth());
		assertEquals(UTM15N, map.getCoordinateReferenceSystem().toWKT());
		assertEquals(3, map.getFilenames().size());
		StringWriter out = new StringWriter();
		map.write(new BufferedWriter(out));
		// Line separators are normalised so the comparison holds on any platform.
		assertEquals(text, out.toString().replace(System.lineSeparator(), "\n"));
	}

	@Test
	void aNewLocationLoadsItsOwnPicture() throws Exception
	{
		ImageIO.write(new BufferedImage(6, 3, BufferedImage.TYPE_INT_RGB), "png", dir.resolve("a.png").toFile());
		ImageIO.write(new BufferedImage(2, 3, BufferedImage.TYPE_INT_RGB), "png", dir.resolve("b.png").toFile());
		// An absolute path is used here because this test sets no workspace.
		Files.writeString(dir.resolve("site.img"), "Image URL=" + dir.resolve("a.png") + "\n");
		ImageMap map = new ImageMap(dir.resolve("site.img").toString());
		map.load();
		map.setImageFilePath(dir.resolve("b.png").toString());
		// setImageFilePath alone does not change the picture; loadImage reads the new path.
		map.loadImage();
		assertEquals(2, new ImageIcon(map.getImage()).getIconWidth(), "set location");
		// Reloading the descriptor replaces the set path with the descriptor's picture, which is 6
		// wide again.
		map.load();
		assertEquals(6, new ImageIcon(map.getImage()).getIconWidth(), "reloaded descriptor");
	}
}
