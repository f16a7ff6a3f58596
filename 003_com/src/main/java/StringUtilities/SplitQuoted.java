package StringUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * A class to break a string up into an array of strings, respecting quoting
 * This is different from the built-in split function in that split uses a string as a delimiter, while
 * this uses whitespace by default.  However, we use a single character to indicate quoting - single
 * quotes cannot be used to quote other single quotes.
 */
public class SplitQuoted {

  /**
   * Construct with a character we will use for quoting.
   * @param quote the character that opens and closes a quoted section
   */
  public SplitQuoted(char quote) {
    mQuoteChar = quote;
  }

  private boolean isQuote(char ch) {
    return ch == mQuoteChar;
  }
  
  /**
   * Break the string into component strings, respecting quoted substrings.
   * Consider <code> 1 abc 'another string' "third one" quote/unquote</code>
   * there are six strings here.  Which are split, assuming qoute character
   * was set to "'": "1", "abc", "another string", "\"third", "one\"" "quote/unquote"
   * This mirrors the behavior of the Java split function, in that the delimiters
   * are not included in the returned list.
   * <br>Quote characters are removed from a closed quoted section; a section left
   * unclosed at the end keeps its opening quote.
   * @param txt the string to split up.
   * @return list of substrings.
   */
  public List<String> split(String txt) {
    List<String> list = new ArrayList<String>();

    // States: 0 between tokens, 1 inside an unquoted word, 2 inside a quoted section. section
    // marks where the current token starts.
    int section = 0;
    int state = 0;
    for (int i = 0; i < txt.length(); ++i) {
      final char ch = txt.charAt(i);
      switch(state) {
        case 0:  // still seeking end of whitespace
          if (isQuote(ch)) {
            section = i;
            state = 2; // quoted section.
          }
          else if (!StringSearch.isWhitespace(ch)) {
            section = i;
            state = 1;  // in a string
          }
          break;
        case 1:  // in unquoted string
          if (isQuote(ch)) {
            // A quote inside a word ends that word, and the quote opens a new section: abc'd e'
            // gives "abc", "d e".
            list.add(txt.substring(section, i));
            section = i;
            state = 2;
          }
          else if (StringSearch.isWhitespace(ch)){
            list.add(txt.substring(section, i));
            state = 0;
          }
          break;
        case 2: // in quoted string
          if (isQuote(ch)){
            // end of quoted string, we remove the quotes
            list.add(txt.substring(section+1, i));
            state = 0;
          }
          break;
      }
    }
    // A token still open at the end is kept. An unclosed quote keeps its opening quote: "a 'b c"
    // gives "a", "'b c".
    if (state != 0) {
      list.add(txt.substring(section));
    }
    return list;
  }

  private char mQuoteChar;
}
