package com.syrobex.viewer.layout.protocol.mammography;

import Viewer.Gui.Mainframe.ViewerFrame2;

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
    public boolean isApplicable(ViewerFrame2 viewerFrame) {
        return true;
    }

    @Override
    public void detach(ViewerFrame2 viewerFrame) {
    }

    @Override
    public GlobalLock enter(ViewerFrame2 viewerFrame2, RealizedStep activeSeriesItem) {
        return (GlobalLock) supplier.get();
    }
}
