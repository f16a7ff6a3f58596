/*
 * Wraps a Printer in the inherited property-map form, and readResolve turns it back into a
 * Printer.
 */
package com.syrobex.datamodels.dicom.print.transferobject;

import com.syrobex.datamodels.dicom.print.Printer;
import com.syrobex.datamodels.worklist.transferobject.PropertyMapTransferObject;

/**
 * Carries a Printer as its property values.
 */
public class PrinterTransferObject1 extends PropertyMapTransferObject {
    public PrinterTransferObject1() {
    }

    public PrinterTransferObject1(Printer value) {
        super(value);
    }

    /**
     * Hands a new Printer to the inherited fill and returns its result.
     */
    public Printer readResolve() {
        return fill(new Printer());
    }
}
