/*
 * Commons-collections predicate that filters Study2 elements by study UID against a collection
 * given at construction.
 */
package MelvaVo;

import java.util.Collection;

import org.apache.commons.collections.Predicate;

class StudyUidPredicate implements Predicate
{
	final Collection uids;
	final AreaSeriesSource owner;

	StudyUidPredicate(AreaSeriesSource owner, Collection studyUids)
	{
		this.owner = owner;

		this.uids = studyUids;
	}

	/**
	 * Keeps studies whose UID is in the given collection.
	 */
	public boolean evaluate(Object element)
	{
		// Elements of any other type throw ClassCastException.
		Study2 aSeries = (Study2) element;
		return uids.contains(aSeries.getStudyUid());
	}
}
