/*
 * Categories used as path keys in the step catalog tree, each carrying the display text that
 * getLabel returns.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import MelvaVo.Labeled;

public enum NonMammographyStepCatalogCategory implements Labeled {

    NO_PRIOR("No Priors"),

    PRIORS("With Priors"),

    GENERIC_STEPS("Generic"),

    CUSTOM_STEPS("Custom"),

    STEPS("Steps"),

    PUBLIC_STEPS("Shared"),

    PRIVATE_STEPS("Private");

    private final String label;

    private NonMammographyStepCatalogCategory(String label) {
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }

}
