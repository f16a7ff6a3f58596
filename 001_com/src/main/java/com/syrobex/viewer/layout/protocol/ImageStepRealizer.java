/*
 * Realizes an ImageStep into a list of at most one RealizedStep, with one MonitorLayout per
 * selection. It first picks the chronology whose study matches the most MOST_RECENT items. For
 * each protocol item it then tries the item and its mapped views in turn, takes the first with at
 * least one matching dataset inspector, and records that count. Unmatched items still go into the
 * layout. The result is empty when there are required items and none matched. It is also empty
 * when there are no required items and no optional CURRENT item matched.
 */
package com.syrobex.viewer.layout.protocol;

import DataStructures.CollectionUtilities;
import DataStructures.Pair;

import MelvaVo.ControlFileLookup;
import MelvaVo.DatasetInspector;
import MelvaVo.DatasetInspectorProvider;
import MelvaVo.DatasetInspectors;
import MelvaVo.StudyModel;
import MelvaVo.ChronologyTag;
import MelvaVo.ChronologyTags;
import MelvaVo.Study2;

import Viewer.Layout.ProtocolLayouts;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImageStepRealizer implements StepProcessor {
	public List realizeImageStep(List chosenCandidateSteps, ImageStep step, StudyModel studyModel,
			DatasetInspectorProvider provider, ControlFileLookup lookup) {

		long currentTimeMillis = System.currentTimeMillis();
		ProtocolLayouts.currentStudy(studyModel);

		List rows = new ArrayList();

		// Required items and those that matched are counted separately. considerationCount counts
		// matched optional CURRENT items, the only other way a step qualifies.
		int requiredCount = 0;
		int satisfiedRequired = 0;
		int considerationCount = 0;

		ChronologyTag defaultChronology = findBestChronology(step, studyModel, provider, lookup);
		// Maps each placed item to its matching-inspector count, which is 0 when nothing matched.
		Map overriddenViewsMap = Maps.newHashMap();

		for (Iterator i = step.getItems().iterator(); i.hasNext();) {
			ProtocolSelection selection = (ProtocolSelection) i.next();

			List items = new ArrayList();

			for (Iterator j = selection.getProtocols().iterator(); j.hasNext();) {
				ProtocolItem2 protocol = (ProtocolItem2) j.next();

				// The item itself is tried before its mapped views.
				Pair match = findFirstMatch(protocol, step.getMappedViews(protocol),
						defaultChronology, studyModel, provider, lookup);

				ProtocolItem2 matchedOverride = (match == null) ? null : (ProtocolItem2) match.getFirst();
				int count = (match == null) ? 0 : ((Integer) match.getSecond()).intValue();

				if (protocol.isRequired()) {
					requiredCount++;
					satisfiedRequired += (matchedOverride != null) ? 1 : 0;
				} else if (matchedOverride != null && protocol.getChronologyTag() == ChronologyTags.CURRENT) {
					considerationCount++;
				}

				if (matchedOverride == null) {
					// An unmatched MOST_RECENT item is still bound to the chosen default
					// chronology. Other unmatched items are placed unchanged.
					if (protocol.getChronologyTag() == ChronologyTags.MOST_RECENT) {
						matchedOverride = applyChronologyTo(protocol, defaultChronology);
					} else {
						matchedOverride = protocol;
					}
				}

				items.add(matchedOverride);
				// Keyed by the placed item; when two placed items are equal keys, the later count
				// replaces the earlier one.
				overriddenViewsMap.put(matchedOverride, count);
			}

			rows.add(new MonitorLayout(selection.getGrid(), items));

		}

		// Examples: two required items with one matched returns the step; two required with none
		// matched returns empty; with no required items, at least one matched optional CURRENT
		// item is needed.
		if (requiredCount != 0) {
			if (satisfiedRequired == 0) {
				return ImmutableList.of();
			}
		} else if (considerationCount == 0) {
			return ImmutableList.of();
		}

		DebugUtilities.printDebug("BasicStepProtocolRealizer  takes "
				+ (System.currentTimeMillis() - currentTimeMillis) + " ms to realise step " + step.getPriority());

		// A single-element list holding all rows, the step's views and priority, and the match
		// counts.
		return CollectionUtilities.finalList(new RealizedStep[] { new RealizedStep(rows,
				step.getViews(), step.getPriority(), overriddenViewsMap) });
	}

	/**
	 * Scores each chronology by how many MOST_RECENT items match its study and returns the top
	 * scorer. Ties keep the earlier chronology, and CURRENT is returned when every score is zero.
	 * For example, scores 2, 3, 3 pick the second chronology.
	 */
	private static ChronologyTag findBestChronology(ImageStep step, StudyModel studyModel,
			DatasetInspectorProvider provider, ControlFileLookup lookup) {
		ChronologyTag result = ChronologyTags.CURRENT;
		int bestCount = 0;

		for (Iterator i = studyModel.getSeriesList().iterator(); i.hasNext();) {
			ChronologyTag chrono = (ChronologyTag) i.next();

			int count = 0;

			for (Iterator j = step.getItems().iterator(); j.hasNext();) {
				ProtocolSelection selection = (ProtocolSelection) j.next();

				for (Iterator k = selection.getProtocols().iterator(); k.hasNext();) {
					ProtocolItem2 protocol = (ProtocolItem2) k.next();

					if (protocol.getChronologyTag() != ChronologyTags.MOST_RECENT) {
						continue;
					}

					if (!matchesAnyInspector(protocol, studyModel.getStudyFor(chrono), provider, lookup)) {
						continue;
					}

					count++;
				}
			}

			if (count > bestCount) {
				bestCount = count;
				result = chrono;
			}
		}

		return result;
	}

	/**
	 * Returns the first of item and candidates with a positive count, already bound to its
	 * resolved chronology and paired with that count, or null when none match. MOST_RECENT is
	 * replaced by defaultChronology before counting.
	 */
	private static Pair findFirstMatch(ProtocolItem2 protocol, List candidates,
			ChronologyTag defaultChronology, StudyModel studyModel, DatasetInspectorProvider provider,
			ControlFileLookup lookup) {
		List possibles = Lists.newArrayList(new ProtocolItem2[] { protocol });
		possibles.addAll(candidates);

		for (Iterator i = possibles.iterator(); i.hasNext();) {
			ProtocolItem2 item = (ProtocolItem2) i.next();

			ChronologyTag chrono = item.getChronologyTag();
			if (chrono == ChronologyTags.MOST_RECENT) {
				chrono = defaultChronology;
			}

			int count = countMatches(item, studyModel.getStudyFor(chrono), provider, lookup);
			if (count > 0) {
				return Pair.newPair(applyChronologyTo(item, chrono), Integer
						.valueOf(count));
			}
		}
		return null;
	}

	private static ProtocolItem2 applyChronologyTo(ProtocolItem2 item,
			ChronologyTag defaultChronology) {
		return OverrideViewDescription.withLayout(item, defaultChronology);
	}

	private static boolean matchesAnyInspector(ProtocolItem2 item, Study2 study,
			DatasetInspectorProvider provider, ControlFileLookup lookup) {
		return countMatches(item, study, provider, lookup) > 0;
	}

	private static int countMatches(ProtocolItem2 item, Study2 aStudy,
			DatasetInspectorProvider provider, ControlFileLookup lookup) {
		// No study for the chronology counts as no match.
		if (aStudy == null) {
			return 0;
		}

		Collection ctx = provider.getInspectorContext(aStudy);
		Collection inspectors = DatasetInspectors.collectInspectors(provider, aStudy);

		// Double-oblique matching runs only when the ordinary pass finds nothing, so its count is
		// a fallback.
		int result = countMatchingInspectors(item, ctx, inspectors, lookup, false);
		if (result != 0) {
			return result;
		}

		return countMatchingInspectors(item, ctx, inspectors, lookup, true);
	}

	private static int countMatchingInspectors(ProtocolItem2 item, Collection ctx,
			Collection inspectors, ControlFileLookup lookup, boolean matchDoubleOblique) {
		int result = 0;

		for (Iterator i = inspectors.iterator(); i.hasNext();) {
			DatasetInspector inspector = (DatasetInspector) i.next();

			if (item.matches(inspector, ctx, lookup, matchDoubleOblique)) {
				result++;
			}
		}

		return result;
	}

	/**
	 * Casts to ImageStep, so a step of any other type throws ClassCastException.
	 */
	@Override
	public List realize(List chosenCandidateSteps, ProtocolStep2 step, StudyModel studyModel, DatasetInspectorProvider provider,
			ControlFileLookup lookup) {
		return realizeImageStep(chosenCandidateSteps, (ImageStep)step, studyModel, provider, lookup);
	}
}
