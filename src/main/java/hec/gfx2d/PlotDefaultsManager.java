package hec.gfx2d;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Opens the files plot property classes save their defaults in: one file per class, named by the
 * class's static getFileName(), in the folder given by the system property "hec.plotDefaults.dir"
 * (the user's home folder by default).
 */
public class PlotDefaultsManager
{
	private static final PlotDefaultsManager DEFAULTS = new PlotDefaultsManager();

	public static PlotDefaultsManager getDefaults()
	{
		return DEFAULTS;
	}

	/** Null when the class names no file or the file cannot be opened. */
	public BufferedWriter getBufferedWriter(Class c)
	{
		try
		{
			String name = (String) c.getMethod("getFileName").invoke(null);
			File dir = new File(System.getProperty("hec.plotDefaults.dir", System.getProperty("user.home")));
			return new BufferedWriter(new FileWriter(new File(dir, name)));
		}
		catch (ReflectiveOperationException | IOException | RuntimeException e)
		{
			System.out.println("PlotDefaultsManager: cannot open defaults for " + c.getName() + ": " + e);
			return null;
		}
	}
}
