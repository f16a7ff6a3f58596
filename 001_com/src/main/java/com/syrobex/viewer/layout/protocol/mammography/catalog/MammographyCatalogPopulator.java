/*
 * Registers fixed tomosynthesis layouts on a LayoutProtocolBuilder by calling builder.add once for
 * each group of prior (PRIORS or NO_PRIOR), category (TOMOSYNTHESIS or
 * TOMOSYNTHESIS_IMPLANT_DISPLACED) and view count. Each call passes step definitions from the
 * static MammographyStepDefinitionBuilder helpers: buildFourByTwo takes eight views,
 * buildQuarterGrid and buildViews take four, and buildPair takes two. Within one group, the
 * entries place the same views in different orders. The implant-displaced groups mostly repeat the
 * plain tomosynthesis groups, using the constants with Id in their names. No state is kept here,
 * and only the builder that is passed in is changed.
 */
package com.syrobex.viewer.layout.protocol.mammography.catalog;

import static com.syrobex.viewer.layout.protocol.mammography.MammographyStepDefinitionBuilder.buildFourByTwo;
import static com.syrobex.viewer.layout.protocol.mammography.MammographyStepDefinitionBuilder.buildPair;
import static com.syrobex.viewer.layout.protocol.mammography.MammographyStepDefinitionBuilder.buildQuarterGrid;
import static com.syrobex.viewer.layout.protocol.mammography.MammographyStepDefinitionBuilder.buildViews;
import static com.syrobex.viewer.layout.protocol.mammography.MammographyViewLayouts.*;
import static com.syrobex.viewer.layout.protocol.mammography.catalog.MammographyStepCatalogCategory.*;

import MelvaVo.LayoutProtocolBuilder;

/**
 * Has no fields and a single static method, so all output goes to the builder that the caller
 * supplies.
 */
public class MammographyCatalogPopulator {

  // Registers the tomosynthesis layouts, grouped by prior, category and number of views.
  public static void populateCatalog(final LayoutProtocolBuilder builder) {
    // Ten eight-view orders of the Bto and BtoVariant views. The first four put one whole set of
    // four first, with the BtoVariant set first or second and MLO or CC leading. The next two
    // mirror each projection around the centre, for example rightMloBtoVariant, rightMloBto,
    // leftMloBto, leftMloBtoVariant with the matching CC row below. The last four group by
    // projection first (MLO Bto, MLO BtoVariant, CC Bto, CC BtoVariant), with the variant first or
    // the CC views leading.
    builder.add(PRIORS, TOMOSYNTHESIS, FOUR_VIEWS,
        buildFourByTwo(rightMloBtoVariant, leftMloBtoVariant, rightCcBtoVariant, leftCcBtoVariant, rightMloBto, leftMloBto, rightCcBto, leftCcBto),
        buildFourByTwo(rightMloBto, leftMloBto, rightCcBto, leftCcBto, rightMloBtoVariant, leftMloBtoVariant, rightCcBtoVariant, leftCcBtoVariant),
        buildFourByTwo(rightCcBtoVariant, leftCcBtoVariant, rightMloBtoVariant, leftMloBtoVariant, rightCcBto, leftCcBto, rightMloBto, leftMloBto),
        buildFourByTwo(rightCcBto, leftCcBto, rightMloBto, leftMloBto, rightCcBtoVariant, leftCcBtoVariant, rightMloBtoVariant, leftMloBtoVariant),
        buildFourByTwo(rightMloBtoVariant, rightMloBto, leftMloBto, leftMloBtoVariant, rightCcBtoVariant, rightCcBto, leftCcBto, leftCcBtoVariant),
        buildFourByTwo(rightMloBto, rightMloBtoVariant, leftMloBtoVariant, leftMloBto, rightCcBto, rightCcBtoVariant, leftCcBtoVariant, leftCcBto),
        buildFourByTwo(rightMloBto, leftMloBto, rightMloBtoVariant, leftMloBtoVariant, rightCcBto, leftCcBto, rightCcBtoVariant, leftCcBtoVariant),
        buildFourByTwo(rightMloBtoVariant, leftMloBtoVariant, rightMloBto, leftMloBto, rightCcBtoVariant, leftCcBtoVariant, rightCcBto, leftCcBto),
        buildFourByTwo(rightCcBto, leftCcBto, rightCcBtoVariant, leftCcBtoVariant, rightMloBto, leftMloBto, rightMloBtoVariant, leftMloBtoVariant),
        buildFourByTwo(rightCcBtoVariant, leftCcBtoVariant, rightCcBto, leftCcBto, rightMloBtoVariant, leftMloBtoVariant, rightMloBto, leftMloBto));
    // The two buildViews entries each show one side only: left, then right, with BtoVariant MLO
    // and CC followed by Bto MLO and CC. The sixteen quarter grids come in three patterns. Four
    // show both sides of one projection, for example rightMloBto, leftMloBto, rightMloBtoVariant,
    // leftMloBtoVariant. Four mirror one projection around the centre. Eight show one side's MLO
    // and CC views, each paired with its variant.
    builder.add(PRIORS, TOMOSYNTHESIS, TWO_VIEWS,
        buildViews(leftMloBtoVariant, leftCcBtoVariant, leftMloBto, leftCcBto),
        buildViews(rightMloBtoVariant, rightCcBtoVariant, rightMloBto, rightCcBto),
        buildQuarterGrid(rightMloBto, leftMloBto, rightMloBtoVariant, leftMloBtoVariant),
        buildQuarterGrid(rightMloBtoVariant, leftMloBtoVariant, rightMloBto, leftMloBto),
        buildQuarterGrid(rightCcBto, leftCcBto, rightCcBtoVariant, leftCcBtoVariant),
        buildQuarterGrid(rightCcBtoVariant, leftCcBtoVariant, rightCcBto, leftCcBto),
        buildQuarterGrid(rightCcBtoVariant, rightCcBto, leftCcBto, leftCcBtoVariant),
        buildQuarterGrid(rightCcBto, rightCcBtoVariant, leftCcBtoVariant, leftCcBto),
        buildQuarterGrid(rightMloBtoVariant, rightMloBto, leftMloBto, leftMloBtoVariant),
        buildQuarterGrid(rightMloBto, rightMloBtoVariant, leftMloBtoVariant, leftMloBto),
        buildQuarterGrid(rightMloBto, rightMloBtoVariant, rightCcBto, rightCcBtoVariant),
        buildQuarterGrid(rightMloBtoVariant, rightMloBto, rightCcBtoVariant, rightCcBto),
        buildQuarterGrid(leftMloBto, leftMloBtoVariant, leftCcBto, leftCcBtoVariant),
        buildQuarterGrid(leftMloBtoVariant, leftMloBto, leftCcBtoVariant, leftCcBto),
        buildQuarterGrid(rightCcBto, rightCcBtoVariant, rightMloBto, rightMloBtoVariant),
        buildQuarterGrid(rightCcBtoVariant, rightCcBto, rightMloBtoVariant, rightMloBto),
        buildQuarterGrid(leftCcBto, leftCcBtoVariant, leftMloBto, leftMloBtoVariant),
        buildQuarterGrid(leftCcBtoVariant, leftCcBto, leftMloBtoVariant, leftMloBto));
    // Each pair holds two images of the same side and projection, given in both orders. The first
    // eight match a Bto view against its non-tomosynthesis Variant view. The last eight match it
    // against its BtoVariant view.
    builder.add(PRIORS, TOMOSYNTHESIS, ONE_VIEW,
        buildPair(leftCcVariant, leftCcBto),
        buildPair(rightCcVariant, rightCcBto),
        buildPair(leftMloVariant, leftMloBto),
        buildPair(rightMloVariant, rightMloBto),
        buildPair(leftCcBto, leftCcVariant),
        buildPair(rightCcBto, rightCcVariant),
        buildPair(leftMloBto, leftMloVariant),
        buildPair(rightMloBto, rightMloVariant),
        buildPair(leftCcBtoVariant, leftCcBto),
        buildPair(rightCcBtoVariant, rightCcBto),
        buildPair(leftMloBtoVariant, leftMloBto),
        buildPair(rightMloBtoVariant, rightMloBto),
        buildPair(leftCcBto, leftCcBtoVariant),
        buildPair(rightCcBto, rightCcBtoVariant),
        buildPair(leftMloBto, leftMloBtoVariant),
        buildPair(rightMloBto, rightMloBtoVariant));
    // Holds the same ten arrangements as the plain tomosynthesis four-view group, in the same
    // order, but every view is the Id form.
    builder.add(PRIORS, TOMOSYNTHESIS_IMPLANT_DISPLACED, FOUR_VIEWS,
      buildFourByTwo(rightMloIdBtoVariant, leftMloIdBtoVariant, rightCcIdBtoVariant, leftCcIdBtoVariant, rightMloIdBto, leftMloIdBto, rightCcIdBto, leftCcIdBto),
      buildFourByTwo(rightMloIdBto, leftMloIdBto, rightCcIdBto, leftCcIdBto, rightMloIdBtoVariant, leftMloIdBtoVariant, rightCcIdBtoVariant, leftCcIdBtoVariant),
      buildFourByTwo(rightCcIdBtoVariant, leftCcIdBtoVariant, rightMloIdBtoVariant, leftMloIdBtoVariant, rightCcIdBto, leftCcIdBto, rightMloIdBto, leftMloIdBto),
      buildFourByTwo(rightCcIdBto, leftCcIdBto, rightMloIdBto, leftMloIdBto, rightCcIdBtoVariant, leftCcIdBtoVariant, rightMloIdBtoVariant, leftMloIdBtoVariant),
      buildFourByTwo(rightMloIdBtoVariant, rightMloIdBto, leftMloIdBto, leftMloIdBtoVariant, rightCcIdBtoVariant, rightCcIdBto, leftCcIdBto, leftCcIdBtoVariant),
      buildFourByTwo(rightMloIdBto, rightMloIdBtoVariant, leftMloIdBtoVariant, leftMloIdBto, rightCcIdBto, rightCcIdBtoVariant, leftCcIdBtoVariant, leftCcIdBto),
      buildFourByTwo(rightMloIdBto, leftMloIdBto, rightMloIdBtoVariant, leftMloIdBtoVariant, rightCcIdBto, leftCcIdBto, rightCcIdBtoVariant, leftCcIdBtoVariant),
      buildFourByTwo(rightMloIdBtoVariant, leftMloIdBtoVariant, rightMloIdBto, leftMloIdBto, rightCcIdBtoVariant, leftCcIdBtoVariant, rightCcIdBto, leftCcIdBto),
      buildFourByTwo(rightCcIdBto, leftCcIdBto, rightCcIdBtoVariant, leftCcIdBtoVariant, rightMloIdBto, leftMloIdBto, rightMloIdBtoVariant, leftMloIdBtoVariant),
      buildFourByTwo(rightCcIdBtoVariant, leftCcIdBtoVariant, rightCcIdBto, leftCcIdBto, rightMloIdBtoVariant, leftMloIdBtoVariant, rightMloIdBto, leftMloIdBto));
    // Mirrors the plain two-view group entry for entry: two single-side buildViews, then sixteen
    // quarter grids, all with Id views.
    builder.add(PRIORS, TOMOSYNTHESIS_IMPLANT_DISPLACED, TWO_VIEWS,
      buildViews(leftMloIdBtoVariant, leftCcIdBtoVariant, leftMloIdBto, leftCcIdBto),
      buildViews(rightMloIdBtoVariant, rightCcIdBtoVariant, rightMloIdBto, rightCcIdBto),
      buildQuarterGrid(rightMloIdBto, leftMloIdBto, rightMloIdBtoVariant, leftMloIdBtoVariant),
      buildQuarterGrid(rightMloIdBtoVariant, leftMloIdBtoVariant, rightMloIdBto, leftMloIdBto),
      buildQuarterGrid(rightCcIdBto, leftCcIdBto, rightCcIdBtoVariant, leftCcIdBtoVariant),
      buildQuarterGrid(rightCcIdBtoVariant, leftCcIdBtoVariant, rightCcIdBto, leftCcIdBto),
      buildQuarterGrid(rightCcIdBtoVariant, rightCcIdBto, leftCcIdBto, leftCcIdBtoVariant),
      buildQuarterGrid(rightCcIdBto, rightCcIdBtoVariant, leftCcIdBtoVariant, leftCcIdBto),
      buildQuarterGrid(rightMloIdBtoVariant, rightMloIdBto, leftMloIdBto, leftMloIdBtoVariant),
      buildQuarterGrid(rightMloIdBto, rightMloIdBtoVariant, leftMloIdBtoVariant, leftMloIdBto),
      buildQuarterGrid(rightMloIdBto, rightMloIdBtoVariant, rightCcIdBto, rightCcIdBtoVariant),
      buildQuarterGrid(rightMloIdBtoVariant, rightMloIdBto, rightCcIdBtoVariant, rightCcIdBto),
      buildQuarterGrid(leftMloIdBto, leftMloIdBtoVariant, leftCcIdBto, leftCcIdBtoVariant),
      buildQuarterGrid(leftMloIdBtoVariant, leftMloIdBto, leftCcIdBtoVariant, leftCcIdBto),
      buildQuarterGrid(rightCcIdBto, rightCcIdBtoVariant, rightMloIdBto, rightMloIdBtoVariant),
      buildQuarterGrid(rightCcIdBtoVariant, rightCcIdBto, rightMloIdBtoVariant, rightMloIdBto),
      buildQuarterGrid(leftCcIdBto, leftCcIdBtoVariant, leftMloIdBto, leftMloIdBtoVariant),
      buildQuarterGrid(leftCcIdBtoVariant, leftCcIdBto, leftMloIdBtoVariant, leftMloIdBto));
    // The first eight pairs match the plain one-view group in Id form. The last eight cover the
    // same Bto against BtoVariant pairs, but they are listed view by view, with both orders next
    // to each other, rather than all of one direction first.
    builder.add(PRIORS, TOMOSYNTHESIS_IMPLANT_DISPLACED, ONE_VIEW,
      buildPair(leftCcIdVariant, leftCcIdBto),
      buildPair(rightCcIdVariant, rightCcIdBto),
      buildPair(leftMloIdVariant, leftMloIdBto),
      buildPair(rightMloIdVariant, rightMloIdBto),
      buildPair(leftCcIdBto, leftCcIdVariant),
      buildPair(rightCcIdBto, rightCcIdVariant),
      buildPair(leftMloIdBto, leftMloIdVariant),
      buildPair(rightMloIdBto, rightMloIdVariant),
      buildPair(rightMloIdBto, rightMloIdBtoVariant),
      buildPair(rightMloIdBtoVariant, rightMloIdBto),
      buildPair(leftMloIdBto, leftMloIdBtoVariant),
      buildPair(leftMloIdBtoVariant, leftMloIdBto),
      buildPair(rightCcIdBto, rightCcIdBtoVariant),
      buildPair(rightCcIdBtoVariant, rightCcIdBto),
      buildPair(leftCcIdBto, leftCcIdBtoVariant),
      buildPair(leftCcIdBtoVariant, leftCcIdBto));
    // Without priors, the eight-view grids combine the four Bto views with the four plain views
    // (rightMlo, leftMlo, rightCc, leftCc). There are four orders: Bto set first or second, and
    // MLO or CC leading.
    builder.add(NO_PRIOR, TOMOSYNTHESIS, EIGHT_VIEWS,
        buildFourByTwo(rightMloBto, leftMloBto, rightCcBto, leftCcBto, rightMlo, leftMlo, rightCc, leftCc),
        buildFourByTwo(rightMlo, leftMlo, rightCc, leftCc, rightMloBto, leftMloBto, rightCcBto, leftCcBto),
        buildFourByTwo(rightCcBto, leftCcBto, rightMloBto, leftMloBto, rightCc, leftCc, rightMlo, leftMlo),
        buildFourByTwo(rightCc, leftCc, rightMlo, leftMlo, rightCcBto, leftCcBto, rightMloBto, leftMloBto));
    // Only Bto views are used here, in one grid led by MLO and one led by CC.
    builder.add(NO_PRIOR, TOMOSYNTHESIS, FOUR_VIEWS,
        buildQuarterGrid(rightMloBto, leftMloBto, rightCcBto, leftCcBto),
        buildQuarterGrid(rightCcBto, leftCcBto, rightMloBto, leftMloBto));
    // There are fourteen pairs. The first two put right beside left for MLO and for CC, with right
    // first only. The next four pair a side's MLO and CC views in both orders. The last eight pair
    // each plain view with its Bto view, in both orders.
    builder.add(NO_PRIOR, TOMOSYNTHESIS, TWO_VIEWS,
        buildPair(rightMloBto, leftMloBto),
        buildPair(rightCcBto, leftCcBto),
        buildPair(leftMloBto, leftCcBto),
        buildPair(rightMloBto, rightCcBto),
        buildPair(rightCcBto, rightMloBto),
        buildPair(leftCcBto, leftMloBto),
        buildPair(leftCc, leftCcBto),
        buildPair(rightCc, rightCcBto),
        buildPair(leftMlo, leftMloBto),
        buildPair(rightMlo, rightMloBto),
        buildPair(leftCcBto, leftCc),
        buildPair(rightCcBto, rightCc),
        buildPair(leftMloBto, leftMlo),
        buildPair(rightMloBto, rightMlo));
    // Same four orders as the plain eight-view group, using the Id Bto views against the Id plain
    // views.
    builder.add(NO_PRIOR, TOMOSYNTHESIS_IMPLANT_DISPLACED, EIGHT_VIEWS,
        buildFourByTwo(rightMloIdBto, leftMloIdBto, rightCcIdBto, leftCcIdBto, rightMloId, leftMloId, rightCcId, leftCcId),
        buildFourByTwo(rightMloId, leftMloId, rightCcId, leftCcId, rightMloIdBto, leftMloIdBto, rightCcIdBto, leftCcIdBto),
        buildFourByTwo(rightCcIdBto, leftCcIdBto, rightMloIdBto, leftMloIdBto, rightCcId, leftCcId, rightMloId, leftMloId),
        buildFourByTwo(rightCcId, leftCcId, rightMloId, leftMloId, rightCcIdBto, leftCcIdBto, rightMloIdBto, leftMloIdBto));
    // Like the plain four-view group: one grid led by MLO and one led by CC, this time with Id Bto
    // views.
    builder.add(NO_PRIOR, TOMOSYNTHESIS_IMPLANT_DISPLACED, FOUR_VIEWS,
        buildQuarterGrid(rightMloIdBto, leftMloIdBto, rightCcIdBto, leftCcIdBto),
        buildQuarterGrid(rightCcIdBto, leftCcIdBto, rightMloIdBto, leftMloIdBto));
    // The cross-view pairs here use plain leftCc, rightMlo and the other unsuffixed constants,
    // not the *_ID views, so implant-displaced tomosynthesis is compared against non-displaced
    // plain images.
    builder.add(NO_PRIOR, TOMOSYNTHESIS_IMPLANT_DISPLACED, TWO_VIEWS,
      buildPair(rightMloIdBto, leftMloIdBto),
      buildPair(rightCcIdBto, leftCcIdBto),
      buildPair(leftMloIdBto, leftCcIdBto),
      buildPair(rightMloIdBto, rightCcIdBto),
      buildPair(rightCcIdBto, rightMloIdBto),
      buildPair(leftCcIdBto, leftMloIdBto),
      buildPair(leftCc, leftCcIdBto),
      buildPair(rightCc, rightCcIdBto),
      buildPair(leftMlo, leftMloIdBto),
      buildPair(rightMlo, rightMloIdBto),
      buildPair(leftCcIdBto, leftCc),
      buildPair(rightCcIdBto, rightCc),
      buildPair(leftMloIdBto, leftMlo),
      buildPair(rightMloIdBto, rightMlo));
  }

}
