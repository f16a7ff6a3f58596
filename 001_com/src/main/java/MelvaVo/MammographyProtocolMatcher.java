/*
 * Recognizes mammography preset definitions whose type is twoByOneAdditionalViews and builds their
 * layout by delegating to MammographyProtocols.buildLayout. The generic isSupported and build cast
 * their StepDefinition to MammographyPresetDefinition and forward to matches and createLayout.
 */
package MelvaVo;

import com.syrobex.viewer.layout.protocol.ProtocolStepBuilder;
import com.syrobex.viewer.layout.protocol.ProtocolStep2;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.mammography.MammographyPresetDefinition;
import com.syrobex.viewer.layout.protocol.mammography.MammographyLayoutKey;

final class MammographyProtocolMatcher implements ProtocolStepBuilder {

    public boolean matches(MammographyPresetDefinition definition) {
        // Compares key identity; a null definition throws NullPointerException.
        return MammographyLayoutKey.twoByOneAdditionalViews == definition.getType();
    }

    public ProtocolStep2 createLayout(MammographyPresetDefinition definition, AnatomicalOrientation orientation, int windowWidth) {
        // The view type is checked before building, but the layout itself depends only on
        // orientation and window width, not on other fields of the definition.
        MammographyUtils.checkViewType(MammographyLayoutKey.twoByOneAdditionalViews, definition);
        return MammographyProtocols.buildLayout(orientation, windowWidth);
    }

    @Override
    public boolean isSupported(StepDefinition definition) {
        // A definition of any other class throws ClassCastException here instead of returning
        // false.
        return this.matches((MammographyPresetDefinition) definition);
    }

    @Override
    public ProtocolStep2 build(StepDefinition definition, AnatomicalOrientation orientation, int windowWidth) {
        return this.createLayout((MammographyPresetDefinition) definition, orientation, windowWidth);
    }
}
