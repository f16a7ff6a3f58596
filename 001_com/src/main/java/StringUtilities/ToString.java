package StringUtilities;

import com.google.common.collect.Multimap;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class contains methods for taking various objects and returning
 * a string that shows their state.
 */
public class ToString
{


	/**
	 * The string to be used as a separator between list items by default.
	 */
	final static private String mDefaultSeparator = "|";


	/**
	 * This is the basic toString method that all others should be built
	 * upon.  This method can be called at the bottom of an override
	 * toString:
	 *   public String toString()
	 *   {
	 *     return ToString.object(this, <boolean includePackageNames >, <String extraInfo>);
	 *   }
	 *
	 * This will create a string with the name of the class and a identity
	 * has code to differentiate between other objects.  For example, "<MyClass@1a0613c>"
	 *
	 * If provided, extra information will be added to the end of this.  For example:
	 *   return ToString.object(this, true, "mName = " + mName + ", mId = " + mId);
	 * In this case the toString calls might result in:
	 *   "<MyClass@1a0613c: mName = AnotherObject@1a0613c, mId = 12>
	 */
	public static String object(Object object, boolean includePackage, String extra)
	{
		String className = object.getClass().getName();

		// Remove the package name if requested.
		if (!includePackage) {
			int lastindex = className.lastIndexOf('.'); 
			className = className.substring(lastindex+1);
		}

		// Start with the classname.
		StringBuffer result = new StringBuffer("<").append(className).append("@");

		// Add on the hash code.
		result.append(Integer.toHexString(System.identityHashCode(object)));

		// IF provided, add on the extra string
		if (extra != null)
			result.append(": ").append(extra);

		// Finish the object string.
		result.append(">");

		return result.toString();
	}

	public static String vector(List v)
	{
		return list(v, mDefaultSeparator);
	}

	public static String vector(List v, String separator)
	{
		return list(v, separator);
	}

	public static String hashtable(Map h)
	{
		return map(h);
	}

	public static String hashSet(Set s, String separator)
	{
		return set(s, separator);
	}

	public static String array(Object[] a)
	{
		return array(a, mDefaultSeparator);
	}

	public static String array(Object[] array, String separator)
	{
		if (array == null)
			return "(null array)";
		if (array.length == 0)
			return "(empty array)";

		StringBuffer result = new StringBuffer();
		
		result.append("[");
		for (int i = 0; i < array.length; i++) {
			// Each element is prefixed with its index, so ["a", null] becomes "[0:a|1:(null)]".
			result.append(i).append(":").append(objectToString(array[i]));
			if (i != array.length -1)
				result.append(separator);
		}
		result.append("]");

		return result.toString();
	}

	public static String list(List l)
	{
		return list(l, mDefaultSeparator);
	}

	public static String list(List l, String separator)
	{
		return list(l, separator, true);
	}

	public static String list(List l, String separator, boolean withIndices)
	{
		if (null == l) {
			return "(null list)";
		}

		if (0 == l.size()) {
			return "(empty list)";
		}

		StringBuffer result = new StringBuffer(4096);

		if (withIndices)
			result.append("[");

		int size = l.size();
		for (int i = 0; i < size; i++) {
			if (withIndices)
				result.append(i).append(":");
			// This calls get(i) for every index, which is linear per call on a linked list and
			// makes the loop quadratic there.
			result.append(objectToString(l.get(i)));
			if (i != size -1) {
				result.append(separator);
			}
		}

		if (withIndices)
			result.append("]");

		return result.toString();
	}

	public static String set(Set s)
	{
		return set(s, mDefaultSeparator);
	}


	public static String set(Set s, String separator)
	{
		if (null == s)
			return "(null set)";

		if (0 == s.size())
			return "(empty set)";

		StringBuffer result = new StringBuffer(4096);
		result.append("[");

		for (Iterator iter = s.iterator(); iter.hasNext(); ) {
			Object o = iter.next();
			// The order follows the set's iterator, so for a hash-based set it is not stable
			// across runs.
			result.append(objectToString(o));
			if (iter.hasNext())
				result.append(separator);
		}

		result.append("]");

		return result.toString();
	}
	
	public static String map(Map m)
	{
		if (null == m)
			return "(null map)";

		if (0 == m.size())
			return "(empty map)";

		StringBuffer result = new StringBuffer(4096);
		result.append("[\n");

		for (Iterator iter = m.keySet().iterator(); iter.hasNext(); ) {
			Object key = iter.next();
			// Keys and values are appended directly, without objectToString, so null shows as
			// "null" and an empty string shows as nothing.
			result.append(key).append(" = ").append(m.get(key)).append("\n");
		}

		result.append("]");

		return result.toString();
	}


	/**
	 * Same as map; please use map instead.
	 */
	@Deprecated
	public static String hash(Map h)
	{
		return map(h);
	}

	/**
	 * An internal function that converts an object to a string.  (An attempt to allow
	 * for a handly place to make distinctions about the best way to represent an object
	 * as a string.)
	 */
	private static String objectToString(Object object)
	{
		if (object == null)
			return "(null)";

		// Only an actual empty String matches. Other CharSequence types with length 0 fall through
		// to their own toString.
		if ("".equals(object))
			return "(empty string)";

		return object.toString();
	}

	/**
	 * Appends the value to the builder, as long as it is non-null and non-empty,
	 * along with the given prefix.
	 *
	 * @param builder the StringBuilder to append to
	 * @param prefix an optional (can be null) prefix for the value
	 * @param value the String value to be appended
	 */
	public static void appendIfNotBlank( StringBuilder builder, String prefix, String value )
	{
		if(StringCheck.isStringBlank(value))
			return;
		// A null prefix is appended as the text "null", not skipped.
		builder.append( prefix );
		builder.append( value );
	}


	/** Prints the first (maxprint) entries from the given multimap
	 * @param m The name map
	 * @param maxprint the max number of entries to print
	 */
	public static String printSubset(Multimap m, int maxprint)
	{
		return printSubset(m.entries(),maxprint);
	}

	/** Prints the first (maxprint) entries from the given map's entries
	 * @param map The name map
	 * @param maxprint the max number of entries to print
	 */
	public static String printSubset(Map map, int maxprint)
	{
		return printSubset(map.entrySet(),maxprint);
	}

	/** Prints the first (maxprint) entries from the given collection
	 * @param list The list
	 * @param maxprint the max number of entries to print
	 */
	public static String printSubset(Collection list, int maxprint)
	{
		int count = 0;
		StringBuilder result = new StringBuilder();
		// With maxprint 0 or less, the first element produces just " ... ". A null element throws
		// NullPointerException here.
		for(Object o : list)
		{
			count++;
			if(count>maxprint)
			{
				result.append(" ... ");
				break;
			}
			result.append(o.toString());
			// The separator is left off after the last element only when the whole collection
			// fits. When output is cut short, the text ends in ",  ... ".
			if(count<list.size())
				result.append(", ");
		}
		return result.toString();
	}

}
