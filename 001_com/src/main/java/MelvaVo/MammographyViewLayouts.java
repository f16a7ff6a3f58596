package MelvaVo;

import static com.syrobex.viewer.layout.protocol.mammography.MammographyViewLayouts.*;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.viewer.layout.protocol.ProtocolStep2;
import com.syrobex.viewer.layout.protocol.ProtocolStepBuilder;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.mammography.MammographyLayoutKey;
import com.syrobex.viewer.layout.protocol.mammography.MammographyPresetDefinition;
import com.syrobex.viewer.layout.protocol.mammography.MammographyStepDefinitionBuilder;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewEntry;

/**
 * Builds the 4x2 steps that show current additional views (spot, magnified) on the bottom row and
 * their comparison views (MLO, ML, LM and CC) on the top row, as SmartStepRegistry describes them.
 */
public class MammographyViewLayouts {

    /**
     * Builder of the fourByTwoSpotViews preset: comparison views of the current study on top.
     */
    public static ProtocolStepBuilder createPrimaryStrategy() {
        return new ProtocolStepBuilder() {
            @Override
            public boolean isSupported(StepDefinition definition) {
                return MammographyLayoutKey.fourByTwoSpotViews == ((MammographyPresetDefinition) definition).getType();
            }

            @Override
            public ProtocolStep2 build(StepDefinition definition, AnatomicalOrientation orientation, int index) {
                MammographyUtils.checkViewType(MammographyLayoutKey.fourByTwoSpotViews, (MammographyPresetDefinition) definition);
                return buildLayout(orientation, index, MammographyViewCode.S);
            }
        };
    }

    /**
     * Builder of the fourByTwoSpotViewsPriors preset.
     */
    public static ProtocolStepBuilder createSecondaryStrategy() {
        return new MammographyStepFactory();
    }

    /**
     * The step with the current study's MLO/ML/LM and CC views on top.
     */
    public static ProtocolStep2 buildLayout(AnatomicalOrientation orientation, int index, MammographyViewCode modifier) {
        return buildFourByTwo(orientation, index, modifier, ChronologyTags.CURRENT);
    }

    /**
     * The priors step: the most recent prior's MLO/ML/LM and CC views on top.
     */
    public static ProtocolStep2 buildAlternateLayout(AnatomicalOrientation orientation, int index, MammographyViewCode modifier) {
        return buildFourByTwo(orientation, index, modifier, ChronologyTags.MOST_RECENT);
    }

    /**
     * Bottom row: right and left MLO and CC with the modifier, an MLO falling back to the ML and
     * then the LM view with the modifier; top row: the same views without it under the given tag.
     * The step applies only when the current study has the modified views.
     */
    private static ProtocolStep2 buildFourByTwo(AnatomicalOrientation orientation, int index, MammographyViewCode modifier,
                                               ChronologyTag comparisonTag) {
        MammographyViewEntry rightMloX = withModifiers(rightMlo, modifier);
        MammographyViewEntry leftMloX = withModifiers(leftMlo, modifier);
        MammographyViewEntry rightCcX = withModifiers(rightCc, modifier);
        MammographyViewEntry leftCcX = withModifiers(leftCc, modifier);
        MammographyViewEntry rightMloT = withKey(rightMlo, comparisonTag);
        MammographyViewEntry leftMloT = withKey(leftMlo, comparisonTag);
        StepDefinition definition = MammographyStepDefinitionBuilder
            .createFourByTwoSingle(rightMloT, leftMloT, withKey(rightCc, comparisonTag), withKey(leftCc, comparisonTag),
                                   rightMloX, leftMloX, rightCcX, leftCcX)
            .requireViews(rightMloX, leftMloX, rightCcX, leftCcX)
            .addBackupViews(rightMloX, withModifiers(rightMl, modifier), withModifiers(rightLm, modifier))
            .addBackupViews(leftMloX, withModifiers(leftMl, modifier), withModifiers(leftLm, modifier))
            .addBackupViews(rightMloT, withKey(rightMl, comparisonTag), withKey(rightLm, comparisonTag))
            .addBackupViews(leftMloT, withKey(leftMl, comparisonTag), withKey(leftLm, comparisonTag))
            .buildWithBackups();
        return MammographyUtils.createSimpleProtocol(CollectionUtilities.finalList(new StepDefinition[] {definition}),
                                                     orientation, index);
    }

    private MammographyViewLayouts() {
    }
}
