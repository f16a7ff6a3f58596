/*
 * Realizes a CompositeStep by passing each sub-step, in order, to ProtocolRealizer.realizeStep
 * with the grid and predicate fixed at construction. The realized steps from all sub-steps are
 * joined into one list.
 */
package com.syrobex.viewer.layout.protocol;

import MelvaVo.ControlFileLookup;
import MelvaVo.DatasetInspectorProvider;
import MelvaVo.StudyModel;

import Viewer.Layout.Grid;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CompositeStepRealizer implements StepProcessor {
	private final Grid grid;
	private final Predicate predicate;

	public CompositeStepRealizer(Grid grid, Predicate predicate) {
		// The grid is copied, and a null grid or predicate throws NullPointerException.
		this.grid = Preconditions.checkNotNull(grid).copy();
		this.predicate = Preconditions.checkNotNull(predicate);
	}

	public List realize(List chosenCandidateSteps, CompositeStep step, StudyModel studyModel,
			DatasetInspectorProvider provider, ControlFileLookup lookup) {
		List result = new ArrayList();

		for (Iterator i = step.getSteps().iterator(); i.hasNext();) {
			ProtocolStep2 subStep = (ProtocolStep2) i.next();

			// Every sub-step sees the same chosenCandidateSteps list, and the results keep
			// sub-step order.
			result.addAll(ProtocolRealizer.realizeStep(chosenCandidateSteps, subStep, studyModel, provider, lookup, grid, predicate));
		}

		return result;
	}

	@Override
	public List realize(List chosenCandidateSteps, ProtocolStep2 step, StudyModel studyModel,
			DatasetInspectorProvider provider, ControlFileLookup lookup) {
		return realize(chosenCandidateSteps, (CompositeStep)step, studyModel, provider, lookup);
	}
}
