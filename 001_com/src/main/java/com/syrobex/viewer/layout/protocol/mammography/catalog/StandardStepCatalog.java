/*
 * Fills a layout protocol builder with a fixed catalog of mammography steps. Each builder.add call
 * passes three category values (PRIORS or NO_PRIOR; STANDARD_VIEWS, ADDITIONNAL_VIEWS or
 * IMPLANT_DISPLACED; a grid size) followed by the steps. The steps come from
 * MammographyStepDefinitionBuilder helpers given view entries from MammographyViewLayouts, usually
 * as several orderings of the same entries; a few come from createFromProvider with a
 * MammographyLayoutKey. createLateralCombinations turns one view entry into four arrangements of
 * right and left, current and prior, and the class keeps no state of its own.
 */
package com.syrobex.viewer.layout.protocol.mammography.catalog;

import static DataStructures.CollectionUtilities.finalList;
import static DataStructures.CollectionUtilities.flattenArray;
import static MelvaVo.ChronologyTags.CURRENT;
import static MelvaVo.ChronologyTags.MG_DEFAULT_PRIOR;
import static com.syrobex.datamodels.dicom.ImageLaterality.Left;
import static com.syrobex.datamodels.dicom.ImageLaterality.Right;
import static com.syrobex.viewer.layout.protocol.mammography.MammographyStepDefinitionBuilder.buildFourByTwo;
import static com.syrobex.viewer.layout.protocol.mammography.MammographyStepDefinitionBuilder.buildNamed;
import static com.syrobex.viewer.layout.protocol.mammography.MammographyStepDefinitionBuilder.buildPair;
import static com.syrobex.viewer.layout.protocol.mammography.MammographyStepDefinitionBuilder.buildQuarterGrid;
import static com.syrobex.viewer.layout.protocol.mammography.MammographyStepDefinitionBuilder.buildViews;
import static com.syrobex.viewer.layout.protocol.mammography.MammographyStepDefinitionBuilder.createFromProvider;
import static com.syrobex.viewer.layout.protocol.mammography.MammographyViewLayouts.*;
import static com.syrobex.viewer.layout.protocol.mammography.catalog.MammographyStepCatalogCategory.ADDITIONNAL_VIEWS;
import static com.syrobex.viewer.layout.protocol.mammography.catalog.MammographyStepCatalogCategory.IMPLANT_DISPLACED;
import static com.syrobex.viewer.layout.protocol.mammography.catalog.MammographyStepCatalogCategory.NO_PRIOR;
import static com.syrobex.viewer.layout.protocol.mammography.catalog.MammographyStepCatalogCategory.PRIORS;
import static com.syrobex.viewer.layout.protocol.mammography.catalog.MammographyStepCatalogCategory.STANDARD_VIEWS;

import MelvaVo.LayoutProtocolBuilder;

import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.MammographyLayoutKey;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewEntry;

import java.util.List;

public class StandardStepCatalog {

    /**
     * Groups are added in this order, all PRIORS groups before the NO_PRIOR ones. Many calls
     * within a group pass the same entries and differ only in argument order, so reordering the
     * arguments of a call yields a different step.
     */
    public static void populateCatalog(LayoutProtocolBuilder builder) {
        // Sixteen steps, each passing all eight MLO and CC entries, plain and Variant, exactly
        // once. The twelve buildFourByTwo calls vary whether the Variant or plain four come first,
        // whether MLO or CC comes first, and how sides are grouped: right-left pairs, pairs
        // mirrored outward such as rightMloVariant, rightMlo, leftMlo, leftMloVariant, or both
        // plain before both Variant entries of one view. The four buildNamed calls add a label
        // and, within each view, put one side's two entries before the other side's.
        builder.add(PRIORS, STANDARD_VIEWS, MammographyStepCatalogCategory.FOUR_VIEWS,
                    buildFourByTwo(rightMloVariant, leftMloVariant, rightCcVariant, leftCcVariant, rightMlo,
                                   leftMlo, rightCc, leftCc),
                    buildFourByTwo(rightMlo, leftMlo, rightCc, leftCc, rightMloVariant, leftMloVariant, rightCcVariant,
                                   leftCcVariant),
                    buildFourByTwo(rightCcVariant, leftCcVariant, rightMloVariant, leftMloVariant, rightCc, leftCc,
                                   rightMlo, leftMlo),
                    buildFourByTwo(rightCc, leftCc, rightMlo, leftMlo, rightCcVariant, leftCcVariant, rightMloVariant,
                                   leftMloVariant),
                    buildFourByTwo(rightMloVariant, rightMlo, leftMlo, leftMloVariant, rightCcVariant, rightCc, leftCc,
                                   leftCcVariant),
                    buildFourByTwo(rightMlo, rightMloVariant, leftMloVariant, leftMlo, rightCc, rightCcVariant,
                                   leftCcVariant, leftCc),
                    buildFourByTwo(rightCcVariant, rightCc, leftCc, leftCcVariant, rightMloVariant, rightMlo,
                                   leftMlo, leftMloVariant),
                    buildFourByTwo(rightCc, rightCcVariant, leftCcVariant, leftCc, rightMlo, rightMloVariant,
                                   leftMloVariant, leftMlo),
                    buildFourByTwo(rightMlo, leftMlo, rightMloVariant, leftMloVariant, rightCc, leftCc, rightCcVariant,
                                   leftCcVariant),
                    buildFourByTwo(rightMloVariant, leftMloVariant, rightMlo, leftMlo, rightCcVariant, leftCcVariant,
                                   rightCc, leftCc),
                    buildFourByTwo(rightCc, leftCc, rightCcVariant, leftCcVariant, rightMlo, leftMlo, rightMloVariant,
                                   leftMloVariant),
                    buildFourByTwo(rightCcVariant, leftCcVariant, rightCc, leftCc, rightMloVariant, leftMloVariant,
                                   rightMlo, leftMlo),
                    buildNamed("LMLO-LCC left priors left", leftMloVariant, leftMlo, rightMloVariant, rightMlo,
                               leftCcVariant, leftCc, rightCcVariant, rightCc),
                    buildNamed("RMLO-RCC left priors left", rightMloVariant, rightMlo, leftMloVariant, leftMlo,
                               rightCcVariant, rightCc, leftCcVariant, leftCc),
                    buildNamed("LMLO-LCC left priors right", leftMlo, leftMloVariant, rightMlo, rightMloVariant,
                               leftCc, leftCcVariant, rightCc, rightCcVariant),
                    buildNamed("RMLO-RCC left priors right", rightMlo, rightMloVariant, leftMlo, leftMloVariant,
                               rightCc, rightCcVariant, leftCc, leftCcVariant)

        );
        // Eighteen steps: four from createLateralCombinations for MLO, four for CC, then ten
        // quarter grids that each hold one side's MLO and CC with their Variants. Eight of these
        // cover right or left, MLO or CC first, and plain or Variant first; the last two put the
        // MLO Variant first but the plain CC first.
        builder.add(PRIORS, STANDARD_VIEWS, MammographyStepCatalogCategory.TWO_VIEWS,
                    flattenArray(
                            createLateralCombinations(rightMlo),
                            createLateralCombinations(rightCc),
                            finalList(new StepDefinition[]{
                                    buildQuarterGrid(rightMlo, rightMloVariant, rightCc, rightCcVariant),
                                    buildQuarterGrid(rightMloVariant, rightMlo, rightCcVariant, rightCc),
                                    buildQuarterGrid(leftMlo, leftMloVariant, leftCc, leftCcVariant),
                                    buildQuarterGrid(leftMloVariant, leftMlo, leftCcVariant, leftCc),
                                    buildQuarterGrid(rightCc, rightCcVariant, rightMlo, rightMloVariant),
                                    buildQuarterGrid(rightCcVariant, rightCc, rightMloVariant, rightMlo),
                                    buildQuarterGrid(leftCc, leftCcVariant, leftMlo, leftMloVariant),
                                    buildQuarterGrid(leftCcVariant, leftCc, leftMloVariant, leftMlo),
                                    buildQuarterGrid(rightMloVariant, rightMlo, rightCc, rightCcVariant),
                                    buildQuarterGrid(leftMloVariant, leftMlo, leftCc, leftCcVariant)
                            })
                    )
        );
        // Eight pairs, each plain MLO or CC entry of either side with its Variant, in both orders.
        builder.add(PRIORS, STANDARD_VIEWS, MammographyStepCatalogCategory.ONE_VIEW,
                    buildPair(rightMlo, rightMloVariant),
                    buildPair(rightMloVariant, rightMlo),
                    buildPair(leftMlo, leftMloVariant),
                    buildPair(leftMloVariant, leftMlo),
                    buildPair(rightCc, rightCcVariant),
                    buildPair(rightCcVariant, rightCc),
                    buildPair(leftCc, leftCcVariant),
                    buildPair(leftCcVariant, leftCc));
        // Four steps built from MammographyLayoutKey values; fourByTwoAdditionalViews is also used
        // in the NO_PRIOR group below.
        builder.add(PRIORS, ADDITIONNAL_VIEWS, MammographyStepCatalogCategory.FOUR_BY_TWO,
                    createFromProvider(MammographyLayoutKey.fourByTwoMlXcclPriors),
                    createFromProvider(MammographyLayoutKey.fourByTwoSpotViewsPriors),
                    createFromProvider(MammographyLayoutKey.fourByTwoMagViewsPriors),
                    createFromProvider(MammographyLayoutKey.fourByTwoAdditionalViews));
        // Sixteen steps, four per view: each right-side base entry goes through
        // createLateralCombinations, which sets right and left laterality itself.
        builder.add(PRIORS, ADDITIONNAL_VIEWS, MammographyStepCatalogCategory.FOUR_BY_ONE,
                    flattenArray(
                            createLateralCombinations(rightMl),
                            createLateralCombinations(rightLm),
                            createLateralCombinations(rightXccl),
                            createLateralCombinations(rightMloS)));
        // The both-sides CC entry paired with its Variant, plus a key-built step that is also
        // added under NO_PRIOR.
        builder.add(PRIORS, ADDITIONNAL_VIEWS, MammographyStepCatalogCategory.TWO_BY_ONE,
                    buildPair(bothCcCv, bothCcCvVariant),
                    createFromProvider(MammographyLayoutKey.twoByOneAdditionalViews));

        // Ten steps, each passing the eight Id CC and MLO entries and their Variants once, ordered
        // like the standard four-view group; here the side-mirrored arrangements appear only with
        // CC first.
        builder.add(PRIORS, IMPLANT_DISPLACED, MammographyStepCatalogCategory.FOUR_VIEWS,
                    buildFourByTwo(rightCcIdVariant, leftCcIdVariant, rightMloIdVariant, leftMloIdVariant, rightCcId,
                                   leftCcId, rightMloId, leftMloId),
                    buildFourByTwo(rightCcId, leftCcId, rightMloId, leftMloId, rightCcIdVariant,
                                   leftCcIdVariant, rightMloIdVariant, leftMloIdVariant),
                    buildFourByTwo(rightMloIdVariant, leftMloIdVariant, rightCcIdVariant, leftCcIdVariant,
                                   rightMloId, leftMloId, rightCcId, leftCcId),
                    buildFourByTwo(rightMloId, leftMloId, rightCcId, leftCcId, rightMloIdVariant,
                                   leftMloIdVariant, rightCcIdVariant, leftCcIdVariant),
                    buildFourByTwo(rightCcIdVariant, rightCcId, leftCcId, leftCcIdVariant,
                                   rightMloIdVariant, rightMloId, leftMloId, leftMloIdVariant),
                    buildFourByTwo(rightCcId, rightCcIdVariant, leftCcIdVariant, leftCcId,
                                   rightMloId, rightMloIdVariant, leftMloIdVariant, leftMloId),
                    buildFourByTwo(rightCcId, leftCcId, rightCcIdVariant, leftCcIdVariant,
                                   rightMloId, leftMloId, rightMloIdVariant, leftMloIdVariant),
                    buildFourByTwo(rightCcIdVariant, leftCcIdVariant, rightCcId, leftCcId,
                                   rightMloIdVariant, leftMloIdVariant, rightMloId, leftMloId),
                    buildFourByTwo(rightMloId, leftMloId, rightMloIdVariant, leftMloIdVariant,
                                   rightCcId, leftCcId, rightCcIdVariant, leftCcIdVariant),
                    buildFourByTwo(rightMloIdVariant, leftMloIdVariant, rightMloId, leftMloId,
                                   rightCcIdVariant, leftCcIdVariant, rightCcId, leftCcId));
        // Eighteen steps: two buildViews calls, each holding one side's four Id entries, then
        // sixteen quarter grids. The first four hold one view for both sides, with the plain and
        // Variant pairs in either order; the next four mirror right and left outward; the last
        // eight hold one side's CC and MLO, CC or MLO first and plain or Variant first.
        builder.add(PRIORS, IMPLANT_DISPLACED, MammographyStepCatalogCategory.TWO_VIEWS,
                    buildViews(leftCcIdVariant, leftMloIdVariant, leftCcId, leftMloId),
                    buildViews(rightCcIdVariant, rightMloIdVariant, rightCcId, rightMloId),
                    buildQuarterGrid(rightCcId, leftCcId, rightCcIdVariant, leftCcIdVariant),
                    buildQuarterGrid(rightCcIdVariant, leftCcIdVariant, rightCcId, leftCcId),
                    buildQuarterGrid(rightMloId, leftMloId, rightMloIdVariant, leftMloIdVariant),
                    buildQuarterGrid(rightMloIdVariant, leftMloIdVariant, rightMloId, leftMloId),
                    buildQuarterGrid(rightMloIdVariant, rightMloId, leftMloId, leftMloIdVariant),
                    buildQuarterGrid(rightMloId, rightMloIdVariant, leftMloIdVariant, leftMloId),
                    buildQuarterGrid(rightCcIdVariant, rightCcId, leftCcId, leftCcIdVariant),
                    buildQuarterGrid(rightCcId, rightCcIdVariant, leftCcIdVariant, leftCcId),
                    buildQuarterGrid(rightCcId, rightCcIdVariant, rightMloId, rightMloIdVariant),
                    buildQuarterGrid(rightCcIdVariant, rightCcId, rightMloIdVariant, rightMloId),
                    buildQuarterGrid(leftCcId, leftCcIdVariant, leftMloId, leftMloIdVariant),
                    buildQuarterGrid(leftCcIdVariant, leftCcId, leftMloIdVariant, leftMloId),
                    buildQuarterGrid(rightMloId, rightMloIdVariant, rightCcId, rightCcIdVariant),
                    buildQuarterGrid(rightMloIdVariant, rightMloId, rightCcIdVariant, rightCcId),
                    buildQuarterGrid(leftMloId, leftMloIdVariant, leftCcId, leftCcIdVariant),
                    buildQuarterGrid(leftMloIdVariant, leftMloId, leftCcIdVariant, leftCcId));
        // Id version of the one-view pairs: each entry of either side with its Variant, in both
        // orders.
        builder.add(PRIORS, IMPLANT_DISPLACED, MammographyStepCatalogCategory.ONE_VIEW,
                    buildPair(rightCcId, rightCcIdVariant),
                    buildPair(rightCcIdVariant, rightCcId),
                    buildPair(leftCcId, leftCcIdVariant),
                    buildPair(leftCcIdVariant, leftCcId),
                    buildPair(rightMloId, rightMloIdVariant),
                    buildPair(rightMloIdVariant, rightMloId),
                    buildPair(leftMloId, leftMloIdVariant),
                    buildPair(leftMloIdVariant, leftMloId));
        // Without priors, the four standard views fill a single step, as a quarter grid or through
        // buildViews, with MLO or CC first.
        builder.add(NO_PRIOR, STANDARD_VIEWS, MammographyStepCatalogCategory.FOUR_VIEWS,
                    buildQuarterGrid(rightMlo, leftMlo, rightCc, leftCc),
                    buildQuarterGrid(rightCc, leftCc, rightMlo, leftMlo),
                    buildViews(rightMlo, leftMlo, rightCc, leftCc),
                    buildViews(rightCc, leftCc, rightMlo, leftMlo));
        // Six pairs: the right-left pair of each view, and each side's MLO and CC in both orders.
        builder.add(NO_PRIOR, STANDARD_VIEWS, MammographyStepCatalogCategory.TWO_VIEWS,
                    buildPair(rightMlo, leftMlo),
                    buildPair(rightCc, leftCc),
                    buildPair(leftMlo, leftCc),
                    buildPair(rightMlo, rightCc),
                    buildPair(rightCc, rightMlo),
                    buildPair(leftCc, leftMlo));
        // Key-built steps. Spot and mag use keys distinct from their PRIORS counterparts, while
        // fourByTwoAdditionalViews is shared with the PRIORS group.
        builder.add(NO_PRIOR, ADDITIONNAL_VIEWS, MammographyStepCatalogCategory.FOUR_BY_TWO,
                    createFromProvider(MammographyLayoutKey.fourByTwoSpotViews),
                    createFromProvider(MammographyLayoutKey.fourByTwoMagViews),
                    createFromProvider(MammographyLayoutKey.fourByTwoAdditionalViews));
        // Nine pairs plus one key-built step: right-left pairs of ML, LM, XCCL and XCCM, each
        // side's CC with its ML or LM, and the both-sides CC entry with unpairedBlank as the
        // second argument.
        builder.add(NO_PRIOR, ADDITIONNAL_VIEWS, MammographyStepCatalogCategory.TWO_BY_ONE,
                    buildPair(rightMl, leftMl),
                    buildPair(rightLm, leftLm),
                    buildPair(rightXccl, leftXccl),
                    buildPair(rightXccm, leftXccm),
                    buildPair(rightCc, rightMl),
                    buildPair(leftCc, leftMl),
                    buildPair(rightCc, rightLm),
                    buildPair(leftCc, leftLm),
                    buildPair(bothCcCv, unpairedBlank),
                    createFromProvider(MammographyLayoutKey.twoByOneAdditionalViews));
        // Two quarter grids, each pairing the right and left ML or LM entries with the right and
        // left XCCL entries.
        builder.add(NO_PRIOR, ADDITIONNAL_VIEWS, MammographyStepCatalogCategory.FOUR_BY_ONE,
                    buildQuarterGrid(rightMl, leftMl, rightXccl, leftXccl),
                    buildQuarterGrid(rightLm, leftLm, rightXccl, leftXccl));
        // A single step built from the scanDocView key.
        builder.add(NO_PRIOR, ADDITIONNAL_VIEWS, MammographyStepCatalogCategory.NON_UNIFORM,
                    createFromProvider(MammographyLayoutKey.scanDocView));
        // Eight-view steps that combine the four plain entries with the four Id entries; the plain
        // and Id halves use opposite view orders, MLO then CC against CC then MLO.
        builder.add(NO_PRIOR, IMPLANT_DISPLACED, MammographyStepCatalogCategory.EIGHT_VIEWS,
                    buildFourByTwo(rightMlo, leftMlo, rightCc, leftCc, rightCcId, leftCcId, rightMloId, leftMloId),
                    buildFourByTwo(rightCc, leftCc, rightMlo, leftMlo, rightMloId, leftMloId, rightCcId, leftCcId));
        // Id version of the standard NO_PRIOR four-view group.
        builder.add(NO_PRIOR, IMPLANT_DISPLACED, MammographyStepCatalogCategory.FOUR_VIEWS,
                    buildQuarterGrid(rightCcId, leftCcId, rightMloId, leftMloId),
                    buildQuarterGrid(rightMloId, leftMloId, rightCcId, leftCcId),
                    buildViews(rightCcId, leftCcId, rightMloId, leftMloId),
                    buildViews(rightMloId, leftMloId, rightCcId, leftCcId));
        // Id version of the six standard NO_PRIOR two-view pairs.
        builder.add(NO_PRIOR, IMPLANT_DISPLACED, MammographyStepCatalogCategory.TWO_VIEWS,
                    buildPair(rightCcId, leftCcId),
                    buildPair(rightMloId, leftMloId),
                    buildPair(leftCcId, leftMloId),
                    buildPair(rightCcId, rightMloId),
                    buildPair(rightMloId, rightCcId),
                    buildPair(leftMloId, leftCcId));
    }

    /**
     * Worked example with base rightMl: rightCurrent is rightMl set to Right and tagged CURRENT,
     * and leftCurrent is the same set to Left. The two priors are built from those current entries
     * with the MG_DEFAULT_PRIOR tag, so they keep the laterality already set. The four grids then
     * give priors before current grouped by side, current before priors, and two side-mirrored
     * orders with prior or current outermost.
     */
    private static List<StepDefinition> createLateralCombinations(MammographyViewEntry base) {
        MammographyViewEntry rightCurrent = withKey(withLaterality(base, Right), CURRENT);
        MammographyViewEntry leftCurrent = withKey(withLaterality(base, Left), CURRENT);
        MammographyViewEntry rightPrior = withKey(rightCurrent, MG_DEFAULT_PRIOR);
        MammographyViewEntry leftPrior = withKey(leftCurrent, MG_DEFAULT_PRIOR);
        return finalList(new StepDefinition[]{
                buildQuarterGrid(rightPrior, leftPrior, rightCurrent, leftCurrent),
                buildQuarterGrid(rightCurrent, leftCurrent, rightPrior, leftPrior),
                buildQuarterGrid(rightPrior, rightCurrent, leftCurrent, leftPrior),
                buildQuarterGrid(rightCurrent, rightPrior, leftPrior, leftCurrent)
        });
    }
}
