package com.syrobex.viewer.layout.protocol;

import DataStructures.CollectionUtilities;

import MelvaVo.ControlFileLookup;
import MelvaVo.DatasetInspectorProvider;
import MelvaVo.StudyModel;

import com.google.common.base.Predicate;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.List;

/**
 * This is simply a wrapper that filters out a realized step with a predicate as per it's logic.
 */
class FilteringStepRealizer implements StepProcessor {

	private final StepProcessor delegate;
	private final Predicate filter;

	/**
	 * Instantiates a new filtering step realizer.
	 * 
	 * @param delegate The delegate StepRealizer.
	 * @param filter The predicate that should be used for filtering a realized step.
	 */
	public FilteringStepRealizer(StepProcessor delegate, Predicate filter) {
		this.delegate = delegate;
		this.filter = filter;
	}

	@Override
	public List realize(List viewGroups, ProtocolStep2 step, StudyModel studyModel,
			DatasetInspectorProvider parentModel, ControlFileLookup controlFileLookup) {

		List realized = delegate.realize(viewGroups, step, studyModel, parentModel, controlFileLookup);
		
		int originalCount = realized.size();
		// Drops the descriptors the filter rejects and keeps the order of the rest.
		List filtered = CollectionUtilities.filter(realized, filter);
		int filteredCount = filtered.size();
		 // Logs only when something was removed. For example, 5 realized and 3 kept logs a total
		 // of 2.
		 if (originalCount != filteredCount) { 
			 DebugUtilities.printTrace("A Total of " + (originalCount - filteredCount) +
					 " realized step(s) is/are filtered out from the sequence protocol."); 
		 }
		
		return filtered;
	}
}
