/*
 * Interned string tag used as a study key in a chronology; equal trimmed text yields one instance,
 * which lets ChronologyTags compare tags with ==.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import java.util.HashMap;
import java.util.Map;

public final class ChronologyTag
{
	private static final Map cache = new HashMap();
	private final String tag;

	private ChronologyTag(String tag)
	{
		this.tag = tag;
		cache.put(tag, this);
	}

	public String getTag()
	{
		return tag;
	}

	public String toString()
	{
		return tag;
	}

	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((tag == null) ? 0 : tag.hashCode());
		return result;
	}

	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final ChronologyTag other = (ChronologyTag) obj;
		if (tag == null)
		{
			if (other.tag != null)
				return false;
		}
		else if (!tag.equals(other.tag))
			return false;
		return true;
	}

	/**
	 * Blank input throws; otherwise the trimmed text is looked up, so " current " returns the same
	 * object as "current", and a miss builds a tag whose constructor adds it to the cache.
	 */
	public static ChronologyTag fromString(String tag)
	{
		if (StringCheck.isStringBlank(tag))
			throw new IllegalArgumentException("Chronology tag can not be blank");

		tag = tag.trim();

		// If we have it cached, return it
		ChronologyTag hit = (ChronologyTag) cache.get(tag);
		if (hit != null)
			return hit;
		// Seems like it's a new tag, create and cache it
		return new ChronologyTag(tag);
	}
}
