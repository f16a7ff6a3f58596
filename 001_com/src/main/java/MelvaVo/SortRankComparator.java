/*
 * Orders chronology tags by descending sort rank from ChronologyTags.
 */
package MelvaVo;

import java.util.Comparator;

final class SortRankComparator implements Comparator
{
	public int compareTags(ChronologyTag o1, ChronologyTag o2)
	{
		int rank1 = ChronologyTags.sortRank(o1);
		int rank2 = ChronologyTags.sortRank(o2);

		// Higher rank sorts first, so current precedes p+0 and oldest comes last.
		if (rank1 < rank2)
			return 1;
		else if (rank1 == rank2)
			return 0;
		else
			return -1;
	}

	public int compare(Object o1, Object o2)
	{
		return compareTags((ChronologyTag) o1, (ChronologyTag) o2);
	}
}
