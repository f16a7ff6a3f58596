package com.syrobex.viewer.layout.protocol.mammography.catalog;

import static com.syrobex.viewer.layout.protocol.mammography.MammographyStepDefinitionBuilder.buildFourByTwo;
import static com.syrobex.viewer.layout.protocol.mammography.MammographyStepDefinitionBuilder.buildPair;
import static com.syrobex.viewer.layout.protocol.mammography.MammographyStepDefinitionBuilder.buildQuarterGrid;
import static com.syrobex.viewer.layout.protocol.mammography.MammographyStepDefinitionBuilder.buildViews;
import static com.syrobex.viewer.layout.protocol.mammography.MammographyViewLayouts.*;
import static com.syrobex.viewer.layout.protocol.mammography.catalog.MammographyStepCatalogCategory.*;

import MelvaVo.LayoutProtocolBuilder;

/**
 * Fills the layout catalog with tomosynthesis presets. Each builder.add call files its layouts
 * under a prior group, a category and a view count. Within a call the layouts are listed in the
 * order they are added.
 */
public class MammographyCatalogPopulator {

  // Registers the tomosynthesis layouts, grouped by prior, category and number of views.
  public static void populateCatalog(final LayoutProtocolBuilder builder) {
    // Each eight-view layout here pairs the four tomosynthesis views with their variants, one set
    // in each half. The rows cover MLO-first and CC-first orders, each with the variant set either
    // first or second. Some rows instead interleave right and left so that each view sits beside
    // its variant.
    builder.add(PRIORS, TOMOSYNTHESIS, FOUR_VIEWS,
        buildFourByTwo(RIGHT_MLO_BTO_VARIANT, LEFT_MLO_BTO_VARIANT, RIGHT_CC_BTO_VARIANT, LEFT_CC_BTO_VARIANT, RIGHT_MLO_BTO, LEFT_MLO_BTO, RIGHT_CC_BTO, LEFT_CC_BTO),
        buildFourByTwo(RIGHT_MLO_BTO, LEFT_MLO_BTO, RIGHT_CC_BTO, LEFT_CC_BTO, RIGHT_MLO_BTO_VARIANT, LEFT_MLO_BTO_VARIANT, RIGHT_CC_BTO_VARIANT, LEFT_CC_BTO_VARIANT),
        buildFourByTwo(RIGHT_CC_BTO_VARIANT, LEFT_CC_BTO_VARIANT, RIGHT_MLO_BTO_VARIANT, LEFT_MLO_BTO_VARIANT, RIGHT_CC_BTO, LEFT_CC_BTO, RIGHT_MLO_BTO, LEFT_MLO_BTO),
        buildFourByTwo(RIGHT_CC_BTO, LEFT_CC_BTO, RIGHT_MLO_BTO, LEFT_MLO_BTO, RIGHT_CC_BTO_VARIANT, LEFT_CC_BTO_VARIANT, RIGHT_MLO_BTO_VARIANT, LEFT_MLO_BTO_VARIANT),
        buildFourByTwo(RIGHT_MLO_BTO_VARIANT, RIGHT_MLO_BTO, LEFT_MLO_BTO, LEFT_MLO_BTO_VARIANT, RIGHT_CC_BTO_VARIANT, RIGHT_CC_BTO, LEFT_CC_BTO, LEFT_CC_BTO_VARIANT),
        buildFourByTwo(RIGHT_MLO_BTO, RIGHT_MLO_BTO_VARIANT, LEFT_MLO_BTO_VARIANT, LEFT_MLO_BTO, RIGHT_CC_BTO, RIGHT_CC_BTO_VARIANT, LEFT_CC_BTO_VARIANT, LEFT_CC_BTO),
        buildFourByTwo(RIGHT_MLO_BTO, LEFT_MLO_BTO, RIGHT_MLO_BTO_VARIANT, LEFT_MLO_BTO_VARIANT, RIGHT_CC_BTO, LEFT_CC_BTO, RIGHT_CC_BTO_VARIANT, LEFT_CC_BTO_VARIANT),
        buildFourByTwo(RIGHT_MLO_BTO_VARIANT, LEFT_MLO_BTO_VARIANT, RIGHT_MLO_BTO, LEFT_MLO_BTO, RIGHT_CC_BTO_VARIANT, LEFT_CC_BTO_VARIANT, RIGHT_CC_BTO, LEFT_CC_BTO),
        buildFourByTwo(RIGHT_CC_BTO, LEFT_CC_BTO, RIGHT_CC_BTO_VARIANT, LEFT_CC_BTO_VARIANT, RIGHT_MLO_BTO, LEFT_MLO_BTO, RIGHT_MLO_BTO_VARIANT, LEFT_MLO_BTO_VARIANT),
        buildFourByTwo(RIGHT_CC_BTO_VARIANT, LEFT_CC_BTO_VARIANT, RIGHT_CC_BTO, LEFT_CC_BTO, RIGHT_MLO_BTO_VARIANT, LEFT_MLO_BTO_VARIANT, RIGHT_MLO_BTO, LEFT_MLO_BTO));
    // The first two entries use buildViews to show one breast's MLO and CC views beside their
    // variants. The quarter grids after them compare each view with its variant, either across
    // both breasts for the same projection or within one breast across both projections. Each
    // arrangement also appears with the two halves swapped.
    builder.add(PRIORS, TOMOSYNTHESIS, TWO_VIEWS,
        buildViews(LEFT_MLO_BTO_VARIANT, LEFT_CC_BTO_VARIANT, LEFT_MLO_BTO, LEFT_CC_BTO),
        buildViews(RIGHT_MLO_BTO_VARIANT, RIGHT_CC_BTO_VARIANT, RIGHT_MLO_BTO, RIGHT_CC_BTO),
        buildQuarterGrid(RIGHT_MLO_BTO, LEFT_MLO_BTO, RIGHT_MLO_BTO_VARIANT, LEFT_MLO_BTO_VARIANT),
        buildQuarterGrid(RIGHT_MLO_BTO_VARIANT, LEFT_MLO_BTO_VARIANT, RIGHT_MLO_BTO, LEFT_MLO_BTO),
        buildQuarterGrid(RIGHT_CC_BTO, LEFT_CC_BTO, RIGHT_CC_BTO_VARIANT, LEFT_CC_BTO_VARIANT),
        buildQuarterGrid(RIGHT_CC_BTO_VARIANT, LEFT_CC_BTO_VARIANT, RIGHT_CC_BTO, LEFT_CC_BTO),
        buildQuarterGrid(RIGHT_CC_BTO_VARIANT, RIGHT_CC_BTO, LEFT_CC_BTO, LEFT_CC_BTO_VARIANT),
        buildQuarterGrid(RIGHT_CC_BTO, RIGHT_CC_BTO_VARIANT, LEFT_CC_BTO_VARIANT, LEFT_CC_BTO),
        buildQuarterGrid(RIGHT_MLO_BTO_VARIANT, RIGHT_MLO_BTO, LEFT_MLO_BTO, LEFT_MLO_BTO_VARIANT),
        buildQuarterGrid(RIGHT_MLO_BTO, RIGHT_MLO_BTO_VARIANT, LEFT_MLO_BTO_VARIANT, LEFT_MLO_BTO),
        buildQuarterGrid(RIGHT_MLO_BTO, RIGHT_MLO_BTO_VARIANT, RIGHT_CC_BTO, RIGHT_CC_BTO_VARIANT),
        buildQuarterGrid(RIGHT_MLO_BTO_VARIANT, RIGHT_MLO_BTO, RIGHT_CC_BTO_VARIANT, RIGHT_CC_BTO),
        buildQuarterGrid(LEFT_MLO_BTO, LEFT_MLO_BTO_VARIANT, LEFT_CC_BTO, LEFT_CC_BTO_VARIANT),
        buildQuarterGrid(LEFT_MLO_BTO_VARIANT, LEFT_MLO_BTO, LEFT_CC_BTO_VARIANT, LEFT_CC_BTO),
        buildQuarterGrid(RIGHT_CC_BTO, RIGHT_CC_BTO_VARIANT, RIGHT_MLO_BTO, RIGHT_MLO_BTO_VARIANT),
        buildQuarterGrid(RIGHT_CC_BTO_VARIANT, RIGHT_CC_BTO, RIGHT_MLO_BTO_VARIANT, RIGHT_MLO_BTO),
        buildQuarterGrid(LEFT_CC_BTO, LEFT_CC_BTO_VARIANT, LEFT_MLO_BTO, LEFT_MLO_BTO_VARIANT),
        buildQuarterGrid(LEFT_CC_BTO_VARIANT, LEFT_CC_BTO, LEFT_MLO_BTO_VARIANT, LEFT_MLO_BTO));
    // One-view pairs compare each tomosynthesis view with a plain variant or with a tomosynthesis
    // variant of the same breast and projection. Every pair also appears reversed, so either image
    // can take the first slot.
    builder.add(PRIORS, TOMOSYNTHESIS, ONE_VIEW,
        buildPair(LEFT_CC_VARIANT, LEFT_CC_BTO),
        buildPair(RIGHT_CC_VARIANT, RIGHT_CC_BTO),
        buildPair(LEFT_MLO_VARIANT, LEFT_MLO_BTO),
        buildPair(RIGHT_MLO_VARIANT, RIGHT_MLO_BTO),
        buildPair(LEFT_CC_BTO, LEFT_CC_VARIANT),
        buildPair(RIGHT_CC_BTO, RIGHT_CC_VARIANT),
        buildPair(LEFT_MLO_BTO, LEFT_MLO_VARIANT),
        buildPair(RIGHT_MLO_BTO, RIGHT_MLO_VARIANT),
        buildPair(LEFT_CC_BTO_VARIANT, LEFT_CC_BTO),
        buildPair(RIGHT_CC_BTO_VARIANT, RIGHT_CC_BTO),
        buildPair(LEFT_MLO_BTO_VARIANT, LEFT_MLO_BTO),
        buildPair(RIGHT_MLO_BTO_VARIANT, RIGHT_MLO_BTO),
        buildPair(LEFT_CC_BTO, LEFT_CC_BTO_VARIANT),
        buildPair(RIGHT_CC_BTO, RIGHT_CC_BTO_VARIANT),
        buildPair(LEFT_MLO_BTO, LEFT_MLO_BTO_VARIANT),
        buildPair(RIGHT_MLO_BTO, RIGHT_MLO_BTO_VARIANT));
    // This repeats the tomosynthesis four-view set for the implant-displaced views, in the same
    // row order. Keep the two sets in step when either one changes.
    builder.add(PRIORS, TOMOSYNTHESIS_IMPLANT_DISPLACED, FOUR_VIEWS,
      buildFourByTwo(RIGHT_MLO_ID_BTO_VARIANT, LEFT_MLO_ID_BTO_VARIANT, RIGHT_CC_ID_BTO_VARIANT, LEFT_CC_ID_BTO_VARIANT, RIGHT_MLO_ID_BTO, LEFT_MLO_ID_BTO, RIGHT_CC_ID_BTO, LEFT_CC_ID_BTO),
      buildFourByTwo(RIGHT_MLO_ID_BTO, LEFT_MLO_ID_BTO, RIGHT_CC_ID_BTO, LEFT_CC_ID_BTO, RIGHT_MLO_ID_BTO_VARIANT, LEFT_MLO_ID_BTO_VARIANT, RIGHT_CC_ID_BTO_VARIANT, LEFT_CC_ID_BTO_VARIANT),
      buildFourByTwo(RIGHT_CC_ID_BTO_VARIANT, LEFT_CC_ID_BTO_VARIANT, RIGHT_MLO_ID_BTO_VARIANT, LEFT_MLO_ID_BTO_VARIANT, RIGHT_CC_ID_BTO, LEFT_CC_ID_BTO, RIGHT_MLO_ID_BTO, LEFT_MLO_ID_BTO),
      buildFourByTwo(RIGHT_CC_ID_BTO, LEFT_CC_ID_BTO, RIGHT_MLO_ID_BTO, LEFT_MLO_ID_BTO, RIGHT_CC_ID_BTO_VARIANT, LEFT_CC_ID_BTO_VARIANT, RIGHT_MLO_ID_BTO_VARIANT, LEFT_MLO_ID_BTO_VARIANT),
      buildFourByTwo(RIGHT_MLO_ID_BTO_VARIANT, RIGHT_MLO_ID_BTO, LEFT_MLO_ID_BTO, LEFT_MLO_ID_BTO_VARIANT, RIGHT_CC_ID_BTO_VARIANT, RIGHT_CC_ID_BTO, LEFT_CC_ID_BTO, LEFT_CC_ID_BTO_VARIANT),
      buildFourByTwo(RIGHT_MLO_ID_BTO, RIGHT_MLO_ID_BTO_VARIANT, LEFT_MLO_ID_BTO_VARIANT, LEFT_MLO_ID_BTO, RIGHT_CC_ID_BTO, RIGHT_CC_ID_BTO_VARIANT, LEFT_CC_ID_BTO_VARIANT, LEFT_CC_ID_BTO),
      buildFourByTwo(RIGHT_MLO_ID_BTO, LEFT_MLO_ID_BTO, RIGHT_MLO_ID_BTO_VARIANT, LEFT_MLO_ID_BTO_VARIANT, RIGHT_CC_ID_BTO, LEFT_CC_ID_BTO, RIGHT_CC_ID_BTO_VARIANT, LEFT_CC_ID_BTO_VARIANT),
      buildFourByTwo(RIGHT_MLO_ID_BTO_VARIANT, LEFT_MLO_ID_BTO_VARIANT, RIGHT_MLO_ID_BTO, LEFT_MLO_ID_BTO, RIGHT_CC_ID_BTO_VARIANT, LEFT_CC_ID_BTO_VARIANT, RIGHT_CC_ID_BTO, LEFT_CC_ID_BTO),
      buildFourByTwo(RIGHT_CC_ID_BTO, LEFT_CC_ID_BTO, RIGHT_CC_ID_BTO_VARIANT, LEFT_CC_ID_BTO_VARIANT, RIGHT_MLO_ID_BTO, LEFT_MLO_ID_BTO, RIGHT_MLO_ID_BTO_VARIANT, LEFT_MLO_ID_BTO_VARIANT),
      buildFourByTwo(RIGHT_CC_ID_BTO_VARIANT, LEFT_CC_ID_BTO_VARIANT, RIGHT_CC_ID_BTO, LEFT_CC_ID_BTO, RIGHT_MLO_ID_BTO_VARIANT, LEFT_MLO_ID_BTO_VARIANT, RIGHT_MLO_ID_BTO, LEFT_MLO_ID_BTO));
    // This has the same structure as the tomosynthesis two-view list, using the implant-displaced
    // constants.
    builder.add(PRIORS, TOMOSYNTHESIS_IMPLANT_DISPLACED, TWO_VIEWS,
      buildViews(LEFT_MLO_ID_BTO_VARIANT, LEFT_CC_ID_BTO_VARIANT, LEFT_MLO_ID_BTO, LEFT_CC_ID_BTO),
      buildViews(RIGHT_MLO_ID_BTO_VARIANT, RIGHT_CC_ID_BTO_VARIANT, RIGHT_MLO_ID_BTO, RIGHT_CC_ID_BTO),
      buildQuarterGrid(RIGHT_MLO_ID_BTO, LEFT_MLO_ID_BTO, RIGHT_MLO_ID_BTO_VARIANT, LEFT_MLO_ID_BTO_VARIANT),
      buildQuarterGrid(RIGHT_MLO_ID_BTO_VARIANT, LEFT_MLO_ID_BTO_VARIANT, RIGHT_MLO_ID_BTO, LEFT_MLO_ID_BTO),
      buildQuarterGrid(RIGHT_CC_ID_BTO, LEFT_CC_ID_BTO, RIGHT_CC_ID_BTO_VARIANT, LEFT_CC_ID_BTO_VARIANT),
      buildQuarterGrid(RIGHT_CC_ID_BTO_VARIANT, LEFT_CC_ID_BTO_VARIANT, RIGHT_CC_ID_BTO, LEFT_CC_ID_BTO),
      buildQuarterGrid(RIGHT_CC_ID_BTO_VARIANT, RIGHT_CC_ID_BTO, LEFT_CC_ID_BTO, LEFT_CC_ID_BTO_VARIANT),
      buildQuarterGrid(RIGHT_CC_ID_BTO, RIGHT_CC_ID_BTO_VARIANT, LEFT_CC_ID_BTO_VARIANT, LEFT_CC_ID_BTO),
      buildQuarterGrid(RIGHT_MLO_ID_BTO_VARIANT, RIGHT_MLO_ID_BTO, LEFT_MLO_ID_BTO, LEFT_MLO_ID_BTO_VARIANT),
      buildQuarterGrid(RIGHT_MLO_ID_BTO, RIGHT_MLO_ID_BTO_VARIANT, LEFT_MLO_ID_BTO_VARIANT, LEFT_MLO_ID_BTO),
      buildQuarterGrid(RIGHT_MLO_ID_BTO, RIGHT_MLO_ID_BTO_VARIANT, RIGHT_CC_ID_BTO, RIGHT_CC_ID_BTO_VARIANT),
      buildQuarterGrid(RIGHT_MLO_ID_BTO_VARIANT, RIGHT_MLO_ID_BTO, RIGHT_CC_ID_BTO_VARIANT, RIGHT_CC_ID_BTO),
      buildQuarterGrid(LEFT_MLO_ID_BTO, LEFT_MLO_ID_BTO_VARIANT, LEFT_CC_ID_BTO, LEFT_CC_ID_BTO_VARIANT),
      buildQuarterGrid(LEFT_MLO_ID_BTO_VARIANT, LEFT_MLO_ID_BTO, LEFT_CC_ID_BTO_VARIANT, LEFT_CC_ID_BTO),
      buildQuarterGrid(RIGHT_CC_ID_BTO, RIGHT_CC_ID_BTO_VARIANT, RIGHT_MLO_ID_BTO, RIGHT_MLO_ID_BTO_VARIANT),
      buildQuarterGrid(RIGHT_CC_ID_BTO_VARIANT, RIGHT_CC_ID_BTO, RIGHT_MLO_ID_BTO_VARIANT, RIGHT_MLO_ID_BTO),
      buildQuarterGrid(LEFT_CC_ID_BTO, LEFT_CC_ID_BTO_VARIANT, LEFT_MLO_ID_BTO, LEFT_MLO_ID_BTO_VARIANT),
      buildQuarterGrid(LEFT_CC_ID_BTO_VARIANT, LEFT_CC_ID_BTO, LEFT_MLO_ID_BTO_VARIANT, LEFT_MLO_ID_BTO));
    // This covers the same pairs as the tomosynthesis one-view list, but the tomosynthesis-variant
    // pairs are ordered by view, with each reversed pair next to its original, instead of grouped
    // by direction.
    builder.add(PRIORS, TOMOSYNTHESIS_IMPLANT_DISPLACED, ONE_VIEW,
      buildPair(LEFT_CC_ID_VARIANT, LEFT_CC_ID_BTO),
      buildPair(RIGHT_CC_ID_VARIANT, RIGHT_CC_ID_BTO),
      buildPair(LEFT_MLO_ID_VARIANT, LEFT_MLO_ID_BTO),
      buildPair(RIGHT_MLO_ID_VARIANT, RIGHT_MLO_ID_BTO),
      buildPair(LEFT_CC_ID_BTO, LEFT_CC_ID_VARIANT),
      buildPair(RIGHT_CC_ID_BTO, RIGHT_CC_ID_VARIANT),
      buildPair(LEFT_MLO_ID_BTO, LEFT_MLO_ID_VARIANT),
      buildPair(RIGHT_MLO_ID_BTO, RIGHT_MLO_ID_VARIANT),
      buildPair(RIGHT_MLO_ID_BTO, RIGHT_MLO_ID_BTO_VARIANT),
      buildPair(RIGHT_MLO_ID_BTO_VARIANT, RIGHT_MLO_ID_BTO),
      buildPair(LEFT_MLO_ID_BTO, LEFT_MLO_ID_BTO_VARIANT),
      buildPair(LEFT_MLO_ID_BTO_VARIANT, LEFT_MLO_ID_BTO),
      buildPair(RIGHT_CC_ID_BTO, RIGHT_CC_ID_BTO_VARIANT),
      buildPair(RIGHT_CC_ID_BTO_VARIANT, RIGHT_CC_ID_BTO),
      buildPair(LEFT_CC_ID_BTO, LEFT_CC_ID_BTO_VARIANT),
      buildPair(LEFT_CC_ID_BTO_VARIANT, LEFT_CC_ID_BTO));
    // Without a prior, the eight-view layouts put the tomosynthesis views in one half and the
    // plain views in the other. They come in MLO-first and CC-first orders, with either kind of
    // view in the first half.
    builder.add(NO_PRIOR, TOMOSYNTHESIS, EIGHT_VIEWS,
        buildFourByTwo(RIGHT_MLO_BTO, LEFT_MLO_BTO, RIGHT_CC_BTO, LEFT_CC_BTO, RIGHT_MLO, LEFT_MLO, RIGHT_CC, LEFT_CC),
        buildFourByTwo(RIGHT_MLO, LEFT_MLO, RIGHT_CC, LEFT_CC, RIGHT_MLO_BTO, LEFT_MLO_BTO, RIGHT_CC_BTO, LEFT_CC_BTO),
        buildFourByTwo(RIGHT_CC_BTO, LEFT_CC_BTO, RIGHT_MLO_BTO, LEFT_MLO_BTO, RIGHT_CC, LEFT_CC, RIGHT_MLO, LEFT_MLO),
        buildFourByTwo(RIGHT_CC, LEFT_CC, RIGHT_MLO, LEFT_MLO, RIGHT_CC_BTO, LEFT_CC_BTO, RIGHT_MLO_BTO, LEFT_MLO_BTO));
    // The no-prior four-view grids show only tomosynthesis views, once in MLO-first order and once
    // in CC-first order.
    builder.add(NO_PRIOR, TOMOSYNTHESIS, FOUR_VIEWS,
        buildQuarterGrid(RIGHT_MLO_BTO, LEFT_MLO_BTO, RIGHT_CC_BTO, LEFT_CC_BTO),
        buildQuarterGrid(RIGHT_CC_BTO, LEFT_CC_BTO, RIGHT_MLO_BTO, LEFT_MLO_BTO));
    // The first six pairs set two tomosynthesis views side by side, across breasts or within one
    // breast. The rest pair each plain view with its tomosynthesis counterpart, in both orders.
    builder.add(NO_PRIOR, TOMOSYNTHESIS, TWO_VIEWS,
        buildPair(RIGHT_MLO_BTO, LEFT_MLO_BTO),
        buildPair(RIGHT_CC_BTO, LEFT_CC_BTO),
        buildPair(LEFT_MLO_BTO, LEFT_CC_BTO),
        buildPair(RIGHT_MLO_BTO, RIGHT_CC_BTO),
        buildPair(RIGHT_CC_BTO, RIGHT_MLO_BTO),
        buildPair(LEFT_CC_BTO, LEFT_MLO_BTO),
        buildPair(LEFT_CC, LEFT_CC_BTO),
        buildPair(RIGHT_CC, RIGHT_CC_BTO),
        buildPair(LEFT_MLO, LEFT_MLO_BTO),
        buildPair(RIGHT_MLO, RIGHT_MLO_BTO),
        buildPair(LEFT_CC_BTO, LEFT_CC),
        buildPair(RIGHT_CC_BTO, RIGHT_CC),
        buildPair(LEFT_MLO_BTO, LEFT_MLO),
        buildPair(RIGHT_MLO_BTO, RIGHT_MLO));
    builder.add(NO_PRIOR, TOMOSYNTHESIS_IMPLANT_DISPLACED, EIGHT_VIEWS,
        buildFourByTwo(RIGHT_MLO_ID_BTO, LEFT_MLO_ID_BTO, RIGHT_CC_ID_BTO, LEFT_CC_ID_BTO, RIGHT_MLO_ID, LEFT_MLO_ID, RIGHT_CC_ID, LEFT_CC_ID),
        buildFourByTwo(RIGHT_MLO_ID, LEFT_MLO_ID, RIGHT_CC_ID, LEFT_CC_ID, RIGHT_MLO_ID_BTO, LEFT_MLO_ID_BTO, RIGHT_CC_ID_BTO, LEFT_CC_ID_BTO),
        buildFourByTwo(RIGHT_CC_ID_BTO, LEFT_CC_ID_BTO, RIGHT_MLO_ID_BTO, LEFT_MLO_ID_BTO, RIGHT_CC_ID, LEFT_CC_ID, RIGHT_MLO_ID, LEFT_MLO_ID),
        buildFourByTwo(RIGHT_CC_ID, LEFT_CC_ID, RIGHT_MLO_ID, LEFT_MLO_ID, RIGHT_CC_ID_BTO, LEFT_CC_ID_BTO, RIGHT_MLO_ID_BTO, LEFT_MLO_ID_BTO));
    builder.add(NO_PRIOR, TOMOSYNTHESIS_IMPLANT_DISPLACED, FOUR_VIEWS,
        buildQuarterGrid(RIGHT_MLO_ID_BTO, LEFT_MLO_ID_BTO, RIGHT_CC_ID_BTO, LEFT_CC_ID_BTO),
        buildQuarterGrid(RIGHT_CC_ID_BTO, LEFT_CC_ID_BTO, RIGHT_MLO_ID_BTO, LEFT_MLO_ID_BTO));
    // The cross-view pairs here use plain LEFT_CC, RIGHT_MLO and the other unsuffixed constants,
    // not the *_ID views, so implant-displaced tomosynthesis is compared against non-displaced
    // plain images.
    builder.add(NO_PRIOR, TOMOSYNTHESIS_IMPLANT_DISPLACED, TWO_VIEWS,
      buildPair(RIGHT_MLO_ID_BTO, LEFT_MLO_ID_BTO),
      buildPair(RIGHT_CC_ID_BTO, LEFT_CC_ID_BTO),
      buildPair(LEFT_MLO_ID_BTO, LEFT_CC_ID_BTO),
      buildPair(RIGHT_MLO_ID_BTO, RIGHT_CC_ID_BTO),
      buildPair(RIGHT_CC_ID_BTO, RIGHT_MLO_ID_BTO),
      buildPair(LEFT_CC_ID_BTO, LEFT_MLO_ID_BTO),
      buildPair(LEFT_CC, LEFT_CC_ID_BTO),
      buildPair(RIGHT_CC, RIGHT_CC_ID_BTO),
      buildPair(LEFT_MLO, LEFT_MLO_ID_BTO),
      buildPair(RIGHT_MLO, RIGHT_MLO_ID_BTO),
      buildPair(LEFT_CC_ID_BTO, LEFT_CC),
      buildPair(RIGHT_CC_ID_BTO, RIGHT_CC),
      buildPair(LEFT_MLO_ID_BTO, LEFT_MLO),
      buildPair(RIGHT_MLO_ID_BTO, RIGHT_MLO));
  }

}
