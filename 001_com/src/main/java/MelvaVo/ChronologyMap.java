/*
 * Maps chronology tags to studies, keeping keys in insertion order. Constructors build the map
 * from one tag, a current study plus priors, or another model; priors get slot tags p+0, p+1 and
 * so on, plus an oldest entry, through fromSeriesList. withStudy and merge copy the entries into a
 * new instance rather than editing this one.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChronologyMap implements StudyModel
{
	public static final StudyModel EMPTY = new ChronologyMap(Collections.EMPTY_MAP);

	private final Map entries;

	public ChronologyMap(ChronologyTag tag, Study2 study)
	{
		this(CollectionUtilities.finalLinkedHashMap(tag, study));
	}

	public ChronologyMap(Map entries)
	{
		this.entries = CollectionUtilities.finalLinkedHashMap(entries);
	}

	public ChronologyMap(Study2 current, Study2 supplementary)
	{
		this(current, CollectionUtilities.finalList(new Study2[]{supplementary}));
	}

	/**
	 * The current study is put after the prior slots, so it comes last in key order: two priors
	 * give p+0, p+1, oldest, current.
	 */
	public ChronologyMap(Study2 current, List priors)
	{
		this(withCurrent(current, priors));
	}

	private static Map withCurrent(Study2 current, List priors)
	{
		Map m = fromSeriesList(priors);
		m.put(ChronologyTags.CURRENT, current);
		return m;
	}

	public ChronologyMap(StudyModel model)
	{
		Map seriesMap = new LinkedHashMap();
		for (ChronologyTag tag : (List<ChronologyTag>) model.getSeriesList())
			seriesMap.put(tag, model.getStudyFor(tag));

		this.entries = CollectionUtilities.finalLinkedHashMap(seriesMap);
	}

	public List getSeriesList()
	{
		return new ArrayList(entries.keySet());
	}

	public Study2 getStudyFor(ChronologyTag chronologyTag)
	{
		return (Study2) (entries.get(chronologyTag));
	}

	public Study2 getStudy()
	{
		return getStudyFor(ChronologyTags.CURRENT);
	}

	/**
	 * A HashSet drops duplicates, such as the study held under both p+0 and oldest when there is
	 * one prior, and nulls are skipped before sorting.
	 */
	public List getStudies()
	{
		Set s = new HashSet();
		for (Study2 series : (Collection<Study2>) entries.values())
		{
			if (series != null)
				s.add(series);
		}
		return CollectionUtilities.sort(s);
	}

	public List getChildren()
	{
		return priorsOf(this);
	}

	public StudyModel withStudy(ChronologyTag chronologyTag, Study2 study)
	{
		Map newMap = new LinkedHashMap(entries);
		newMap.put(chronologyTag, study);
		return new ChronologyMap(newMap);
	}

	/**
	 * Tags from the other model overwrite matching entries in place, and tags new to this map are
	 * appended in ChronologyTags.comparator() order: current, then p+0, and so on, then oldest,
	 * with month tags last.
	 */
	public StudyModel merge(StudyModel other)
	{
		Map newMap = new LinkedHashMap(entries);
		List otherSeriesList = CollectionUtilities.sort(other.getSeriesList(), ChronologyTags.comparator());
		for (ChronologyTag t : (List<ChronologyTag>) otherSeriesList)
		{
			newMap.put(t, other.getStudyFor(t));
		}
		return new ChronologyMap(newMap);
	}

	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		for (ChronologyTag tag : (Set<ChronologyTag>) entries.keySet())
		{
			buffer.append(tag.getTag());
			buffer.append(":");
			buffer.append(getStudyFor(tag) != null ? Study2.describeStudy(getStudyFor(tag)) : "null");
			buffer.append("\n");
		}
		return buffer.toString();
	}

	public static StudyModel single(Study2 current)
	{
		return new ChronologyMap(ChronologyTags.CURRENT, current);
	}

	/**
	 * Keeps studies whose tag passes isPrior, so current and most-recent are left out while oldest
	 * and month tags count; nulls and duplicates are dropped.
	 */
	private static List priorsOf(StudyModel studyModel)
	{
		Set s = new HashSet();
		for (ChronologyTag tag : (List<ChronologyTag>) studyModel.getSeriesList())
		{
			if (ChronologyTags.isPrior(tag))
			{
				Study2 c = studyModel.getStudyFor(tag);
				if (c != null)
					s.add(c);
			}
		}
		return CollectionUtilities.sort(s);
	}

	/**
	 * Sorts the input and keeps at most RECENT_LIMIT studies. Three studies s0, s1, s2 after
	 * sorting give p+0 to s0, p+1 to s1, p+2 to s2 and oldest to s2; with sixty, oldest takes the
	 * fiftieth. Null or empty input yields an empty map.
	 */
	public static Map fromSeriesList(List seriesList)
	{
		if (seriesList == null || seriesList.isEmpty())
			return new LinkedHashMap();

		int seriesCount = Math.min(seriesList.size(), ChronologyTags.RECENT_LIMIT);

		List allChronology = tagsUpTo(seriesCount);
		Map starter = new LinkedHashMap();
		List sorted = CollectionUtilities.sort(seriesList);

		for (int i = 0; i < seriesCount; i++)
			starter.put(allChronology.get(i), sorted.get(i));

		starter.put(ChronologyTags.OLDEST, sorted.get(seriesCount - 1));
		return starter;
	}

	private static List tagsUpTo(int index)
	{
		List arr = new ArrayList();
		for (int i = 0; i < index; i++)
			arr.add(ChronologyTags.recentTag(i));
		return arr;
	}

	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((entries == null) ? 0 : entries.hashCode());
		return result;
	}

	/**
	 * Equality depends only on the entries map, and map equality ignores key order.
	 */
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final ChronologyMap other = (ChronologyMap) obj;
		if (entries == null)
		{
			if (other.entries != null)
				return false;
		}
		else if (!entries.equals(other.entries))
			return false;
		return true;
	}
}
