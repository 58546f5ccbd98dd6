package rma.util;

/**
 * Substring test for list searches. With wholeWord, an occurrence counts only when the characters
 * on both sides of it are not letters or digits (or it touches the start or end of the text).
 * Case is left to the caller.
 */
public class Contains
{
  private final boolean _wholeWord;

  public Contains(boolean wholeWord)
  {
    _wholeWord = wholeWord;
  }

  public boolean contains(String text, String match)
  {
    if (!_wholeWord)
    {
      return text.contains(match);
    }
    if (match.isEmpty())
    {
      return false;
    }
    for (int i = text.indexOf(match); i >= 0; i = text.indexOf(match, i + 1))
    {
      int end = i + match.length();
      if ((i == 0 || !Character.isLetterOrDigit(text.charAt(i - 1)))
          && (end == text.length() || !Character.isLetterOrDigit(text.charAt(end))))
      {
        return true;
      }
    }
    return false;
  }
}
