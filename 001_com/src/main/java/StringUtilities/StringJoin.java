package StringUtilities;

import com.syrobex.tools.lib.PlatformUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * The methods of this class act like the {@link java.lang.String#join(CharSequence,Iterable)}
 * method.
 */
public class StringJoin
{
    /**
     * @param source
     *            a non-null string
     * @param add
     *            a non-null string
     * @return a new string made by appending <tt>add</tt> at the end of 
     *             <tt>source</tt>. Already existing appending content in 
     *             <tt>source</tt> will not be duplicated (appended twice).
     * @see java.lang.String#concat(String)
     */
    public static String appendIfMissing (String source, String add)
    {
        String result = source;
        if (!source.endsWith(add))
        {
            result = source + add;
        }
        return result;
    }

    /**
     * Method to join a string array into a string.
     * @param stringArray
     *            The array of string to join in order.
     * @param separator
     *            The string to separate the different strings.
     * @return The joined string
     */
    public static String arrayJoin (Object[] stringArray, String separator)
    {
        return arrayJoin(stringArray, separator, 0, stringArray.length);
    }

    /**
     * Method to join a partial string array into a string.
     * @param stringArray
     *            The array of string to join in order.
     * @param separator
     *            The string to separate the different strings.
     * @param startIndex
     *            The index from which to start joining in the original array.
     * @param lengthOfPortion
     *            The number of strings to join.
     * @return The joined string
     */
    public static String arrayJoin (Object[] stringArray, String separator, int startIndex, int lengthOfPortion)
    {
        StringBuffer returnValue = new StringBuffer(lengthOfPortion * 10); // size estimate 10 chars per
                                                                                                        // element
        for (int i = startIndex, n = startIndex + lengthOfPortion; i < n; i++)
        {
            returnValue.append(stringArray[i]);
            if (i < n - 1)
            {
                returnValue.append(separator);
            }
        }
        return returnValue.toString();
    }

    /** Join a list */
    public static String listJoin (List stringList, String separator)
    {
        return arrayJoin(stringList.toArray(), separator);
    }

    /** Join a dynamic list */
    public static String listJoin (List stringList, String separator, int startIndex, int lengthOfPortion)
    {
        return arrayJoin(stringList.toArray(), separator, startIndex, lengthOfPortion);
    }

    /**
     * Join a collection
     * 
     * @param collection
     * @param separator
     * @return
     */
    public static String collectionJoin (Collection collection, String separator)
    {
        return arrayJoin(collection.toArray(), separator);
    }

    /** Join a list with single quotes around entries */
    public static String quotedJoin (Collection collection, String separator)
    {
        List quotedList = new ArrayList();
        for (Iterator iter = collection.iterator(); iter.hasNext();)
        {
            String current = (String) iter.next();
            if (current != null)
            {
                quotedList.add("'" + current + "'");
            }
            else
            {
                quotedList.add("''");
            }

        }

        return StringJoin.arrayJoin(quotedList.toArray(), separator);

    }

    /** Join a vector */
    public static String vectorJoin (Vector stringVector, String separator)
    {
        return arrayJoin(stringVector.toArray(), separator);
    }

    /**
     * Joins an array of command line arguments using the proper kind of quoting for this OS.
     * 
     * @param args
     *            array of command line arguments to join
     * @return command line
     */
    public static String commandLineJoin (String[] args)
    {
        return commandLineJoin(args, (PlatformUtilities.isWindows()) ? "\"" : "'");
    }

    /**
     * Joins an array of command line arguments using the specified kind of quotes.
     * 
     * @param args
     *            array of command line arguments to join
     * @param quote
     *            to use to quote each argument.
     * @return command line
     */
    public static String commandLineJoin (String[] args, String quote)
    {
        StringBuffer cmdLineSb = new StringBuffer();
        for (int i = 0; i < args.length; i++)
        {
            if (i > 0)
            {
                cmdLineSb.append(" ");
            }
            cmdLineSb.append(quote);
            cmdLineSb.append(args[i]);
            cmdLineSb.append(quote);
        }
        return cmdLineSb.toString();
    }

    /**
     * Joins a list in such a way to fit it within the maximum number of characters as specified
     * 
     * @param preamble (optional)
     * @param list to be joined
     * @param separator
     * @param maximum
     *            number of characters that the joined objects must fit within
     * @return joined 
     */
    public static String joinToFit(String preamble, List list, String separator, int maximum)
    {
      StringBuffer result = new StringBuffer(maximum);
      if (preamble != null)
        result.append(preamble);
      if (list == null)
        return result.toString();
      if (result.length() >= maximum)
        return result.toString() + "...";
      String joined = listJoin(list, separator);
      if (list.size() > 2) // don't bother truncating list <= 2 items
      {
        // remove trailing content so everything fits within specified length
        int fitsLength = maximum - result.length();
        if (joined.length() > fitsLength)
        {
          // truncate until end at separator to prevent truncation in the middle of a token
          int separatorIndex = joined.lastIndexOf(separator, fitsLength - 1);
          if (separatorIndex == -1)
            separatorIndex = joined.indexOf(separator);
          joined = joined.substring(0, separatorIndex + 1) + " ...";
        }
      }
      result.append(joined);
      return result.toString();
    }

    private StringJoin ()
    {
        // Util class -- no instances
    }
}
