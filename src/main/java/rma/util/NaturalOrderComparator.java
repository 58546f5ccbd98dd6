/*
 * Compares two strings run by run, where runEnd marks off each maximal stretch of digits or of
 * non-digits. Two digit runs compare by value through stripZeros, any other pair compares as text,
 * and the first unequal pair decides. compare flips the sign for descending order.
 */
package rma.util;

/**
 * Orders strings the way people read them: digit runs compare by their numeric value, so "a2"
 * comes before "a10"; other runs compare as text. Objects are compared by their toString.
 */
public class NaturalOrderComparator extends Compare
{
  public NaturalOrderComparator()
  {
    comparesFor = String.class;
  }

  @Override
  public int compare(Object a, Object b, boolean ascending)
  {
    int r = compareNatural(a.toString(), b.toString());
    return ascending ? r : -r;
  }

  private static int compareNatural(String a, String b)
  {
    int i = 0;
    int j = 0;
    while (i < a.length() && j < b.length())
    {
      int ei = runEnd(a, i);
      int ej = runEnd(b, j);
      String ra = a.substring(i, ei);
      String rb = b.substring(j, ej);
      int r;
      if (Character.isDigit(ra.charAt(0)) && Character.isDigit(rb.charAt(0)))
      {
        String na = stripZeros(ra);
        String nb = stripZeros(rb);
        // After leading zeros are stripped, the longer digit string is larger, so runs of any
        // length compare without parsing. Example: "007" against "10" gives "7" and "10", lengths
        // 1 and 2, so -1.
        r = na.length() != nb.length() ? na.length() - nb.length() : na.compareTo(nb);
        if (r == 0)
        {
          // Equal values: the run with fewer digits sorts first, so "7" before "007".
          r = ra.length() - rb.length();
        }
      }
      else
      {
        r = ra.compareTo(rb);
      }
      if (r != 0)
      {
        return r < 0 ? -1 : 1;
      }
      i = ei;
      j = ej;
    }
    // Every run so far was equal, so the string with text left over sorts later: "a2" before
    // "a2b".
    return Integer.signum((a.length() - i) - (b.length() - j));
  }

  private static int runEnd(String s, int start)
  {
    boolean digit = Character.isDigit(s.charAt(start));
    int k = start + 1;
    while (k < s.length() && Character.isDigit(s.charAt(k)) == digit)
    {
      k++;
    }
    return k;
  }

  private static String stripZeros(String digits)
  {
    int k = 0;
    // Stops before the last digit, so "000" becomes "0", never "".
    while (k < digits.length() - 1 && digits.charAt(k) == '0')
    {
      k++;
    }
    return digits.substring(k);
  }
}
