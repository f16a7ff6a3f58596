/*
 * Builds image steps for mammography presets of type scanDocView and plugs into the generic
 * step-builder interface. isSupported and build cast the generic definition to a mammography
 * preset and delegate to supports and createProtocol. createProtocol checks the preset type,
 * builds a catch-all layout and a four-view layout from the default orientation and the preset's
 * options, and wraps both, with those options and the workspace, in an ImageStep.
 */
package MelvaVo;

import com.google.common.collect.Lists;
import com.syrobex.viewer.layout.protocol.ImageStep;
import com.syrobex.viewer.layout.protocol.ProtocolSelection;
import com.syrobex.viewer.layout.protocol.ProtocolStep2;
import com.syrobex.viewer.layout.protocol.ProtocolStepBuilder;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.mammography.MammographyLayoutKey;
import com.syrobex.viewer.layout.protocol.mammography.MammographyPresetDefinition;

import java.util.ArrayList;
import java.util.Set;

final class MammographyProtocolFactory implements ProtocolStepBuilder {

    public boolean supports(MammographyPresetDefinition definition) {
        return definition.getType() == MammographyLayoutKey.scanDocView;
    }

    public ProtocolStep2 createProtocol(MammographyPresetDefinition definition,
                                       AnatomicalOrientation defaultOrientation,
                                       int workspace) {
        // Throws IllegalArgumentException if build is called for a preset of another type, even
        // when isSupported was never asked first.
        MammographyUtils.checkViewType(MammographyLayoutKey.scanDocView, definition);
        Set options = definition.getOptions();
        final ProtocolSelection catchAll =
                ScanDocViewLayoutFactory.createCatchAllLayout();
        final ProtocolSelection fourViewLayout = ScanDocViewLayoutFactory.createFourViewLayout(
                defaultOrientation, options);
        // The catch-all layout is first in the list, ahead of the four-view layout.
        ArrayList<ProtocolSelection> registerLayouts = Lists.newArrayList(
                catchAll,
                fourViewLayout
        );
        return new ImageStep(registerLayouts, options, workspace);
    }

    @Override
    public ProtocolStep2 build(StepDefinition definition, AnatomicalOrientation orientation, int stepIndex) {
        // The step index is passed on as the workspace argument.
        return this.createProtocol((MammographyPresetDefinition) definition, orientation, stepIndex);
    }

    @Override
    public boolean isSupported(StepDefinition definition) {
        // A definition that is not a MammographyPresetDefinition makes this cast throw
        // ClassCastException instead of returning false.
        return this.supports((MammographyPresetDefinition) definition);
    }
}
