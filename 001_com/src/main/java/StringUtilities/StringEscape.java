package StringUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * These routines provide ways to escape data that can be used before using the
 * data in SQL, HTML, or XML. In many cases this consists of adding an escape 
 * char before any apostrophe, or &#34;&#39;&#34;, char.
 */

public class StringEscape
{
    private static final Pattern REGEXP_BR = Pattern.compile("<br/?>", Pattern.CASE_INSENSITIVE);
    private static final Pattern REGEXP_SYBASE_SPECIAL_CHARS = Pattern.compile("[%_\\[\\]]");
    public static final String UPPERCASE_ASCII = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public static final String LOWERCASE_ASCII = "abcdefghijklmnopqrstuvwxyz";

    /**
     * <tt>escapeCharacters</tt> is a routine                                                       <br/>
     * to escape out any occurrence of a 
     *  character to a given string.                                                                <br/>
     * An example of usage:                                                                         <br/>
     *                                                                                              <br/>
     *   escapeCharacters ("Patte d'oie", 
     *                     "ABCDEFGHIJKLMNOPQRSTUVWXYZ", 
     *                     "abcdefghijklmnopqrstuvwxyz", '|');                                        
     *                                                                                              <br/>
     * @param source a String representing the string to be processed.
     * @param oldChars a String that contains the characters that should be in 
     *        the string <tt>source</tt> in some processing scenarios.
     * @param newChars a String that contains the characters that we should replace
     *        the characters given by <tt>oldChars</tt> for some processing scenarios.
     * @param escapeChar a char that will be used to perform the escaping to 
     *        the string tokens if needed.
     */

    public static String escapeCharacters (String source, 
                                           String oldChars, 
                                           String newChars,
                                           char   escapeChar)
    {
        assert (oldChars.length () == newChars.length ());
        
        if (source == null)
        {
            return source;
        }
        else
        {
            int sourceLength = source.length();
            StringBuilder buffer = new StringBuilder(sourceLength + sourceLength / 2);
            char c;
            int   index;
            
            for (int i = 0; i < sourceLength; i++)
            {
                // Get the current character in the string
                c = source.charAt(i);
                
                // Check if the current character is one of those that needs to be escaped
                index = oldChars.indexOf (c);
                
                if (index != -1) 
                {
                    buffer.append(escapeChar);
                    buffer.append(newChars.charAt(index));
                }
                else if (escapeChar == c)
                {
                    buffer.append(escapeChar);
                    buffer.append(escapeChar);
                }
                else
                {
                    buffer.append(c);
                }
            }
            
            return buffer.toString();
        }
    }

    /**
     * <tt>unescapeCharacters</tt> takes escaped <tt>String</tt>s and revert them
     * to there original form. When applied on a
     * given <tt>String</tt>, this method goes in reverse of the routine method
     * {@link StringEscape#escapeCharacters(String, String, String, char)}
     *  
     * @param source a String representing the string to be processed.
     * @param oldChars a String that contains the characters that should be in 
     *        the string <tt>source</tt> in some processing scenarios.
     * @param newChars a String that contains the characters that we should replace
     *        the characters given by <tt>oldChars</tt> for some processing scenarios.
     * @param escapeChar a char that will be used to perform the escaping to 
     *        the string tokens if needed.
     * @return a String value
     */

    public static String unescapeCharacters (String source, 
                                             String oldChars, 
                                             String newChars,
                                             char   escapeChar)
    {
        assert (oldChars.length () == newChars.length ());
        
        if (source == null)
        {
            return source;
        }
        else
        {
            char           currentCharacter;
            int            indexFound;
            StringBuilder  result = new StringBuilder (source.length ());
            
            for (int i = 0; i < source.length (); i++)
            {
                currentCharacter = source.charAt (i);
                
                if (currentCharacter == escapeChar)
                {
                    i++;
                    
                    if (i == source.length ())
                    {
                        // error with escaped characters
                        throw new IllegalArgumentException("invalid escaped string: " + source);
                    }
                    else
                    {
                        currentCharacter = source.charAt (i);
                        
                        if (currentCharacter == escapeChar)
                        {
                            // char as it is
                            // so we continue here
                        }
                        else
                        {
                            // escaped char
                            indexFound = newChars.indexOf (currentCharacter);
                            
                            if (indexFound != -1)
                            {
                                // the let char will
                                // then be the original one
                                currentCharacter = oldChars.charAt (indexFound);
                            }
                            else
                            {
                                // error with escaped characters
                                throw new IllegalArgumentException("invalid escaped string: " + source);
                            }
                        }
                    }
                }
                else
                {
                    // normal character
                    // so we continue here
                }
                
                result.append (currentCharacter);
            }
            
            return result.toString ();
        }
    }

    /**
     * <tt>escapeCharacters</tt> is a routine to escape out any occurrence of 
     * the characters located in a given <tt>String</tt>.
     * @param toBeEscaped a <tt>String</tt> that represents characters to be escaped
     * @param charactersToBeEscaped a <tt>String</tt> that is a list of characters
     *        to be escaped in the <tt>String</tt> <tt>toBeEscaped</tt>.
     * @param escapeChar a <tt>char</tt> that performs the escaping of the string
     *        <tt>toBeEscaped</tt>.
     * @return the escaped <tt>String</tt> <tt>toBeEscaped</tt>.
     */
    public static String escapeCharacters (String  toBeEscaped,
                                           String  charactersToBeEscaped,
                                           char    escapeChar)
    {
        return StringEscape.escapeCharacters (toBeEscaped, charactersToBeEscaped, charactersToBeEscaped, escapeChar);
    }
    
    /**
     * <tt>unescapeCharacters</tt> unescapes the <tt>String</tt> <tt>toBeUnEscaped</tt>
     * for characters specified in the <tt>String</tt> <tt>charactersToBeUnEscaped</tt>.
     * @param toBeUnEscaped a non null <tt>String</tt>
     * @param charactersToBeUnEscaped a non null <tt>String</tt>
     * @param unescapeChar a non <tt>char</tt>
     * @return the unescaped <tt>String</tt> 
     */
    public static String unescapeCharacters (String  toBeUnEscaped,
                                             String  charactersToBeUnEscaped,
                                             char    unescapeChar)    
    {
        return StringEscape.unescapeCharacters (toBeUnEscaped, 
                                                charactersToBeUnEscaped, 
                                                charactersToBeUnEscaped, 
                                                unescapeChar);
    }
    
    /**
     * This is to escape JID nodes, should be used before inserting 
     * any value into a JID node as its value.
     */
    public static String escapeJabberIdNode (String in)
    {
        return escapeCharacters (in, 
                                 StringEscape.UPPERCASE_ASCII, 
                                 StringEscape.LOWERCASE_ASCII, 
                                 '|');
    }
    
    
    public static String unescapeJabberIdNode (String in)
    {
        return unescapeCharacters (in, 
                                   StringEscape.UPPERCASE_ASCII, 
                                   StringEscape.LOWERCASE_ASCII, 
                                   '|');
    }
    
    
    /**
     * This method escapes chars for inclusion in sql queries
     * 
     * @param source the String to be 'sql' escaped
     * @return the 'sql' escaped <tt>String</tt> <tt>source</tt>.
     */
    public static String escapeSql (String source)
    {
        return escapeCharacters (source, "'", '\'');
    }
    
    
    /**
     * Same as escapeSql. In addition, this method adds single quotes around the
     * string
     * 
     * @param a_sNonQuotedString 
     * @return Returns the sql escaped String
     */
    public static String quoteSql (String a_sNonQuotedString)
    {
        String rc = null;
        
        if (a_sNonQuotedString == null)
        {
            // If value is null, the equivalent in sql is NULL, so don't put it in quotes
            rc = "NULL";
        }
        else
        {
            // Add sql escape characters to the string before putting it between 
            // single quotes.
            String sEscapedString = escapeSql (a_sNonQuotedString);
            
            rc = "'" + sEscapedString + "'";
        } 
        
        return rc;
    }
    
    
    public static String searchAndReplaceString (String source,
                                                 String key,
                                                 String replace)
    {
        // Preserve the old behaviour if the input is null
        if (source == null) return source;
        
        String adjustedReplace = replace;
        
        // If the replace string has any DOLLAR characters or backslash characters, escape them with a backslash.
        // Otherwise replaceAll treats them as group references or escapes.
        if (replace.indexOf('\\') >= 0 || replace.indexOf('$') >= 0)
        {
          adjustedReplace = adjustedReplace.replaceAll("([\\\\\\$])","\\\\$1");
        }
            
        // The search string is used as a regular expression.
        Pattern keyPattern = Pattern.compile(key);
        
        Matcher matcher = keyPattern.matcher(source);

        return matcher.replaceAll(adjustedReplace);
    }
    
    /**
     * Escapes a string so that it can be shown as HTML (without resulting in HTML control statements)
     * in HTML. In particular, escaped characters are &amp;, &lt;,&gt;,&quot;, and &#39;.
     * @param htmlString the source string to escape
     * @return the escaped string
     */
    public static String escapeHtml (String htmlString)
    {
      if (htmlString == null)
        return null;
      
      boolean encodeEscapeNeeded = false;
      int length = 0;

      for (int i=0; i<htmlString.length(); i++)
      {
        switch (htmlString.charAt(i))
        {
          case '&' :
            encodeEscapeNeeded = true;
            length += 5; // For &amp;
            break;
            
          case '<' :
          case '>' : 
            encodeEscapeNeeded = true;
            length += 4;   // For &lt; and &gt; 
            break;
            
          case '\'' :
            encodeEscapeNeeded = true;
            length += 5;  // For &#39;
            break;
            
          case '\"' :
            encodeEscapeNeeded = true;
            length += 6;  // For &quot;
            break;
            
          default:
            length += 1;
            break;          
        }
      }
      
      if (encodeEscapeNeeded == false)
      {
        return htmlString;
      }
      
      StringBuffer safeString = new StringBuffer(length);
      char currentChar;
      
      for (int i=0; i<htmlString.length(); i++)
      {
        currentChar = htmlString.charAt(i);
        
        switch (currentChar) 
        {
          case '<' : 
            safeString.append("&lt;");
            break;
            
          case '>':
            safeString.append("&gt;");
            break;
            
          case '\'' :
            safeString.append("&#39;");
            break;
            
          case '&' :
            safeString.append("&amp;");
            break;
            
          case '"' :
            safeString.append("&quot;");
            break;
            
          default:
            safeString.append(currentChar);
            break;          
        }
      }
        
      return safeString.toString();
    }
    
    
    static boolean containsBrTag (String string)
    {
        return REGEXP_BR.matcher(string).find();
    }
    
    
    /**
     * 
     * Escape a html-string but keep the kind of HTML tag <code>&lt;br/&gt;</code>.
     * Also include the other form of newline tag, <code>&lt;br&gt;</code>.
     * 
     * @param string
     * @return
     *          the same as {@link #escapeHtml(String)} except HTML tag <code>&lt;br/&gt;</code>
     */
    public static String escapeHtmlExceptBrTags (String string)
    {
        if (StringCheck.isStringBlank(string) == false)
        {
            if (containsBrTag(string))
            {
                // There will probably be more efficient ways to do this, preferably using 
                // one of the existing powerful string handling classes in the standard
                // library, but this is what is done here for now for lack of other options.
                StringBuffer result = new StringBuffer();
                Matcher matcher = REGEXP_BR.matcher(string);
                int startIndex = 0;
                
                while (matcher.find())
                {
                    result.append(escapeHtml(string.substring(startIndex, matcher.start())));
                    result.append(matcher.group());
                    startIndex = matcher.end();
                }
                
                if (startIndex < string.length())
                {
                    result.append(escapeHtml(string.substring(startIndex)));
                }
                
                return result.toString();
            }
            else
            {
                return escapeHtml(string);
            }
        }
        else
        {
            return escapeHtml(string);
        }
    }
    
    /** This will make sure that the string does not contains some invalid xml characters */
    public static String getSafeXml (String s)
    {
      s = searchAndReplaceString (s, "&", "&amp;");      // & -> &amp;
      s = searchAndReplaceString (s, ">", "&gt;");      // > -> &gt;
      s = searchAndReplaceString (s, "[\\000-\\010\\013\\014\\016-\\037]", "");      // valid characters allowed in xml: #x9 | #xA | #xD |
      s = searchAndReplaceString (s, "<", "&lt;");      // < -> &lt;
      return s;
    }
    
    // Static method to convert a hash table to a form that is friendly for DB insert
    // Replaces quotes with _ and commas with ^, converts % to a space and capitalizes
    // the text.  
    public static Hashtable checkCharsForDatabaseInsert (Hashtable ht)
    {
      String key = null;
      
      for (Enumeration e=ht.keys(); e.hasMoreElements(); )
      {
         key = (String) e.nextElement();
         ht.put (key, ((String) ht.get (key)).replace ('\'', '_').replace (',', '^').replace('%',' ').toUpperCase ()); 
      }
     
      return ht;
    }
    
    /**
     * This is to perform the following actions: <br>
     *  <ul>
     *      <li> convert the whole string to upper case </li>
     *      <li> remove the "_" in the string </li>
     *      <li> concatenate the string with "DATABASE_" </li>
     *  </ul> 
     * @param sSection
     * @return
     */
    public static String getSectionNameForDatabase (String sSection)
    {
      // convert the whole string to upper case
      // remove the "_" in the string
      // concatenate the string with "DATABASE_"
      String rc = sSection.toUpperCase ();
      rc = "DATABASE_" + searchAndReplaceString (rc, "_", "");
      return rc;
    }

    /** Private constructor to prevent instances of this class */
    private StringEscape() 
    {
    }
    
    /**
     *  Escape regex string.
     *  
     * @param a_sRegexString -- string to escape characters
     * @return Escaped string.
     */
    public static String escapeRegex(String a_sRegexString)
    {
      a_sRegexString = a_sRegexString.replaceAll("(\\W)","\\\\$1");
      return a_sRegexString;
    }
    
    /**
     * Escape all instances of a specific character in a string.
     * 
     * @param a_oStrings - list of strings to escape the specified character
     * @param a_cToBeEscaped - character to escape
     * @param a_cEscapeChar - escape character 
     * @return Escaped string
     */
    public static String createEscapedSeparatedString (String[] a_oStrings, char a_cToBeEscaped, char a_cEscapeChar) 
    {
      String sCharacterToEscape = "" + a_cEscapeChar + a_cToBeEscaped;
      StringBuffer oBuffer = new StringBuffer();
      for (int i=0; i<a_oStrings.length; i++)
      {
        oBuffer.append(escapeCharacters(a_oStrings[i], sCharacterToEscape, a_cEscapeChar));
        if (i != a_oStrings.length - 1) 
        {
          oBuffer.append(a_cToBeEscaped);
        }
      }
      return oBuffer.toString();
    }
    
    /**
     * Split string by specific character that can be escaped and then unescape the returned string
     * 
     * @param a_sOriginal - the string to split and unescape
     * @param a_cToBeEscaped - character to escape
     * @param a_cEscapeChar - escape character 
     * @return Unescaped and split string
     */
    public static String[] splitAndUnescapeString(String a_sOriginal, char a_cToBeEscaped, char a_cEscapeChar)
    {
      List oResults = new ArrayList();
      char[] acChars = a_sOriginal.toCharArray();
      final int START = 0;
      int iState = START;
      StringBuffer oBuffer = new StringBuffer();
      for (int i=0; i<acChars.length; i++)
      {
        // Grab the current character and peek at the next one (don't modify the index)
        char cCurrent = acChars[i];
        char cNext = (i + 1 < acChars.length) ? acChars[i+1] : 0;
        
        if (cCurrent == a_cEscapeChar)
        {
          if (cNext == a_cToBeEscaped)
          {
            oBuffer.append(a_cToBeEscaped);
            i++;
          }
          else if (cNext == a_cEscapeChar)
          {
            oBuffer.append(a_cEscapeChar);
            i++;
          }
        }
        else if (cCurrent == a_cToBeEscaped)
        {
          oResults.add(oBuffer.toString());
          oBuffer.setLength(0);
        }
        else
        {
          oBuffer.append(cCurrent);
        }
      }
      oResults.add(oBuffer.toString());
      return (String[]) oResults.toArray(new String[oResults.size()]);
    }

    /**
     * This method escapes the characters '%', '_', '[' and ']' by surrounding each of
     * them with square brackets, e.g. '%' becomes '[%]', as that's the escape syntax in sybase.
     * @param source the source string to be escaped.
     * @return a new representation of the source string <tt>source</tt> that 
     *         prevents these characters from being interpreted as SQL special characters by
     *         sybase.
     */
    public static String escapeSybaseSpecialChars (String source)
    {
        return REGEXP_SYBASE_SPECIAL_CHARS.matcher(source).replaceAll("[$0]");
    }
    
    /**
     * Escape text used for RTF.
     * 
     * @param text
     * @return
     */
    public static String escapeRtf (String text)
    {
        String backslash = String.valueOf('\\');
        return text.replace(backslash, backslash + backslash).replace("{", backslash + "{").replace("}", backslash + "}");
    }

    /**
     * Escape text used for RTF. Additionally, this wraps each line of the specified text
     * in an RTF paragraph.
     * @param text the text to escape
     * @return escaped with newlines replaced
     */
    public static String escapeRtfAndConvertNewLinesIntoRtfParagraphs (String text)
    {
        text = escapeRtf(text);
        StringBuffer escapedText = new StringBuffer();
        String backslash = String.valueOf('\\');
        List<String> lines = StringSplit.split(text, "\n", false, false);
        for (String line : lines)
        {
            escapedText.append("{" + backslash + "pard ").append(line).append(" " + backslash + "par}");
        }
        return escapedText.toString();
    }

}
