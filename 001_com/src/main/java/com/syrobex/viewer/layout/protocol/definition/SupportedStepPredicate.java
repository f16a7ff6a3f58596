/*
 * Guava predicate that accepts a step definition when StepDefinitionUtils.isSupported does; input
 * of any other type throws ClassCastException.
 */
package com.syrobex.viewer.layout.protocol.definition;

import com.google.common.base.Predicate;

final class SupportedStepPredicate implements Predicate {
    public boolean isSupportedStep(final StepDefinition step) {
        return StepDefinitionUtils.isSupported(step);
    }

    @Override
    public boolean apply(Object input) {
        return isSupportedStep((StepDefinition) input);
    }
}
