package StringUtilities;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Creates new strings from a given universe that are unique and do not collide with a list of known strings.
 */
public class UniqueStringFactory
{
	private Set    mStringUniverse;
	private String mPrefix;
	private int    mSuffix = 0;

	/**
	 * Creates a new @link UniqueStringFactory that returns strings of the form "prefix[suffix]" where "prefix"
	 * is the passed-in parameter and "suffix" is an automatically generated integer.
	 */
	public UniqueStringFactory(String prefix, Collection stringUniverse)
	{
		mPrefix = prefix;
		//Make a copy that this object can read and write to
		mStringUniverse = new HashSet(stringUniverse);
	}

	/**
	 * Creates a new unique string from the universe with which the factory was constructed.
	 */
	public String createUniqueString()
	{
		boolean    isUnique = false;
		String     newString  = null;
		do {
			// The suffix keeps counting across calls and skips taken names. With universe {"a1"}
			// and prefix "a", the first two calls return "a2" and "a3".
			newString = mPrefix + (++mSuffix);
			isUnique = !mStringUniverse.contains(newString);
		} while (!isUnique);
		// Recording the result means later calls never return it again, even if the counter were
		// reset.
		mStringUniverse.add(newString);
		return newString;
	}
}
