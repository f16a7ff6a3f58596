package com.syrobex.viewer.layout.protocol.mammography;

import com.google.common.base.Supplier;
import com.syrobex.viewer.layout.protocol.GlobalLock;
import com.syrobex.viewer.layout.protocol.QuarterMagNavigator;

/**
 * {@link Supplier} of {@link GlobalLock} that wraps a
 * {@link RefreshingNavigator} around a {@link QuarterMagNavigator}.
 */
class NavigatorSupplier implements Supplier {
    final MammographyStepProvider owner;

    NavigatorSupplier(final MammographyStepProvider owner) {
        this.owner = owner;
    }

    /**
     * Builds a new navigator chain on every call over the provider's current navigation model; the
     * wrapper is outermost, so each move reaches the quarter-mag navigator before the layout
     * updates.
     */
    public GlobalLock createNavigator() {
        return owner.wrapNavigator(new QuarterMagNavigator(owner.provider.getViewer()));
    }

    @Override
    public Object get() {
        return createNavigator();
    }
}
