package com.syrobex.viewer.layout.protocol.mammography;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.google.common.base.Supplier;
import com.syrobex.viewer.layout.protocol.GlobalLock;
import com.syrobex.viewer.layout.protocol.RealizedStep;
import com.syrobex.viewer.layout.protocol.StepHandler;

/**
 * Step handler that always applies and needs nothing on detach. Each enter call returns a fresh
 * value from the supplier, cast to GlobalLock.
 */
final class SupplierStepHandler implements StepHandler {

    final Supplier supplier;

    SupplierStepHandler(Supplier supplier) {

        this.supplier = supplier;
    }

    @Override
    public boolean isApplicable(ViewingFrame viewerFrame) {
        return true;
    }

    @Override
    public void detach(ViewingFrame viewerFrame) {
    }

    @Override
    public GlobalLock enter(ViewingFrame viewerFrame2, RealizedStep activeSeriesItem) {
        return (GlobalLock) supplier.get();
    }
}
