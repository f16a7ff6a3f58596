/*
 * Lists the categories of the mammography step catalog, each with a fixed display label returned
 * by getLabel for the Labeled interface. The constants cover prior presence, captured steps, view
 * groups, view counts, grid shapes, non-uniform layouts and tomosynthesis.
 */
package com.syrobex.viewer.layout.protocol.mammography.catalog;

import MelvaVo.Labeled;

public enum MammographyStepCatalogCategory implements Labeled {
    NO_PRIOR("No Priors"),
    PRIORS("With Priors"),
    CAPTURED("Clipboard (Temporary Storage)"),
    STANDARD_VIEWS("Standard Views"),
    ADDITIONNAL_VIEWS("Additional Views"),
    IMPLANT_DISPLACED("Implant Displaced Views"),
    EIGHT_VIEWS("Eight Views"),
    FOUR_VIEWS("Four Views"),
    TWO_VIEWS("Two Views"),
    ONE_VIEW("One View"),
    FOUR_BY_TWO("4x2 Layouts"),
    TWO_BY_ONE("2x1 Layouts"),
    FOUR_BY_ONE("4x1 Layouts"),
    NON_UNIFORM("Non Uniform"),
    TOMOSYNTHESIS("Breast Tomosynthesis Views"),
    TOMOSYNTHESIS_IMPLANT_DISPLACED("Breast Tomosynthesis Implant Displaced Views");

    private final String label;

    private MammographyStepCatalogCategory(String label) {
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }
}
