/*
 * Builds the protocol step for the four-by-two additional-views mammography preset. Both interface
 * methods cast the incoming StepDefinition to MammographyPresetDefinition, so a caller passing any
 * other definition type gets a ClassCastException. isSupported delegates to matches, which
 * compares the preset type with fourByTwoAdditionalViews. build delegates to createStep, which
 * runs the MammographyUtils view-type check before creating the step.
 */
package MelvaVo;

import static com.syrobex.viewer.layout.protocol.mammography.MammographyLayoutKey.fourByTwoAdditionalViews;

import com.syrobex.viewer.layout.protocol.DynamicProtocolStep;
import com.syrobex.viewer.layout.protocol.DynamicStepId;
import com.syrobex.viewer.layout.protocol.ProtocolStep;
import com.syrobex.viewer.layout.protocol.ProtocolStepBuilder;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.mammography.MammographyPresetDefinition;

final class AdditionalViewsStepPolicy implements ProtocolStepBuilder {

    @Override
    public ProtocolStep build(StepDefinition stepDefinition, AnatomicalOrientation anatomicalOrientation, int page) {
        MammographyPresetDefinition preset = (MammographyPresetDefinition) stepDefinition;
        return createStep(preset, anatomicalOrientation, page);
    }

    public ProtocolStep createStep(MammographyPresetDefinition presetDefinition,
                                                   AnatomicalOrientation anatomicalOrientation,
                                                   int page) {
        MammographyUtils.checkViewType(fourByTwoAdditionalViews, presetDefinition);
        // The step id is fixed to FOUR_BY_TWO_ADDITIONAL_VIEWS. The orientation, page and preset
        // kind are passed straight through, and the boolean argument is always false here.
        return new DynamicProtocolStep(DynamicStepId.FOUR_BY_TWO_ADDITIONAL_VIEWS,
                anatomicalOrientation,
                page,
                false,
                presetDefinition.getKind());
    }

    @Override
    public boolean isSupported(StepDefinition stepDefinition) {
        return matches((MammographyPresetDefinition) stepDefinition);
    }

    public boolean matches(MammographyPresetDefinition stepDefinition) {
        // The preset type is compared by reference against the single supported layout key.
        return stepDefinition.getType() == fourByTwoAdditionalViews;
    }

}
