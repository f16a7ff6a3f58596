/*
 * Supplies the protocol step builder for the fourByTwoMlXcclPriors mammography preset. The
 * anonymous builder accepts a definition only when its preset type matches that key, checks the
 * type again when building, and then calls buildLayout. buildLayout assembles one four-by-two step
 * definition with required and backup views and wraps it as a protocol for the given orientation
 * and index.
 */
package MelvaVo;

import static com.syrobex.viewer.layout.protocol.mammography.MammographyViewLayouts.*;

import DataStructures.CollectionUtilities;

import com.syrobex.viewer.layout.protocol.ProtocolStep2;
import com.syrobex.viewer.layout.protocol.ProtocolStepBuilder;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.mammography.MammographyLayoutKey;
import com.syrobex.viewer.layout.protocol.mammography.MammographyPresetDefinition;
import com.syrobex.viewer.layout.protocol.mammography.MammographyStepDefinitionBuilder;

/**
 * Builds the fourByTwoMlXcclPriors step: current ML (or LM) and XCCL views on the bottom row, the
 * prior comparison ML (or LM, else MLO) and XCCL (else CC) views on the top row.
 */
public class MammographyLayoutFactory {

    public static ProtocolStepBuilder createStrategy() {
        return new ProtocolStepBuilder() {
            @Override
            public boolean isSupported(StepDefinition definition) {
                // The cast assumes every definition offered here is a MammographyPresetDefinition;
                // any other type throws ClassCastException instead of returning false.
                return MammographyLayoutKey.fourByTwoMlXcclPriors == ((MammographyPresetDefinition) definition).getType();
            }

            @Override
            public ProtocolStep2 build(StepDefinition definition, AnatomicalOrientation orientation, int index) {
                // The type is checked again here, so build does not rely on the caller having
                // asked isSupported first.
                MammographyUtils.checkViewType(MammographyLayoutKey.fourByTwoMlXcclPriors, (MammographyPresetDefinition) definition);
                return buildLayout(orientation, index);
            }
        };
    }

    /**
     * The current ML, LM and XCCL views are required; the step is skipped without them.
     */
    static ProtocolStep2 buildLayout(AnatomicalOrientation orientation, int index) {
        // Each addBackupViews call names a slot first and its fallbacks after it, in the order
        // listed; for example, the right ML variant slot lists LM, then MLO.
        StepDefinition definition = MammographyStepDefinitionBuilder
            .createFourByTwoSingle(rightMlVariant, leftMlVariant, rightXcclVariant, leftXcclVariant,
                                   rightMl, leftMl, rightXccl, leftXccl)
            .requireViews(rightMl, leftMl, rightXccl, leftXccl)
            .addBackupViews(rightMl, rightLm)
            .addBackupViews(leftMl, leftLm)
            .addBackupViews(rightMlVariant, rightLmVariant, rightMloVariant)
            .addBackupViews(leftMlVariant, leftLmVariant, leftMloVariant)
            .addBackupViews(rightXcclVariant, rightCcVariant)
            .addBackupViews(leftXcclVariant, leftCcVariant)
            .buildWithBackups();
        // The list holds only this one definition; orientation and index are passed through
        // unchanged.
        return MammographyUtils.createSimpleProtocol(CollectionUtilities.finalList(new StepDefinition[] {definition}),
                                                     orientation, index);
    }

    /**
     * Private so the class is used only through its static methods.
     */
    private MammographyLayoutFactory() {
    }
}
