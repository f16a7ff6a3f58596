/*
 * Maps a step option to a new handler: CAD steps get a CadStepHandler, quarter magnification wraps
 * the supplier, and every other option gets StepHandlers.NO_OP.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import com.google.common.base.Supplier;
import com.syrobex.viewer.layout.protocol.StepHandler;
import com.syrobex.viewer.layout.protocol.StepHandlers;
import com.syrobex.viewer.layout.protocol.StepOption;

public class StepFactory {

    public static StepHandler create(StepOption option, Supplier supplier) {
        // A null option throws NullPointerException; the supplier is used only for quarter
        // magnification.
        switch (option) {
            case MAMMOGRAPHY_CAD:
                return createCadStep();
            case QUARTER_MAGNIFICATION:
                return createMagnificationStep(supplier);
            default:
                return StepHandlers.NO_OP;
        }
    }

    private static StepHandler createMagnificationStep(Supplier supplier) {
        return new SupplierStepHandler(supplier);
    }

    private static StepHandler createCadStep() {
        return new CadStepHandler();
    }
}
