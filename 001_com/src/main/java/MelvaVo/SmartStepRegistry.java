/*
 * Static lookup table from a mammography layout key to its smart step definition. The static
 * initializer fills the map with eight entries when the class is first initialized, and nothing
 * else writes to it. isUnregistered lets MammographyStepDefinitionUtils treat a preset whose type
 * has no entry as custom. getDefinition returns the stored entry for a key.
 */
package MelvaVo;

import static com.syrobex.viewer.layout.protocol.mammography.MammographyLayoutKey.*;
import static com.syrobex.viewer.layout.protocol.mammography.MammographyViewLayouts.*;

import com.syrobex.viewer.layout.protocol.mammography.MammographyLayoutKey;
import com.syrobex.viewer.layout.protocol.mammography.MammographyPresetDefinition;
import com.syrobex.viewer.layout.protocol.mammography.MammographyStepDefinitionBuilder;

import java.util.HashMap;
import java.util.Map;

public final class SmartStepRegistry {

    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private SmartStepRegistry() {
    }

    /**
     * A HashMap keyed by layout key, so a second put with the same key would replace the earlier
     * definition. Keys that are never put here read back as absent.
     */
    private static Map<MammographyLayoutKey, SmartStepDefinition> definitions = new HashMap<MammographyLayoutKey, SmartStepDefinition>();

    // ########################################################################
    // ########## Add smart step definitions here!
    // ########################################################################

    static {

        // The eight layouts are passed to buildFourByTwo in its argument order. This entry pairs
        // plain MLO and CC layouts in the first four slots with a mixed set of spot, magnified and
        // rolled layouts in the last four, and its priors flag is false.
        definitions.put(fourByTwoAdditionalViews,
                        new SmartStepDefinition(
                                        "4x2 Additional Views",
                                        "Displays all current additional views (spot, magnified, rolled, axillary tail, tangential, etc.) at the bottom, with comparison views "
                                                        + "at the top (MLO and CC). This smart step is skipped if there are no additional views in the current study.",
                                        MammographyStepDefinitionBuilder.buildFourByTwo(rightMlo, leftMlo, rightCc,
                                                        leftCc, rightMloS, leftMloM, rightCcRl, leftCcSRl), false));
        // Uses the same first four layouts as the additional-views entry, with the magnified (M)
        // right and left MLO and CC layouts in the last four slots.
        definitions.put(fourByTwoMagViews,
                        new SmartStepDefinition(
                                        "4x2 Mag Views",
                                        "Displays all current magnified views (MMLO, MML, MLM and MCC) at the bottom with comparison views at the top (MLO, ML, LM and CC). This smart step is "
                                                        + "skipped if there are no magnified MLO, ML, LM or CC views in the current study.",
                                        MammographyStepDefinitionBuilder.buildFourByTwo(rightMlo, leftMlo, rightCc,
                                                        leftCc, rightMloM, leftMloM, rightCcM, leftCcM), false));
        // Keeps the magnified layouts of the entry above in the last four slots but uses the Alt
        // layouts in the first four, and sets the priors flag to true.
        definitions.put(fourByTwoMagViewsPriors,
                        new SmartStepDefinition(
                                        "4x2 Mag Views Priors",
                                        "Displays all current magnified views (MMLO, MML and MCC) at the bottom with comparison views at the top (MLO, ML, LM and CC). This smart step is "
                                                        + "skipped if there are no magnified MLO, ML, LM or CC views in the current study.",
                                        MammographyStepDefinitionBuilder.buildFourByTwo(rightMloAlt, leftMloAlt,
                                                        rightCcAlt, leftCcAlt, rightMloM, leftMloM, rightCcM, leftCcM),
                                        true));
        // The only entry whose first four slots hold Variant layouts, with plain ML and XCCL
        // layouts in the last four; priors is true.
        definitions.put(fourByTwoMlXcclPriors,
                        new SmartStepDefinition(
                                        "4x2 ML/LM XCCL Priors",
                                        "Displays all current ML or LM, and XCCL views at the bottom, with prior comparison ML or LM, "
                                                        + "and XCCL views at the top. If no ML or LM comparision is available, a MLO is displayed. "
                                                        + "If no XCCL comparison is available, a CC is displayed. This smart step is skipped if none "
                                                        + "of the 6 current views (RML, LML, RLM, LLM, RXCCL and LXCCL) exist.",
                                        MammographyStepDefinitionBuilder.buildFourByTwo(rightMlVariant, leftMlVariant,
                                                        rightXcclVariant, leftXcclVariant, rightMl, leftMl, rightXccl,
                                                        leftXccl), true));
        // Same first four layouts as the magnified entry, with spot (S) MLO and CC layouts in the
        // last four slots; priors is false.
        definitions.put(fourByTwoSpotViews,
                        new SmartStepDefinition(
                                        "4x2 Spot Views",
                                        "Displays all current spot views (SMLO, SML, SLM and SCC) at the bottom, with comparison views at the top "
                                                        + "(MLO, ML, LM and CC). This smart step is skipped if there are no spot MLO, ML, LM or CC views in the current study.",
                                        MammographyStepDefinitionBuilder.buildFourByTwo(rightMlo, leftMlo, rightCc,

                                                        leftCc, rightMloS, leftMloS, rightCcS, leftCcS), false));
        // Same spot layouts in the last four slots as the entry above, with Alt layouts in the
        // first four, and priors set to true.
        definitions.put(fourByTwoSpotViewsPriors,
                        new SmartStepDefinition(
                                        "4x2 Spot Views Priors",
                                        "Displays all current spot views (SMLO, SML, SLM and SCC) at the bottom, with comparison views at the top "
                                                        + "(MLO, ML, LM and CC). This smart step is skipped if there are no spot MLO, ML, LM or CC views in the current study.",
                                        MammographyStepDefinitionBuilder.buildFourByTwo(rightMloAlt, leftMloAlt,
                                                        rightCcAlt, leftCcAlt, rightMloS, leftMloS, rightCcS, leftCcS),
                                        true));

        // The only entry built with buildPair, which takes two layouts instead of eight: a right
        // spot CC and its Alt counterpart.
        definitions.put(twoByOneAdditionalViews, new SmartStepDefinition("2x1 Additional Views",
                        "Displays all current additional views (spot, magnified, rolled, axillary tail, tangential, etc.) on the left, with its comparison view" + " "
                                        + "on the right (MLO, ML, LM or CC). A sub-step is skipped if the associated additional view is not part of the current "
                                        + "study. This smart step is skipped if there are no additional views in the current study.",
                        MammographyStepDefinitionBuilder.buildPair(rightCcS, rightCcAlt), false));

        // Its layout comes from a provider looked up by the same scanDocView key rather than from
        // listed views.
        definitions.put(
                        scanDocView,
                        new SmartStepDefinition(
                                        "Scanned Document Overview",
                                        "Displays scanned documents on the left, with a CC-MLO view of the mammography images on the right.",
                                        MammographyStepDefinitionBuilder.createFromProvider(scanDocView), false));

    }

    // ########################################################################
    // ########## End of smart step definitions!
    // ########################################################################

    public static boolean isUnregistered(MammographyPresetDefinition presetDefinition) {
        // Checks only whether the preset's type is a key. A null preset throws
        // NullPointerException, and a type with no entry returns true.
        return !definitions.containsKey(presetDefinition.getType());
    }

    /**
     * Returns null for any key not put in the static block, so callers must handle a missing
     * definition.
     */
    public static SmartStepDefinition getDefinition(MammographyLayoutKey type) {
        return definitions.get(type);
    }

}
