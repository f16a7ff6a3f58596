/*
 * Splits a string on whitespace into tokens, where text between two quote characters is one token,
 * quotes removed, even if it holds whitespace. A three-state scan tracks where each token starts
 * and adds it when its state ends.
 */
package StringUtilities;

import java.util.ArrayList;
import java.util.List;

public class SplitQuoted
{
  private char mQuoteChar;

  public SplitQuoted (char quoteChar)
  {
    mQuoteChar = quoteChar;
  }

  private boolean isQuote(char c)
  {
    return (c == mQuoteChar);
  }

  public List split (String toSplit)
  {
    List result = new ArrayList();
    char c;
    int start = 0;
    int state = 0; // zero whitespace delimited, one -- non-whitespace delimited, two -- quote delimited

    for (int i = 0; i < toSplit.length(); i++)
    {
      c = toSplit.charAt(i);
      switch (state)
      {
        case 0:
          if (isQuote(c))
          {
            start = i;
            state = 2;
          }
          else if (!StringSearch.isWhitespace(c))
          {
            start = i;
            state = 1;
          }
          break;
        case 1:
          // With '"' as quote, a"b c" yields the tokens a and b c; a quote inside a word ends that
          // word.
          if (isQuote(c))
          {
            result.add(toSplit.substring(start, i));
            start = i;
            state = 2;
          }
          else if (StringSearch.isWhitespace(c))
          {
            result.add(toSplit.substring(start, i));
            state = 0;
          }
          break;
        case 2:
          if (isQuote(c))
          {
            result.add(toSplit.substring(start + 1, i));
            state = 0;
          }
          break;
      }
    }

    // A token still open at the end is kept; an unclosed quoted one keeps its opening quote.
    if (state != 0)
      result.add(toSplit.substring(start));

    return result;
  }
}
