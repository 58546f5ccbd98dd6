package rma.util;

import java.awt.Component;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.JOptionPane;

/**
 * Static helpers for reading and writing "type=param" text lines, parsing numbers without
 * exceptions, handling path strings and posting simple message dialogs.
 */
public final class RMAIO
{
  private static final boolean WINDOWS =
      System.getProperty("os.name", "").toLowerCase().startsWith("windows");

  private RMAIO()
  {
  }

  /** Writes line plus a newline; an IOException is reported, not thrown. */
  public static void fout(BufferedWriter w, String line)
  {
    try
    {
      w.write(line);
      w.newLine();
    }
    catch (IOException e)
    {
      System.err.println("RMAIO.fout: " + e);
    }
  }

  /** The text before the first delim, trimmed; with no delim, the whole trimmed line. */
  public static String getType(String line, String delim)
  {
    if (line == null)
    {
      return "";
    }
    int i = line.indexOf(delim);
    return (i < 0 ? line : line.substring(0, i)).trim();
  }

  /** The text after the first delim, not trimmed; with no delim, "". */
  public static String getParam(String line, String delim)
  {
    if (line == null)
    {
      return "";
    }
    int i = line.indexOf(delim);
    return i < 0 ? "" : line.substring(i + delim.length());
  }

  /** Double.NEGATIVE_INFINITY for null or bad input. */
  public static double parseDouble(String s)
  {
    return parseDouble(s, Double.NEGATIVE_INFINITY);
  }

  public static double parseDouble(String s, double dflt)
  {
    try
    {
      return Double.parseDouble(s.trim());
    }
    catch (RuntimeException e)
    {
      return dflt;
    }
  }

  /** Integer.MIN_VALUE for null or bad input. */
  public static int parseInt(String s)
  {
    return parseInt(s, Integer.MIN_VALUE);
  }

  public static int parseInt(String s, int dflt)
  {
    try
    {
      return Integer.parseInt(s.trim());
    }
    catch (RuntimeException e)
    {
      return dflt;
    }
  }

  public static void postError(Component parent, String msg)
  {
    JOptionPane.showMessageDialog(parent, msg, "Error", JOptionPane.ERROR_MESSAGE);
  }

  /** 0 for Yes, 1 for No, -1 when the dialog is closed. */
  public static int postYesNoWarning(Component parent, String msg)
  {
    return JOptionPane.showConfirmDialog(parent, msg, "Warning",
        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
  }

  /** v with a fixed number of decimals; NaN and infinities give their plain text. */
  public static String setPrecision2(double v, int decimals)
  {
    if (Double.isNaN(v) || Double.isInfinite(v))
    {
      return Double.toString(v);
    }
    return new BigDecimal(v).setScale(Math.max(0, decimals), RoundingMode.HALF_UP).toPlainString();
  }

  private static int lastSeparator(String path)
  {
    return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
  }

  /** The text after the last '/' or '\\'; the whole string without a separator. */
  public static String getFileFromPath(String path)
  {
    return path.substring(lastSeparator(path) + 1);
  }

  /** The text before the last separator, without it; the input unchanged without a separator. */
  public static String getDirectoryFromPath(String path)
  {
    int i = lastSeparator(path);
    return i < 0 ? path : path.substring(0, i);
  }

  /** The last path component without its final extension. */
  public static String getFileNameNoExtension(String path)
  {
    String name = getFileFromPath(path);
    int dot = name.lastIndexOf('.');
    return dot > 0 ? name.substring(0, dot) : name;
  }

  /** The final extension of the last path component, dot included; "" when there is none. */
  public static String getFileExtension(String path)
  {
    String name = getFileFromPath(path);
    int dot = name.lastIndexOf('.');
    return dot > 0 ? name.substring(dot) : "";
  }

  /** dir + separator + name, without a doubled separator; a null or empty dir gives name. */
  public static String concatPath(String dir, String name)
  {
    if (dir == null || dir.isEmpty())
    {
      return name;
    }
    if (dir.endsWith("/") || dir.endsWith("\\"))
    {
      dir = dir.substring(0, dir.length() - 1);
    }
    if (name.startsWith("/") || name.startsWith("\\"))
    {
      name = name.substring(1);
    }
    return dir + File.separator + name;
  }

  /** s with every c removed. */
  public static String removeChar(String s, char c)
  {
    return s == null ? null : s.replace(String.valueOf(c), "");
  }

  /** A directory string with '/' separators and no trailing separator. */
  public static String parsePathName(String dir)
  {
    if (dir == null)
    {
      return null;
    }
    String p = dir.trim().replace('\\', '/');
    while (p.length() > 1 && p.endsWith("/"))
    {
      p = p.substring(0, p.length() - 1);
    }
    return p;
  }

  private static String normalize(String path)
  {
    String p = path.replace('\\', '/');
    String[] parts = p.split("/");
    java.util.ArrayDeque<String> out = new java.util.ArrayDeque<>();
    for (String part : parts)
    {
      if (part.equals("."))
      {
        continue;
      }
      if (part.equals("..") && !out.isEmpty() && !out.peekLast().isEmpty()
          && !out.peekLast().equals(".."))
      {
        out.removeLast();
        continue;
      }
      out.addLast(part);
    }
    String n = String.join("/", out);
    while (n.length() > 1 && n.endsWith("/"))
    {
      n = n.substring(0, n.length() - 1);
    }
    return n;
  }

  private static String key(String path)
  {
    String n = normalize(path);
    return WINDOWS ? n.toLowerCase() : n;
  }

  /** Paths equal once separators, "." and ".." are normalised (case-insensitive on Windows). */
  public static boolean pathsEqual(String a, String b)
  {
    if (a == null || b == null)
    {
      return a == b;
    }
    return key(a).equals(key(b));
  }

  /** True for an absolute path ("/...", "\\...", "X:...") or a URL ("file:", "http:", ...). */
  public static boolean isFullPath(String path)
  {
    if (path == null || path.isEmpty())
    {
      return false;
    }
    char c = path.charAt(0);
    if (c == '/' || c == '\\')
    {
      return true;
    }
    if (path.length() > 1 && path.charAt(1) == ':' && Character.isLetter(c))
    {
      return true;
    }
    return path.matches("(?i)[a-z][a-z0-9+.-]+:.*");
  }

  /** path relative to root when it lies under root; otherwise path unchanged. */
  public static String getRelativePath(String root, String path)
  {
    if (root == null || path == null)
    {
      return path;
    }
    String r = key(root);
    String p = normalize(path);
    if (!r.isEmpty() && key(path).startsWith(r + "/"))
    {
      return p.substring(r.length() + 1);
    }
    return path;
  }
}
