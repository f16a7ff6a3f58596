package com.syrobex.viewer.layout.protocol;

import MelvaVo.ControlFileLookup;
import MelvaVo.DatasetInspectorProvider;
import MelvaVo.StudyModel;

import java.util.List;

/**
 * Renders a protocol step to a list of step descriptors.
 *
 * @param <T> the kind of step the processor takes
 */
public interface StepProcessor<T extends ProtocolStep2> {
   /**
	* Generates the display step descriptors for a step.
	* 
	* @param viewGroups The view groups.
	* @param step The protocol step.
	* @param studyModel The current study model.
	* @param parentModel The parent dataset model.
	* @param controlFileLookup The control file accessor.
	* @return The list of step descriptors.
	*/
	 List<ProtocolStep2> realize(List<ProtocolStep2> viewGroups, T step, StudyModel studyModel, DatasetInspectorProvider parentModel,
	  ControlFileLookup controlFileLookup);
}
