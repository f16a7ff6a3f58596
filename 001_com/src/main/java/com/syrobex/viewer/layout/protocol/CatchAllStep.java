/*
 * Builds the protocol step that shows the current study's images not placed by any other step.
 * collectDatasets starts from the study's images without reslices. It then removes every dataset
 * matched when all non-catch-all steps are realized against this step's grid. layoutSequences
 * turns the remaining datasets into protocol rows sized to fill the grid one full row at a time.
 */
package com.syrobex.viewer.layout.protocol;

import DataStructures.CollectionUtilities;

import MelvaVo.ControlFileLookup;
import MelvaVo.DatasetInspectorProvider;
import MelvaVo.StudyModel;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.Grid;
import Viewer.Layout.ProtocolLayouts;
import Viewer.Util.Log;
import Viewer.View3D.Fovia.FoviaReconstruction;

import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CatchAllStep extends AbstractProtocolBuilder {
	/**
	 * This is the copy made in the constructor, not the caller's instance.
	 */
	private final Grid grid;

	public CatchAllStep(Grid grid) {
		this.grid = grid.copy();
	}

	@Override
	protected Collection collectDatasets(List steps, StudyModel studyModel,
			DatasetInspectorProvider provider, ControlFileLookup lookup) {
		// Candidates are the current study's non-reslice images; anything another step matched is
		// removed from them.
		return CollectionUtilities.removeAll(withoutReslices(ViewSelectionUtils.getImagesForSeries(ProtocolLayouts.currentStudy(studyModel))),
				collectMatchingDatasets(steps, studyModel, provider, lookup, grid));
	}

	@Override
	protected List layoutSequences(List steps, StudyModel studyModel,
			DatasetInspectorProvider provider, ControlFileLookup lookup, int gridCols, int maxRows) {
		// The timing is used only for the debug message below.
		long currentTimeMillis = System.currentTimeMillis();
		Collection datasets = collectDatasets(steps, studyModel, provider, lookup);
		DebugUtilities.printDebug("CatchAllStepRealizer" + "  takes " + (System.currentTimeMillis() - currentTimeMillis) + " ms to get datasets to be displayed");
		// With no leftover images this step adds no rows.
		if (datasets.isEmpty()) {
			return ImmutableList.of();
		}
		List presets = toDatasetTypes(datasets);
		// rowSizes supplies one entry per needed row, each equal to the grid's leaf count.
		return createProtocolRows(presets, maxRows, 1, rowSizes(presets.size(), grid.leafCount()), grid);
	}

	/**
	 * Returns one copy of cols per row needed to hold subCount items. For example, 7 items with 3
	 * columns run i = 7, 4, 1 and give [3, 3, 3]. A subCount of zero or less gives an empty list,
	 * and cols must be positive for the loop to end.
	 */
	private static List rowSizes(int subCount, int cols) {
		List result = Lists.newArrayList();

		for (int i = subCount; i > 0; i -= cols) {
			result.add(Integer.valueOf(cols));
		}

		return result;
	}

	private static Set collectMatchingDatasets(List steps, StudyModel studyModel,
			DatasetInspectorProvider provider, ControlFileLookup controlFileLookup, Grid overflowGrid) {
		// Catch-all steps are left out, so only images claimed by the other steps count as
		// matched. The always-true predicate accepts every realized step.
		List realized = ProtocolRealizer.realizeAll(withoutCatchAll(steps), studyModel, provider, controlFileLookup,
				overflowGrid, Predicates.alwaysTrue());

		Set result = Sets.newHashSet();

		for (Iterator i = realized.iterator(); i.hasNext();) {
			RealizedStep realizedStep = (RealizedStep) i.next();

			Log.trace("----Finding matching datasets for " + realizedStep);

			// Only the multimap's values, the matched datasets, are kept. A dataset matched by
			// several steps appears once in the set.
			result.addAll(((Multimap) realizedStep.match(studyModel, provider, controlFileLookup)).values());
		}

		return result;
	}

	private static List withoutCatchAll(List original) {
		List result = new ArrayList();

		for (Iterator i = original.iterator(); i.hasNext();) {
			ProtocolStep2 step = (ProtocolStep2) i.next();

			// Only a DynamicProtocolStep whose id is CATCH_ALL is dropped; every other step keeps
			// its order.
			if (step instanceof DynamicProtocolStep
					&& (DynamicStepId.CATCH_ALL == ((DynamicProtocolStep) step).getStepId())) {
				continue;
			}

			result.add(step);
		}

		return result;
	}

	/** Exclude reslice images. */
	public static List withoutReslices(List original) {
		List result = Lists.newArrayList();

		for (Iterator i = original.iterator(); i.hasNext();) {
			ImageDataset dataset = (ImageDataset) i.next();

			// Exclude FOVia reslice images
			if (FoviaReconstruction.isReslice(dataset)) {
				continue;
			}

			result.add(dataset);
		}

		return result;
	}
}
