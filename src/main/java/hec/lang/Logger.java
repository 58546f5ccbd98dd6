package hec.lang;

/**
 * Debug switches by name: a name is on when the system property "hec.debug" lists it (comma
 * separated) or holds "all".
 */
public class Logger
{
	public static boolean canDebug(String name)
	{
		String p = System.getProperty("hec.debug");
		if (p == null || name == null)
			return false;
		for (String s : p.split(","))
			if (s.trim().equalsIgnoreCase(name) || s.trim().equalsIgnoreCase("all"))
				return true;
		return false;
	}
}
