package com.syrobex.viewer.layout.protocol.mammography;

import Viewer.Gui.Mainframe.ViewerFrame2;

import com.google.common.base.Supplier;
import com.syrobex.viewer.layout.protocol.StepHandler;
import com.syrobex.viewer.layout.protocol.StepResult;
import com.syrobex.viewer.layout.protocol.ViewportAssignment;

/**
 * Step handler that is always enabled and needs no preparation. Each apply call returns a fresh
 * value from the supplier, cast to StepResult.
 */
final class SupplierStepHandler implements StepHandler {

    final Supplier supplier;

    SupplierStepHandler(Supplier supplier) {

        this.supplier = supplier;
    }

    @Override
    public boolean isEnabled(ViewerFrame2 viewerFrame) {
        return true;
    }

    @Override
    public void prepare(ViewerFrame2 viewerFrame) {
    }

    @Override
    public StepResult apply(ViewerFrame2 viewerFrame2, ViewportAssignment activeSeriesItem) {
        return (StepResult) supplier.get();
    }
}
