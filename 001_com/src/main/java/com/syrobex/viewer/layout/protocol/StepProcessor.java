package com.syrobex.viewer.layout.protocol;

import MelvaVo.ControlFileLookup;
import MelvaVo.DatasetInspectorProvider;
import MelvaVo.StudyModel;

import java.util.List;

/**
 * Renders a protocol step to a list of step descriptors.
 */
public interface StepProcessor {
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
	 List realize(List viewGroups, ProtocolStep2 step, StudyModel studyModel, DatasetInspectorProvider parentModel,
	  ControlFileLookup controlFileLookup);
}
