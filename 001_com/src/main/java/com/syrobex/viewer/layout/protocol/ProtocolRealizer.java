package com.syrobex.viewer.layout.protocol;

import MelvaVo.ControlFileLookup;
import MelvaVo.DatasetInspectorProvider;
import MelvaVo.StudyModel;

import Viewer.Layout.Grid;

import com.google.common.base.Predicate;

import java.util.ArrayList;
import java.util.List;

/**
 * Realizes protocol steps into step descriptors.
 */
public class ProtocolRealizer {
	/**
	 * Builds the Step descriptors for all steps in a protocol.
	 *
	 * @param steps The ordered list of steps to process, also passed as the view groups.
	 * @param studyModel The study model.
	 * @param parentModel The parent model.
	 * @param lookup The control file lookup.
	 * @param gridWithAspectRatio Identifies the preferred grid structure for this protocol.
	 * @param filter A predicate that determines whether or not to process the selection.
	 * @return The list of step descriptors.
	 */
	public static List realizeAll(List steps, StudyModel studyModel,
		DatasetInspectorProvider parentModel,  ControlFileLookup lookup, Grid gridWithAspectRatio,
			Predicate filter) {

		List result = new ArrayList<>();
		// Every step receives the full steps list as its view groups. Descriptors are concatenated
		// in step order.
		for (ProtocolStep2 step: (List<ProtocolStep2>) steps) {
			result.addAll(realizeStep(steps, step, studyModel, parentModel,
					lookup, gridWithAspectRatio, filter));
		}
		return result;
	}
	
	/**
	 * Realize step.
	 * 
	 * @param viewGroups The view groups.
	 * @param step The tag of the step to process.
	 * @param studyModel The current study protocol.
	 * @param parentModel The parent dataset protocol.
	 * @param controlFileLookup The control file accessor.
	 * @param gridWithAspectRatio Identifies the grid structure and aspect ratio with which items are selected.
	 * @param filter A predicate that determines whether or not to process the selection.
	 * @return A list of descriptors.
	 */
	public static List realizeStep(List viewGroups, ProtocolStep2 step, StudyModel studyModel, 
		DatasetInspectorProvider parentModel, ControlFileLookup controlFileLookup,  Grid gridWithAspectRatio,
			Predicate filter) {

		// A new realizer is built for every step, so no state carries over between steps.
		StepProcessor realizer = getRealizer(step,  gridWithAspectRatio, filter);
		return realizer.realize(viewGroups, step, studyModel, parentModel, controlFileLookup);
	}

	/**
	 * Looks up the realizer responsible for generating the step descriptors for a particular step.
	 * 
	 * @param step The step in the protocol.
	 * @param gridWithAspectRatio Identifies the grid structure and aspect ratio with which items are selected.
	 * @param filter A predicate that determines whether or not to process the selection.
	 * @return The step realizer for the protocol step.
	 */
	private static StepProcessor getRealizer(ProtocolStep2 step, Grid gridWithAspectRatio, Predicate filter) {
		// The checks run in this order, so a step that is both an ImageStep and another step type
		// is treated as an ImageStep.
		if (step instanceof ImageStep) {
			// Only image steps are wrapped for filtering. The grid and dynamic realizers take the
			// filter directly.
			return new FilteringStepRealizer(new ImageStepRealizer(), filter);
		}
		if (step instanceof CompositeStep) {
			return new CompositeStepRealizer(gridWithAspectRatio, filter);
		}
		if (step instanceof DynamicProtocolStep) {
			return new DynamicStepDispatcher(gridWithAspectRatio, filter);
		}
		// Any other ProtocolStep2 type, including ProtocolStep, fails here instead of being
		// skipped.
		throw new UnsupportedOperationException("Cannot find step protocol realizer for: " + step.getClass().getName());
	}
}
