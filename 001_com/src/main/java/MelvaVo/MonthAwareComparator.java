/*
 * Orders chronology tags with month tags after all others, month tags among themselves by month
 * number, and other pairs by the wrapped comparator.
 */
package MelvaVo;

import java.util.Comparator;

final class MonthAwareComparator implements Comparator
{
	final Comparator delegate;

	MonthAwareComparator(Comparator delegate)
	{
		this.delegate = delegate;
	}

	public int compareTags(ChronologyTag arg0, ChronologyTag arg1)
	{
		boolean isMonth0 = ChronologyTags.isMonthTag(arg0);
		boolean isMonth1 = ChronologyTags.isMonthTag(arg1);

		if (isMonth0 && isMonth1)
		{
			// mo+3 against mo+12 gives -9, so fewer months come first; an unparsable month counts
			// as -1.
			return ChronologyTags.parseMonth(arg0) - ChronologyTags.parseMonth(arg1);
		}

		if (isMonth0 && !isMonth1)
		{
			return 1; // month tags sort after other tags
		}

		if (!isMonth0 && isMonth1)
		{
			return -1; // month tags sort after other tags
		}

		return delegate.compare(arg0, arg1);
	}

	public int compare(Object o1, Object o2)
	{
		return compareTags((ChronologyTag) o1, (ChronologyTag) o2);
	}
}
