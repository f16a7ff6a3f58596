/*
 * Builds and trims StudyModel chronology maps that bind chronology tags to the current study and
 * its priors for a layout protocol. The protocol's secondary steps are walked recursively through
 * composite steps to collect the prior tags its image steps show. filterToProtocol uses these tags
 * to keep only the priors the protocol displays, and buildPriorLayout uses the month tags to pick,
 * for each one, the dated prior nearest a point that many 30-day steps before the current study.
 * buildLayout instead offers every dated study not later than the current one.
 */
package Viewer.Layout;

import DataStructures.CollectionUtilities;

import MelvaVo.ChronologyMap;
import MelvaVo.ChronologyTag;
import MelvaVo.ChronologyTags;
import MelvaVo.StudyModel;
import MelvaVo.Study2;

import com.syrobex.viewer.layout.protocol.CompositeStep;
import com.syrobex.viewer.layout.protocol.ImageStep;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.ProtocolSelection;
import com.syrobex.viewer.layout.protocol.ProtocolSequence;
import com.syrobex.viewer.layout.protocol.ProtocolStep2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProtocolLayouts
{
	/**
	 * Day range handed to PriorStudyCandidates.findPriors around each target date when searching
	 * for a month tag's study.
	 */
	private static final int WINDOW_DAYS = 30;
	/**
	 * Days per month step: a tag for month 3 aims the search 3 * 30 = 90 days before the current
	 * study date.
	 */
	private static final int STEP_DAYS = 30;

	/**
	 * Keeps CURRENT bound to its study and maps every other timeline tag to null, so the tag set
	 * survives while no prior study is assigned.
	 */
	static StudyModel emptyPriorsLayout(StudyModel timeline)
	{
		Map priorStudies = new LinkedHashMap();
		priorStudies.put(ChronologyTags.CURRENT, timeline.getStudy());

		for (ChronologyTag chronologyTag : (List<ChronologyTag>) timeline.getSeriesList())
			if (chronologyTag != ChronologyTags.CURRENT) priorStudies.put(chronologyTag, null);

		return new ChronologyMap(priorStudies);
	}

	/**
	 * Filters the priors applied to the timeline down to the priors used by the protocol.
	 *
	 * @param studyModel the applied timeline
	 * @param currentProtocol the protocol to be used
	 * @return the filtered timeline, or the given timeline unchanged if the protocol is not ready
	 */
	static StudyModel filterToProtocol(StudyModel studyModel, LayoutItem currentProtocol)
	{
		if (!currentProtocol.isReady()) return studyModel;

		// The LinkedHashSet keeps the protocol's sorted tag order and ignores the fallback prior
		// below if it is already present.
		Set allUsedSeries = new LinkedHashSet(collectSeriesKeys(currentProtocol));

		// When any step shows a prior, one fallback is also kept: MG_DEFAULT_PRIOR if the timeline
		// lists it, otherwise recentTag(0), otherwise nothing extra.
		if (hasMatchingSeries(currentProtocol))
		{
			List availableSeries = studyModel.getSeriesList();
			if (availableSeries.contains(ChronologyTags.MG_DEFAULT_PRIOR))
				allUsedSeries.add(ChronologyTags.MG_DEFAULT_PRIOR);
			else if (availableSeries.contains(ChronologyTags.recentTag(0)))
				allUsedSeries.add(ChronologyTags.recentTag(0));
		}

		Map priorStudies = new LinkedHashMap();
		priorStudies.put(ChronologyTags.CURRENT, studyModel.getStudy());

		// Each protocol tag is put with whatever getStudyFor returns for it, even when the
		// timeline does not list that tag.
		for (ChronologyTag chronologyTag : (Set<ChronologyTag>) allUsedSeries)
			priorStudies.put(chronologyTag, studyModel.getStudyFor(chronologyTag));

		return new ChronologyMap(priorStudies);
	}

	/**
	 * Filters the sorted protocol tags down to month tags and sorts them again with the same
	 * comparator.
	 */
	private static List sortedSeriesKeys(LayoutItem currentProtocol)
	{
		List monthTags = new ArrayList();
		List allSeries = collectSeriesKeys(currentProtocol);
		for (ChronologyTag tag : (List<ChronologyTag>) allSeries)
		{
			if (ChronologyTags.isMonthTag(tag)) monthTags.add(tag);
		}
		return CollectionUtilities.sort(monthTags, ChronologyTags.comparator());
	}

	static List collectSeriesKeys(LayoutItem currentProtocol)
	{
		// A protocol that is not ready gives an empty list; a ready one must be a
		// ProtocolSequence, or the cast below throws.
		if (!currentProtocol.isReady()) return Collections.emptyList();

		ProtocolSequence protocol = (ProtocolSequence) currentProtocol;
		// The HashSet merges tags repeated across steps, and the sort gives them a fixed order.
		Set result = new HashSet();
		for (ProtocolStep2 step : (List<ProtocolStep2>) protocol.getSecondarySteps())
			collectSeries(result, step);
		return CollectionUtilities.sort(result, ChronologyTags.comparator());
	}

	/**
	 * Recurses through composite steps to any depth; step types other than image and composite add
	 * nothing.
	 */
	private static void collectSeries(Set result, ProtocolStep2 step)
	{
		if (step instanceof ImageStep)
		{
			result.addAll(seriesFromStage((ImageStep) step));
		}
		else if (step instanceof CompositeStep)
		{
			CompositeStep group = (CompositeStep) step;
			for (ProtocolStep2 subStep : (List<ProtocolStep2>) group.getSteps())
				collectSeries(result, subStep);
		}
	}

	/**
	 * Keeps only tags that ChronologyTags.isPrior accepts; duplicates within a step stay here and
	 * are merged by the caller's set.
	 */
	private static List seriesFromStage(ImageStep step)
	{
		List<ChronologyTag> keys = new ArrayList();
		for (ProtocolSelection selection : (Iterable<ProtocolSelection>) step.getSelections())
			for (ProtocolItem2 item : selection.getProtocols())
			{
				ChronologyTag chronologyTag = item.getChronologyTag();
				if (ChronologyTags.isPrior(chronologyTag)) keys.add(chronologyTag);
			}
		return keys;
	}

	/**
	 * Walks the same step tree as collectSeries but stops at the first prior tag found; returns
	 * false when the protocol is not ready.
	 */
	static boolean hasMatchingSeries(LayoutItem currentProtocol)
	{
		if (!currentProtocol.isReady()) return false;

		ProtocolSequence protocol = (ProtocolSequence) currentProtocol;
		for (ProtocolStep2 step : (List<ProtocolStep2>) protocol.getSecondarySteps())
			if (hasPriorStep(step)) return true;

		return false;
	}

	private static boolean hasPriorStep(ProtocolStep2 step)
	{
		if (step instanceof ImageStep)
		{
			return hasPriorSeries((ImageStep) step);
		}
		else if (step instanceof CompositeStep)
		{
			CompositeStep group = (CompositeStep) step;
			for (ProtocolStep2 subStep : (List<ProtocolStep2>) group.getSteps())
				if (hasPriorStep(subStep)) return true;
		}
		return false;
	}

	private static boolean hasPriorSeries(ImageStep step)
	{
		for (ProtocolSelection selection : (Iterable<ProtocolSelection>) step.getSelections())
			for (ProtocolItem2 item : selection.getProtocols())
				if (ChronologyTags.isPrior(item.getChronologyTag())) return true;
		return false;
	}

	/**
	 * Fails fast with IllegalStateException when the model has no current study.
	 */
	public static Study2 currentStudy(StudyModel model)
	{
		Study2 currentStudy = model.getStudy();
		if (currentStudy == null) throw new IllegalStateException("No current study found");
		return currentStudy;
	}

	/**
	 * Tags whose window holds no dated study are left out rather than mapped to null; the map
	 * contains no CURRENT entry, and a protocol that is not ready yields an empty map.
	 */
	public static StudyModel buildPriorLayout(ProtocolSequence sequence, Study2 current, List availablePriors)
	{
		Map priors = new LinkedHashMap();

		List priorSeries = sortedSeriesKeys(sequence);
		for (ChronologyTag chronologyTag : (List<ChronologyTag>) priorSeries)
		{
			// start search from the desired date
			int monthDelta = ChronologyTags.parseMonth(chronologyTag) * STEP_DAYS;
			// Example: month tag 2 gives monthDelta 60, so the target is the day boundary 60 days
			// before the current study date.
			Date targetDate = PriorStudyCandidates.getDayBoundary(current.getStudyDate(), -monthDelta, false);

			// pick the study closest to the target date among those in range
			Study2 chosen = closestStudy(targetDate, CollectionUtilities.sort(PriorStudyCandidates.findPriors(current,
					availablePriors, targetDate, WINDOW_DAYS, false).getInDateRange()));

			if (chosen != null) priors.put(chronologyTag, chosen);
		}
		return new ChronologyMap(priors);
	}

	/**
	 * Without a current study date, every selectable study is passed on unfiltered. Otherwise null
	 * entries, the current study instance itself (compared by identity), undated studies and
	 * studies after the current date are dropped; a study on the same date is kept because only a
	 * later date fails the before check. MG_DEFAULT_PRIOR is bound to defaultStudy in both cases.
	 */
	public static StudyModel buildLayout(Study2 currentStudy, List selectableStudies, Study2 defaultStudy)
	{
		Date currentStudyDate = currentStudy.getStudyDate();
		if (currentStudyDate == null)
		{
			return new ChronologyMap(currentStudy, selectableStudies).withStudy(ChronologyTags.MG_DEFAULT_PRIOR, defaultStudy);
		}

		List priorStudies = new ArrayList();
		for (Study2 study : (List<Study2>) selectableStudies)
		{
			if (study == null) continue;
			if (study == currentStudy) continue;

			Date priorDate = study.getStudyDate();
			if (priorDate == null) continue;

			if (!currentStudyDate.before(priorDate)) priorStudies.add(study);
		}

		return new ChronologyMap(currentStudy, priorStudies).withStudy(ChronologyTags.MG_DEFAULT_PRIOR, defaultStudy);
	}

	/**
	 * Returns the dated study with the smallest absolute time difference, or null if none is
	 * dated. The strict comparison keeps the earlier list entry on a tie: for a target on Jan 31,
	 * studies on Jan 1 and Mar 2 are both 30 days away, and the first one in the sorted list wins.
	 */
	private static Study2 closestStudy(Date targetDate, List studies)
	{
		Study2 closest = null;
		long bestDelta = Long.MAX_VALUE;
		long targetTime = targetDate.getTime();

		for (Study2 candidate : (List<Study2>) studies)
		{
			Date priorDate = candidate.getStudyDate();
			if (priorDate == null) continue;
			long priorTime = priorDate.getTime();
			long delta = Math.abs(targetTime - priorTime);
			if (bestDelta > delta)
			{
				bestDelta = delta;
				closest = candidate;
			}
		}

		return closest;
	}

	private ProtocolLayouts()
	{}
}
