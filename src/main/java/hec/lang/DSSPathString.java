package hec.lang;

/**
 * A pathname "/A/B/C/D/E/F/" split into its six parts A..F.
 */
public class DSSPathString {

  private final String[] _parts;

  /** Text that is not a pathname gives six empty parts. */
  public DSSPathString(String pathname) {
    String[] parts = parsePathname(pathname);
    _parts = parts != null ? parts : new String[] {"", "", "", "", "", ""};
  }

  /** The six parts A..F of "/A/B/C/D/E/F/", or null when the text is not such a pathname. */
  public static String[] parsePathname(String pathname) {
    if (pathname == null) {
      return null;
    }
    String p = pathname.trim();
    if (p.length() < 7 || !p.startsWith("/") || !p.endsWith("/")) {
      return null;
    }
    String[] parts = p.substring(1, p.length() - 1).split("/", -1);
    return parts.length == 6 ? parts : null;
  }

  public String getCPart() {
    return _parts[2];
  }
}
