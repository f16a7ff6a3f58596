package MelvaVo;

import com.syrobex.viewer.layout.protocol.ProtocolSelector;
import com.syrobex.viewer.layout.protocol.ProtocolStep2;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.mammography.MammographyPresetDefinition;
import com.syrobex.viewer.layout.protocol.mammography.MammographyPresetType;

/**
 * Selects the mammography protocol for the two-by-one additional-views preset type only.
 */
final class MammographyProtocolMatcher implements ProtocolSelector {

    public boolean matches(MammographyPresetDefinition definition) {
        // Compares enum identity; a null definition throws NullPointerException.
        return MammographyPresetType.TWO_BY_ONE_ADDITIONAL_VIEWS == definition.getType();
    }

    public ProtocolStep2 createLayout(MammographyPresetDefinition definition, AnatomicalOrientation orientation, int windowWidth) {
        // Checks the preset type before building, so a wrong definition fails here rather than
        // producing a layout for the wrong preset.
        MammographyProtocolSupport.checkViewType(MammographyPresetType.TWO_BY_ONE_ADDITIONAL_VIEWS, definition);
        return MammographyProtocols.buildLayout(orientation, windowWidth);
    }

    @Override
    public boolean matches(StepDefinition definition) {
        // The cast throws ClassCastException for any StepDefinition that is not a
        // MammographyPresetDefinition; callers must pass only mammography presets.
        return this.matches((MammographyPresetDefinition) definition);
    }

    @Override
    public ProtocolStep2 createLayout(StepDefinition definition, AnatomicalOrientation orientation, int windowWidth) {
        return this.createLayout((MammographyPresetDefinition) definition, orientation, windowWidth);
    }
}
