/*
 * Serves as a ProtocolStepFactory for mammography preset definitions. matchesView selects
 * definitions by layout key, and createStep turns a matching one into a step through
 * MammographyViewLayouts.buildAlternateLayout.
 */
package MelvaVo;

import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.viewer.layout.protocol.ProtocolStep2;
import com.syrobex.viewer.layout.protocol.ProtocolStepFactory;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.mammography.MammographyLayoutKey;
import com.syrobex.viewer.layout.protocol.mammography.MammographyPresetDefinition;

/**
 * Builds the step for definitions of the fourByTwoSpotViewsPriors layout, using the S view code.
 */
final class MammographyStepFactory implements ProtocolStepFactory<MammographyPresetDefinition> {

	@Override
	public boolean matchesView(MammographyPresetDefinition definition) {
		return MammographyLayoutKey.fourByTwoSpotViewsPriors == definition.getType();
	}

	@Override
	public ProtocolStep2 createStep(MammographyPresetDefinition definition, AnatomicalOrientation modality, int featurePriorityLevel) {
		// The type is checked again before the step is built, so the key rule also holds for
		// direct callers; the orientation and priority level pass through unchanged.
		MammographyUtils.checkViewType(MammographyLayoutKey.fourByTwoSpotViewsPriors, definition);
		return MammographyViewLayouts.buildAlternateLayout(modality, featurePriorityLevel, MammographyViewCode.S);
	}

}
