/*
 * Realizes a dynamic mammography step in three passes over the same study model. First the
 * protocol's other steps are realized, with catch-all steps removed, so that the results show
 * which current views and which current non-mammography rules are already taken. Leftover current
 * mammography views are sorted and paired, then built into a CompositeStep that is realized with
 * an always-true predicate. Current datasets whose view is unknown, and which none of those rules
 * match, become padded rows of series slots built directly as RealizedSteps. Both groups take the
 * dynamic step's index as their weight and are returned in that order, views first.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.Grid;
import Viewer.Layout.GridSize;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.datamodels.dicom.mammography.MammographyViewUtils;
import com.syrobex.viewer.layout.protocol.CompositeStep;
import com.syrobex.viewer.layout.protocol.DynamicProtocolStep;
import com.syrobex.viewer.layout.protocol.DynamicStepId;
import com.syrobex.viewer.layout.protocol.MonitorLayout;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.ProtocolRealizer;
import com.syrobex.viewer.layout.protocol.ProtocolSelection;
import com.syrobex.viewer.layout.protocol.ProtocolSequenceFactory;
import com.syrobex.viewer.layout.protocol.ProtocolStep2;
import com.syrobex.viewer.layout.protocol.RealizedStep;
import com.syrobex.viewer.layout.protocol.StepProcessor;
import com.syrobex.viewer.layout.protocol.ViewDescriptor;
import com.syrobex.viewer.layout.protocol.ViewSelectionUtils;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.SeriesDatasetType;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.mammography.MammographyLayoutDefinition;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewDataSetType;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewEntry;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewLayouts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Dynamically lays out the views of the current mammography study.
 * 
 * Current mammography views not used by other steps are laid out in pairs, then current
 * datasets with an unknown view that no other step matches are laid out in padded rows.
 */
public class MammographyLayoutBuilder implements StepProcessor {

	/**
	 * Passed to ProtocolRealizer.realizeAll for the protocol's own steps; the generated
	 * paired-view step is realized with Predicates.alwaysTrue instead.
	 */
	private final Predicate filter;

	/**
	 * One-by-one grid used when realizing the protocol's own steps and for every slot of the
	 * padded rows.
	 */
	private static final Grid DEFAULT_GRID = new Grid(1, 1);

	/**
	 * Slots per generated row: a pair of views, or two datasets of unknown view.
	 */
	private static final int GROUP_SIZE = 2;

	public MammographyLayoutBuilder(Predicate predicate)
    {
        // The predicate must not be null; it is passed to ProtocolRealizer when the protocol's own
        // steps are resolved.
        filter = Preconditions.checkNotNull(predicate);
    }

	/**
	 * Only the dynamic step's orientation and index are read; the list of steps, minus its
	 * catch-all steps, decides which views and datasets remain to be laid out.
	 */
	@Override
	public List<RealizedStep> realize(List steps, ProtocolStep2 step, StudyModel model,
			DatasetInspectorProvider datasetInspectorProvider, ControlFileLookup controlFileLookup) {
		// Throws ClassCastException unless the step is a DynamicProtocolStep.
		DynamicProtocolStep dynamicStep = (DynamicProtocolStep) step;
		// Catch-all steps are dropped before realizing, so they are neither realized nor counted
		// when used views and rules are collected.
		List<ProtocolStep2> parsedSteps = removeCatchAll(steps);
		return layoutGroups(
				parsedSteps,
				model,
				datasetInspectorProvider,
				controlFileLookup,
				GROUP_SIZE,
				dynamicStep.getOrientation(),
				dynamicStep.getIndex(),
				filter);
	}

	/**
	 * A view counts as used when some CURRENT item of a realized step has a
	 * MammographyViewDataSetType with that view; the set absorbs duplicates across steps.
	 */
	private static Collection<MammographyViewEntry> collectCandidates(List<RealizedStep> steps, DatasetInspectorProvider datasetInspectorProvider, Study2 currentStudy) {
		Set<MammographyViewEntry> usedViews = new HashSet<MammographyViewEntry>();
		for (RealizedStep step : steps) {
			for (ProtocolItem2 item : (List<ProtocolItem2>) ViewSelectionUtils.flattenSeries(step)) {
				if (item.getChronologyTag() == ChronologyTags.CURRENT && item.getDatasetType() instanceof MammographyViewDataSetType) {
					usedViews.add(new MammographyViewEntry(((MammographyViewDataSetType) item.getDatasetType()).getView(), item.getChronologyTag()));
				}
			}
		}
		List<Study2> studies = CollectionUtilities.finalList(currentStudy);
		Collection<MammographyViewEntry> candidates = MammographyUtils.collectViews(studies, datasetInspectorProvider);
		// Whatever MammographyUtils.collectViews finds for the current study stays a candidate
		// unless it is in usedViews.
		return CollectionUtilities.removeAll(candidates, usedViews);
	}

	private static List<ProtocolStep2> removeCatchAll(List<ProtocolStep2> step) {
		List<ProtocolStep2> filteredSteps = new ArrayList<ProtocolStep2>();
		for (ProtocolStep2 protocolStep : step) {
			if (protocolStep instanceof DynamicProtocolStep &&
					((DynamicProtocolStep) protocolStep).getStepId() == DynamicStepId.MAMMOGRAPHY_CATCH_ALL) {
				continue;
			}
			filteredSteps.add(protocolStep);
		}
		return filteredSteps;
	}
	private static List<RealizedStep> layoutGroups(
					List<ProtocolStep2> steps, StudyModel studyModel,
					DatasetInspectorProvider datasetInspectorProvider,
					ControlFileLookup controlFileLookup,
					int groupSize,
					AnatomicalOrientation anatomicalOrientation,
					int dynamicStepIndex,
					Predicate filter) {

		Study2 currentStudy = studyModel.getStudy();
		// The steps must be realized first, because collectCandidates and findUnmatchedDatasets
		// read the used views and rules from these results.
		List<RealizedStep> layoutSteps = ProtocolRealizer.realizeAll(steps, studyModel, datasetInspectorProvider, controlFileLookup, DEFAULT_GRID, filter);

		Collection<MammographyViewEntry> candidates = collectCandidates(layoutSteps, datasetInspectorProvider, currentStudy);
		List<MammographyViewEntry> sortedViews = sortAndPair(candidates);

		List<RealizedStep> unpaired = new ArrayList<RealizedStep>();
		// When there are no leftover views, no composite step is built or realized.
		if (!sortedViews.isEmpty()) {
			CompositeStep pairedMammographyItems = createGridLayout(sortedViews, anatomicalOrientation, dynamicStepIndex, groupSize);
			// Realized against the same step list with an always-true predicate, so the stored
			// filter does not apply to the generated pairs.
			List<RealizedStep> catchAllResults = ProtocolRealizer.realizeStep(steps, pairedMammographyItems, studyModel, datasetInspectorProvider,
					controlFileLookup, new Grid(1, 1), Predicates.alwaysTrue());
			unpaired.addAll(catchAllResults);
		}

		List<ImageDataset> remainingUnknowns = findUnknownViewDatasets(CollectionUtilities.finalList(currentStudy));
		// Datasets that some current non-mammography rule matches are removed, so only unknowns
		// that no realized step would show get padded rows.
		remainingUnknowns.removeAll(findUnmatchedDatasets(layoutSteps,
				remainingUnknowns, currentStudy, datasetInspectorProvider,
				controlFileLookup));
		List<DatasetType> datasetTypes = new ArrayList<DatasetType>();
		for (ImageDataset dataset : remainingUnknowns) {
			datasetTypes.add(new SeriesDatasetType(dataset));
		}
		if (!datasetTypes.isEmpty()) {
			unpaired.addAll(createPaddedRows(datasetTypes, dynamicStepIndex, groupSize));
		}
		return unpaired;
	}

	/**
	 * Keeps each flattened series whose inspected mammography view code is UNKNOWN, in the order
	 * flattenSeriesList returns them.
	 */
	private static List<ImageDataset> findUnknownViewDatasets(
			List<? extends Study2> currentStudy) {
		List<ImageDataset> flattenSeries = ViewSelectionUtils.flattenSeriesList(currentStudy);
		List<ImageDataset> unknowns = new ArrayList<ImageDataset>();
		for (ImageDataset imageDataset : flattenSeries) {
			if (DatasetInspectors.getMammographyView(new DatasetInspector(imageDataset)).getView() == MammographyViewCode.UNKNOWN) {
				unknowns.add(imageDataset);
			}
		}
		return unknowns;
	}

	/**
	 * Returns the unknowns that match at least one rule; the inspector context is fetched once for
	 * the study and reused for every dataset.
	 */
	private static List<ImageDataset> findUnmatchedDatasets(
            List<RealizedStep> layoutSteps,
			List<ImageDataset> unknowns, Study2 currentStudy,
			DatasetInspectorProvider datasetInspectorProvider,
			ControlFileLookup controlFileLookup) {
		List<ImageDataset> unmatched = new ArrayList<ImageDataset>();
		Collection context = datasetInspectorProvider.getInspectorContext(currentStudy);
		List<ProtocolItem2> flattenSeries = collectNonMammoRules(layoutSteps);
		for (ImageDataset imageDataset : unknowns) {
			DatasetInspector datasetInspector = new DatasetInspector(imageDataset);
			if (anyMatches(flattenSeries, datasetInspector, context, controlFileLookup)) {
				unmatched.add(imageDataset);
			}
		}
		return unmatched;
	}

	private static boolean anyMatches(List<ProtocolItem2> flattenSeries,
			DatasetInspector datasetInspector,
			Collection context,
			ControlFileLookup controlFileLookup) {
		for (ProtocolItem2 protocolItem : flattenSeries) {
			if (protocolItem.matches(datasetInspector, context, controlFileLookup, false)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Gathers CURRENT items whose dataset type is not a MammographyViewDataSetType, from every
	 * realized step.
	 */
	private static List<ProtocolItem2> collectNonMammoRules(List<RealizedStep> layoutSteps) {
		List<ProtocolItem2> nonMammoRules = new ArrayList<ProtocolItem2>();
		for (RealizedStep protocolStep : layoutSteps) {
			for (ProtocolItem2 protocolItem : (List<ProtocolItem2>) ViewSelectionUtils.flattenSeries(protocolStep)) {
				if (protocolItem.getChronologyTag() == ChronologyTags.CURRENT && !(protocolItem.getDatasetType() instanceof MammographyViewDataSetType)) {
					nonMammoRules.add(protocolItem);
				}
			}
		}
		return nonMammoRules;
	}

	/**
	 * Sorts with MammographyViewComparator, then walks adjacent entries, taking two at a time when
	 * their views are equal apart from laterality. All pairs come first, followed by the entries
	 * left single.
	 */
	private static List<MammographyViewEntry> sortAndPair(Collection<MammographyViewEntry> entries) {

		List<MammographyViewEntry> sorted = new ArrayList<MammographyViewEntry>(entries);
		Collections.sort(sorted, viewComparator());

		List<MammographyViewEntry> paired = new ArrayList<MammographyViewEntry>();
		List<MammographyViewEntry> unpaired = new ArrayList<MammographyViewEntry>();

		int index = 0;
		// For example, sorted [A-R, A-L, B-R, C-R, C-L], where same letters match: A is paired and
		// the index moves to 2; B-R does not match C-R, so it is left unpaired and the index moves
		// to 3; C is paired and the index moves to 5. The result is A-R, A-L, C-R, C-L, B-R.
		while (index < (sorted.size() - 1)) {
			final MammographyViewEntry viewA = sorted.get(index);
			final MammographyViewEntry viewB = sorted.get(index + 1);
			if(MammographyViewUtils.equalsIgnoreLaterality(viewA.getView(), viewB.getView())) {
				paired.add(viewA);
				paired.add(viewB);
				index += 2;
			} else {
				unpaired.add(viewA);
				index++;
			}
		}
		// Picks up a final entry the loop never reached. With [A, B, C] and no matches, the index
		// stops at 2, so C is added. An empty list gives -1 on the right and adds nothing.
		if(index == (sorted.size() - 1)) {
			unpaired.add(sorted.get(index));
		}

		List<MammographyViewEntry> results = new ArrayList<MammographyViewEntry>(paired);
		results.addAll(unpaired);
		return results;
	}

	/**
	 * Returns a new comparator on each call.
	 */
	public static Comparator<MammographyViewEntry> viewComparator() {
		return new MammographyViewComparator();
	}

	/**
	 * Pads the views to a multiple of groupSize with unpairedBlank entries. Each group becomes a 1
	 * x groupSize layout definition, and that definition is converted to a step carrying the given
	 * weight.
	 */
	private static CompositeStep createGridLayout(List<MammographyViewEntry> views, AnatomicalOrientation orientation, int weight, int groupSize) {

		List<MammographyViewEntry> paddedMammographyItems = new ArrayList<MammographyViewEntry>(views);
		int itemCount = views.size();
		int requiredPadding = 0;
		// Five views with a group size of 2 give 5 % 2 = 1, so one blank is added, making six
		// entries.
		if ((itemCount % groupSize) != 0) {
			requiredPadding = groupSize - (itemCount % groupSize);
		}
		for (int i = 0; i < requiredPadding; i++) {
			paddedMammographyItems.add(MammographyViewLayouts.unpairedBlank);
		}

		List<MammographyLayoutDefinition> layouts = new ArrayList<MammographyLayoutDefinition>();
		// Looping to the unpadded count still reaches the padded tail. With five views, i takes 0,
		// 2 and 4, and subList(4, 6) holds the fifth view and the blank.
		for (int i = 0; i < itemCount; i += groupSize) {
			List<MammographyViewEntry> subList = paddedMammographyItems.subList(i, i + groupSize);
			layouts.add(MammographyLayoutDefinition.create(new GridSize(1, groupSize), subList, Collections.EMPTY_SET));
		}

		ProtocolSequenceFactory protocolFactory = ProtocolSequenceFactory.create(orientation);
		List<ProtocolStep2> protocolSteps = new ArrayList<ProtocolStep2>();
		for (MammographyLayoutDefinition layoutDefinition : layouts) {
			protocolSteps.add(protocolFactory.convertStep(layoutDefinition, weight));
		}

		return new CompositeStep(protocolSteps);
	}

	/**
	 * Each row is one RealizedStep of groupSize single-cell slots, all carrying the dynamic step's
	 * weight.
	 */
	private static List<RealizedStep> createPaddedRows(List<DatasetType> datasets, int weight, int groupSize) {
		// Three datasets with a group size of 2 need one blank slot, built from unpairedBlank's
		// view.
		int requiredPadding = paddingFor(groupSize, datasets.size());
		List<DatasetType> paddedItems = new ArrayList<DatasetType>(datasets);
		for (int i = 0; i < requiredPadding; i++) {
			paddedItems.add(new MammographyViewDataSetType(MammographyViewLayouts.unpairedBlank.getView()));
		}

		List<RealizedStep> protocolSteps = new ArrayList<RealizedStep>();
		for (int i = 0; i < paddedItems.size(); i += groupSize) {
			List<DatasetType> subList = paddedItems.subList(i, i + groupSize);

			Map<ProtocolItem2, Integer> weights = new HashMap<ProtocolItem2, Integer>();
			List<ProtocolSelection> slotDefinitions = new ArrayList<ProtocolSelection>();
			for (DatasetType dataType : subList) {
				ProtocolItem2 viewDescriptor = ViewDescriptor.create(dataType, ChronologyTags.CURRENT,
						false, DEFAULT_GRID);
				slotDefinitions.add(new MonitorLayout(
						DEFAULT_GRID,
						CollectionUtilities.finalList(viewDescriptor)));
				// Only real series slots get a weight of 1, so the padding slots have no entry in
				// the map.
				if (dataType instanceof SeriesDatasetType) {
					weights.put(viewDescriptor, Integer.valueOf(1));
				}
			}
			Set modality = Collections.EMPTY_SET;
			protocolSteps.add(new RealizedStep(slotDefinitions, modality, weight, weights));
		}

		return protocolSteps;
	}

	/** Number of items needed to fill up the last group of {@code n} items. */
	private static int paddingFor(int groupSize, int n) {
		// For example, paddingFor(2, 3) is (2 - 1) % 2 = 1, and paddingFor(2, 4) is (2 - 0) % 2 =
		// 0. The outer modulo turns a full group into no padding.
		return ((groupSize - n % groupSize) % groupSize);
	}
}
