/*
 * Defines the named chronology tags, builds slot tags p+N and month tags mo+N, and ranks tags for
 * sorting. The static block fills the rank table once, and sortRank and the comparators read it.
 */
package MelvaVo;

import com.syrobex.lib.logging.DebugManager;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class ChronologyTags
{
	/**
	 * Slots run from 0 to 49; recentTag rejects anything outside that range, and fromSeriesList
	 * fills no more than this many.
	 */
	public static final int RECENT_LIMIT = 50;

	private static final Map SORT_ORDER = new HashMap();

	public static final String RECENT_PREFIX = "p+";
	public static final String MONTH_PREFIX = "mo+";
	public static final ChronologyTag CURRENT = ChronologyTag.fromString("current");

	public static final ChronologyTag MG_DEFAULT_PRIOR = ChronologyTag.fromString("mg-default-prior");
	public static final ChronologyTag LATEST_PRIOR = recentTag(0);
	public static final ChronologyTag OLDEST = ChronologyTag.fromString("oldest");

	public static final ChronologyTag MOST_RECENT = ChronologyTag.fromString("most-recent");
	/**
	 * Ranks fall from current (MAX_VALUE) through p+0 (MAX_VALUE - 1) to p+49 (MAX_VALUE - 50),
	 * with oldest lowest at MIN_VALUE.
	 */
	static
	{
		for (int i = 0; i < RECENT_LIMIT; i++)
		{
			ChronologyTag tag = ChronologyTags.recentTag(i);
			SORT_ORDER.put(tag, Integer.MAX_VALUE - 1 - i);
			// recent tags go after current (MAX_VALUE)
		}

		SORT_ORDER.put(CURRENT, Integer.MAX_VALUE);
		SORT_ORDER.put(OLDEST, Integer.MIN_VALUE);
		// the mg default prior has the same sort order as the latest prior
		SORT_ORDER.put(MG_DEFAULT_PRIOR, SORT_ORDER.get(LATEST_PRIOR));
	}

	/**
	 * Slot 3 gives the tag "p+3"; repeated calls return the same cached instance.
	 */
	public static ChronologyTag recentTag(int slot)
	{
		if (slot < 0)
			throw new IllegalArgumentException("Most recent index can not be negative: " + slot);
		if (slot >= RECENT_LIMIT)
			throw new IllegalArgumentException("Most recent index can not exceed " + (RECENT_LIMIT - 1) + ": " + slot);
		return ChronologyTag.fromString(RECENT_PREFIX + slot);
	}

	public static ChronologyTag monthTag(int months)
	{
		if (months < 1)
			throw new IllegalArgumentException("Month old can not be less than 1: " + months);
		return ChronologyTag.fromString(MONTH_PREFIX + months);
	}

	/**
	 * Returns true if tag is not null, is not current and is not "most-recent", which are
	 * not priors.
	 */
	public static boolean isPrior(ChronologyTag tag)
	{
		if (tag == null)
			return false;

		// Identity checks are enough because fromString hands back one instance per text.
		if (tag == CURRENT)
			return false;

		if (tag == MOST_RECENT)
			return false;

		return true;
	}

	public static boolean isMonthTag(ChronologyTag tag)
	{
		return (tag != null) && tag.getTag().startsWith(MONTH_PREFIX);
	}

	/**
	 * "mo+6" gives 6; a non-month tag gives -1, and so does text such as "mo+x", which also logs
	 * an error.
	 */
	public static int parseMonth(ChronologyTag tag)
	{
		if (!isMonthTag(tag))
			return -1;

		String monthStr = tag.getTag().substring(MONTH_PREFIX.length());
		try
		{
			return Integer.parseInt(monthStr);
		}
		catch (NumberFormatException e)
		{
			DebugManager.getDefault().printError("Unable to parse the month of the chronology tag[" + tag.getTag() + "]");
			return -1;
		}
	}

	public static Comparator comparator()
	{
		Comparator base = defaultComparator();
		return new MonthAwareComparator(base);
	}

	static Comparator defaultComparator()
	{
		return new SortRankComparator();
	}

	/**
	 * Tags absent from the table, such as month tags or most-recent, rank 0, between p+49 and
	 * oldest.
	 */
	static int sortRank(ChronologyTag tag)
	{
		Integer rank = (Integer) SORT_ORDER.get(tag);

		if (rank != null)
			return rank;

		return 0;
	}

	private ChronologyTags()
	{
	}
}
