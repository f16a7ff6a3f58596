/*
 * Factory for the slice and presentation-state predicates. Each call returns a fresh instance,
 * with the negated forms built through Guava's Predicates.not.
 */
package com.syrobex.viewer.presentation;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

class PresentationPredicates {
    static Predicate notFovia() {
        return Predicates.not(fovia());
    }

    static Predicate fovia() {
        return new FoviaSlicePredicate();
    }

    static Predicate notSupported() {
        return Predicates.not(supported());
    }

    private static Predicate supported() {
        return new SupportedPresentationPredicate();
    }
}
