/*
 * Builds the mammography protocol for additional views, where each step puts one additional view
 * beside a comparison view. buildLayout hands the ordered step list, the anatomical orientation
 * and the window width to MammographyUtils.createSimpleProtocol. pairDefinition and
 * chainDefinition shape the individual steps, and both tag the comparison view MOST_RECENT through
 * getOpposite. create exposes the matcher that decides when this protocol is used and that calls
 * back into buildLayout.
 */
package MelvaVo;

import static com.syrobex.viewer.layout.protocol.mammography.MammographyViewLayouts.*;

import DataStructures.CollectionUtilities;

import com.syrobex.viewer.layout.protocol.ProtocolStepBuilder;
import com.syrobex.viewer.layout.protocol.ProtocolStep2;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.mammography.MammographyStepDefinitionBuilder;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewEntry;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewLayouts;

public class MammographyProtocols {

    /**
     * Returns a new matcher on each call.
     */
    public static ProtocolStepBuilder create() {
        return new MammographyProtocolMatcher();
    }

    /**
     * Only the first view is required. Unlike chainDefinition, no backup views are added before
     * buildWithBackups.
     */
    private static StepDefinition pairDefinition(final MammographyViewEntry view, final MammographyViewEntry partner) {
        return MammographyStepDefinitionBuilder
            .createTwoViews(view, getOpposite(partner))
            .requireViews(view)
            .buildWithBackups();
    }

    /**
     * For chainDefinition(rightMlS, rightMl, leftMlo), the step shows rightMlS beside the most
     * recent rightMl, with the most recent leftMlo listed as its backup. The first comparison is
     * therefore a same-side view, and the other side appears only in the backup list.
     */
    private static StepDefinition chainDefinition(final MammographyViewEntry view, final MammographyViewEntry middle, final MammographyViewEntry last) {
        final MammographyViewEntry middleOpposite = getOpposite(middle);
        final MammographyViewEntry lastOpposite = getOpposite(last);
        return MammographyStepDefinitionBuilder
            .createTwoViews(view, middleOpposite)
            .requireViews(view)
            .addBackupViews(middleOpposite, new MammographyViewEntry[] {lastOpposite})
            .buildWithBackups();
    }

    /**
     * No side is changed here: the entry is only retagged with ChronologyTags.MOST_RECENT, so the
     * comparison side is whatever entry the caller passes.
     */
    private static MammographyViewEntry getOpposite(final MammographyViewEntry view) {
        return MammographyViewLayouts.withKey(view, ChronologyTags.MOST_RECENT);
    }

    /**
     * Step order sets the order of the protocol's steps. Right and left variants alternate, and
     * each view is set against a standard view of the other side, except bothCcCv, which is paired
     * with leftCc.
     */
    static ProtocolStep2 buildLayout(AnatomicalOrientation orientation, int windowWidth) {
        // the step definitions are built anew on every call
        return MammographyUtils.createSimpleProtocol(CollectionUtilities.finalList(new StepDefinition[] {
            pairDefinition(rightLmo, leftMlo),
            pairDefinition(leftLmo, rightMlo),
            pairDefinition(rightSio, leftMlo),
            pairDefinition(leftSio, rightMlo),
            pairDefinition(rightXccm, leftCc),
            pairDefinition(leftXccm, rightCc),
            pairDefinition(rightMloS, leftMlo),
            pairDefinition(leftMloS, rightMlo),
            pairDefinition(rightCcS, leftCc),
            pairDefinition(leftCcS, rightCc),
            chainDefinition(rightMlS, rightMl, leftMlo),
            chainDefinition(leftMlS, leftMl, rightMlo),
            chainDefinition(rightLmS, rightLm, leftMlo),
            chainDefinition(leftLmS, leftLm, rightMlo),
            pairDefinition(rightMloM, leftMlo),
            pairDefinition(leftMloM, rightMlo),
            pairDefinition(rightCcM, leftCc),
            pairDefinition(leftCcM, rightCc),
            chainDefinition(rightMlM, rightMl, leftMlo),
            chainDefinition(leftMlM, leftMl, rightMlo),
            chainDefinition(rightLmM, rightLm, leftMlo),
            chainDefinition(leftLmM, leftLm, rightMlo),
            pairDefinition(rightMloMS, leftMlo),
            pairDefinition(leftMloMS, rightMlo),
            pairDefinition(rightCcMS, leftCc),
            pairDefinition(leftCcMS, rightCc),
            chainDefinition(rightMlMS, rightMl, leftMlo),
            chainDefinition(leftMlMS, leftMl, rightMlo),
            chainDefinition(rightLmMS, rightLm, leftMlo),
            chainDefinition(leftLmMS, leftLm, rightMlo),
            pairDefinition(rightCcRm, leftCc),
            pairDefinition(rightCcRl, leftCc),
            pairDefinition(leftCcRm, rightCc),
            pairDefinition(leftCcRl, rightCc),
            pairDefinition(rightCcMRm, leftCc),
            pairDefinition(rightCcMRl, leftCc),
            pairDefinition(leftCcMRm, rightCc),
            pairDefinition(leftCcMRl, rightCc),
            pairDefinition(rightCcSRm, leftCc),
            pairDefinition(rightCcSRl, leftCc),
            pairDefinition(leftCcSRm, rightCc),
            pairDefinition(leftCcSRl, rightCc),
            pairDefinition(rightMloTan, leftMlo),
            pairDefinition(leftMloTan, rightMlo),
            pairDefinition(rightCcTan, leftCc),
            pairDefinition(leftCcTan, rightCc),
            pairDefinition(rightCcCv, leftCc),
            pairDefinition(bothCcCv, leftCc),
            pairDefinition(leftCcCv, rightCc)
        }), orientation, windowWidth);
    }

    /**
     * Private constructor, since the class offers only static members.
     */
    private MammographyProtocols() {
    }
}
