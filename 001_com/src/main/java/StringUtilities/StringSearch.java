/*
 * Static text helpers: a whole-word search that needs whitespace or a string edge on both sides of
 * a match, and a regex match counter, which also counts double-quoted phrases.
 */
package StringUtilities;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class StringSearch 
{
	public static boolean isWhitespace(char ch)
	{
		return Character.isWhitespace(ch);
	}
	
	public static int containsWord(String text, String word)
	{
		// Each miss restarts indexOf one past the last hit; for "a cat" and "cat" the hit at 2 has
		// a space before it and 2+3 reaches the end, so it returns 2.
		for (int position = -1; position < text.length() && (position = text.indexOf(word, position + 1)) >= 0;)
			if ((position == 0 || isWhitespace(text.charAt(position - 1))) &&
					(position + word.length() >= text.length() || isWhitespace(text.charAt(position + word.length()))))
			{
				return position;
			}
			
		return -1;
	}
	
	public static int getNumberOfQuotedPhrases(String s)
	{
		return getNumberOfOccurences(s, "\"[^\"]*\"");
	}
	
	public static int getNumberOfOccurences(String s, String regex)
	{
		if(StringUtils.isBlank(s))
			return 0;
		Matcher m = Pattern.compile(regex).matcher(s);
		
		int occurences = 0;
		while (m.find()) 
		{
			occurences++;
		}
		return occurences;
	}
}
