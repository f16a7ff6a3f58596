/*
 * Resolves a descriptor's normalized modality string to a logical modality. It tries a registry
 * lookup by name first, then the DICOM modality made from that string, and logs an error and
 * returns UNKNOWN when both fail.
 */
package com.syrobex.viewer.studyclassifiermatchingrules;

import Viewer.Util.LogicalModality;
import Viewer.Util.LogicalModalityRegistry;

import com.syrobex.datamodels.studyclassifier.UniformStudyDescriptor;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.logging.DebugManager;

import org.apache.commons.collections.Transformer;

final class ModalityKeyer implements Transformer{

	public Object transform(Object input) {
		String modalityString = ((UniformStudyDescriptor) input).getNormalizedModality();
		LogicalModality modality = LogicalModalityRegistry.getInstance().getByName(modalityString);
		if (modality == LogicalModality.UNKNOWN)
			modality = LogicalModalityRegistry.getInstance().getByDicomModality(Modality.getInstance(modalityString));
		if (modality == LogicalModality.UNKNOWN)
			DebugManager.getDefault().printError("MatchingRuleDialog: Unknown normalized modality " + modalityString);
		return modality;
	}
}
