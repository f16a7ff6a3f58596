/*
 * Guava predicate that keeps MammographyViewState entries whose context equals the one given at
 * construction. MammographyStepApplier uses it to split elements into SYSTEM and USER groups.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import Viewer.Gui.ViewingArea.ViewingGridElementContext;

import com.google.common.base.Predicate;

final class ContextMatchPredicate implements Predicate {
    final ViewingGridElementContext context;

    ContextMatchPredicate(final ViewingGridElementContext context) {
        this.context = context;
    }

    public boolean matchesContext(final MammographyViewState source) {
        return source.getContext().equals(context);
    }

    @Override
    public boolean apply(final Object source) {
        return matchesContext((MammographyViewState) source);
    }
}
