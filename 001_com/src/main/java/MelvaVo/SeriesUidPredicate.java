package MelvaVo;

import java.util.Collection;

import org.apache.commons.collections.Predicate;

class SeriesUidPredicate implements Predicate
{
	final Collection uids;
	final AreaSeriesSource owner;

	SeriesUidPredicate(AreaSeriesSource owner, Collection sopClasses)
	{
		this.owner = owner;

		this.uids = sopClasses;
	}

	/**
	 * Keeps studies whose UID is in the given collection.
	 */
	public boolean evaluate(Object element)
	{
		Study2 aSeries = (Study2) element;
		return uids.contains(aSeries.getStudyUid());
	}
}
