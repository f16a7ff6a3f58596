/*
 * Step factory whose handlers receive a supplier of navigators. Each supplied navigator is a
 * QuarterMagNavigator for this provider's viewer, wrapped in a RefreshingNavigator so that moves
 * re-sync the layout through the provider.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import com.google.common.base.Supplier;
import com.syrobex.viewer.layout.protocol.GlobalLock;
import com.syrobex.viewer.layout.protocol.StepHandler;
import com.syrobex.viewer.layout.protocol.StepOption;

/**
 * Step factory of mammography views.
 */
class MammographyStepProvider implements com.syrobex.viewer.layout.protocol.StepFactory {
    final MammographyLayoutProtocol provider;

    MammographyStepProvider(final MammographyLayoutProtocol provider) {
        this.provider = provider;
    }

    @Override
    public StepHandler createHandler(final StepOption option) {
        // Every call passes on a new supplier bound to this provider.
        return StepFactory.create(option, navigatorSupplier());
    }

    /**
     * Supplies navigators that wrap a RefreshingNavigator around a QuarterMagNavigator.
     */
    private Supplier navigatorSupplier() {
        return new NavigatorSupplier(this);
    }

    GlobalLock wrapNavigator(final GlobalLock navigator) {
        return new RefreshingNavigator(this, navigator);
    }
}
