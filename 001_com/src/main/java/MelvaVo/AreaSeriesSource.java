/*
 * Keeps a set of series keyed by series instance UID and holds one view reference on each series
 * while it is in the set. Map access is synchronized on the instance, but references are released
 * and the listener is called outside the lock. add notifies the listener only when it stored
 * something. remove and removeAllExcept notify it whether or not anything was removed, and
 * removeByKey never notifies it. getStudies collects the distinct patients of the held series, and
 * getSeries their distinct studies.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.Transformer;
import org.apache.commons.lang.StringUtils;

import Viewer.Util.Log;

public class AreaSeriesSource
{
	/**
	 * Maps series instance UID to series; each value carries the view reference taken when it was
	 * added.
	 */
	private final Map associations = Maps.newHashMap();

	private final AssociationListener listener;

	public AreaSeriesSource()
	{
		this(AssociationListener.noOp);
	}

	public AreaSeriesSource(AssociationListener listener)
	{
		this.listener = listener;
	}

	public final synchronized int size()
	{
		return associations.size();
	}

	public final void add(Series2 value)
	{
		if (addIfAbsent(value))
		{
			listener.onChange();
		}
	}

	/**
	 * A null series or an already held UID is refused, so each series is referenced at most once;
	 * true only when it was stored.
	 */
	private synchronized boolean addIfAbsent(Series2 value)
	{
		if ((value == null) || associations.containsKey(value.getSeriesInstanceUid()))
			return false;

		associations.put(value.getSeriesInstanceUid(), value);
		value.addViewReference();
		return true;
	}

	public final synchronized Series2 get(String seriesUid)
	{
		return (Series2) associations.get(seriesUid);
	}

	public final synchronized List getAll()
	{
		return Lists.newArrayList(associations.values());
	}

	public synchronized List getStudies()
	{
		// A HashSet, so the returned list has no defined order.
		Set studies = new HashSet();

		for (Series2 series : (List<Series2>) getAll())
		{
			PatientRecord patient = series.getPatient();
			if (!studies.contains(patient))
			{
				studies.add(patient);
			}
		}

		return new ArrayList(studies);
	}

	public synchronized List getSeries()
	{
		Set seriesSet = new HashSet();

		for (Series2 series : (List<Series2>) getAll())
		{
			Study2 studiesStudy = series.getStudy();
			if (!seriesSet.contains(studiesStudy))
			{
				seriesSet.add(studiesStudy);
			}
		}

		return new ArrayList(seriesSet);
	}

	/**
	 * Scans the distinct studies linearly for a matching study UID; null when none matches.
	 */
	public Study2 findSeries(String studyUid)
	{
		for (Study2 aSeries : (List<Study2>) getSeries())
		{
			if (aSeries.getStudyUid().equals(studyUid))
			{
				return aSeries;
			}
		}

		return null;
	}

	public List filterSeries(Collection sopClasses)
	{
		Predicate select = new StudyUidPredicate(this, sopClasses);

		return CollectionUtilities.filter(getSeries(), select);
	}

	public final void remove(Series2 variable)
	{
		if (variable == null)
			return;

		removeByKey(variable.getSeriesInstanceUid());
		listener.onChange();
	}

	/**
	 * An absent key changes nothing; the reference is released only after the lock is left.
	 */
	public final void removeByKey(String key)
	{
		Series2 variable = null;

		synchronized (this)
		{
			variable = (Series2) associations.get(key);

			associations.remove(key);
		}

		if (variable != null)
		{
			variable.removeViewReference();
		}
	}

	/**
	 * except holds UIDs to keep; null keeps none, which is how clear empties the set.
	 */
	public final void removeAllExcept(Collection except)
	{
		List allRemoved = Lists.newArrayList();

		synchronized (this)
		{
			Iterator iterator = associations.entrySet().iterator();

			while (iterator.hasNext())
			{
				Map.Entry entry = (Map.Entry) iterator.next();
				Series2 value = (Series2) entry.getValue();

				if ((except != null) && except.contains(value.getSeriesInstanceUid()))
				{
					continue; // keep this series
				}

				allRemoved.add(value);
				iterator.remove();
			}
		}

		for (Series2 entry : (List<Series2>) allRemoved)
		{
			entry.removeViewReference();
		}

		listener.onChange();
	}

	public final void clear()
	{
		removeAllExcept(null);
	}

	protected void finalize() throws Throwable
	{
		if (associations.size() > 0)
		{
			// better late than never
			clear();

			DebugManager.getDefault().printError("AssociatedSeriesSet is not empty at finalize: potential reference leakage");
		}

		super.finalize();
	}

	public void dump()
	{
		Log.debug("Dump of all data in AssociatedSeriesSet:\n");
		// Each series becomes a line of text; the lines are sorted and logged together.
		Transformer transform = new SeriesDumpTransformer(this);
		List allSeries = CollectionUtilities.collect(getAll(), transform);
		Collections.sort(allSeries);
		Log.debug(StringUtils.join(allSeries.iterator(), "\n"));
	}
}
