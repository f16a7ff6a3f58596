/*
 * Wraps a PrintProtocol in the inherited property-map form, and readResolve turns it back into a
 * PrintProtocol.
 */
package com.syrobex.datamodels.dicom.print.transferobject;

import com.syrobex.datamodels.dicom.print.PrintProtocol;
import com.syrobex.datamodels.worklist.transferobject.PropertyMapTransferObject;

/**
 * Carries a PrintProtocol as its property values.
 */
public class PrintProtocolTransferObject1 extends PropertyMapTransferObject {
    public PrintProtocolTransferObject1() {
    }

    public PrintProtocolTransferObject1(PrintProtocol value) {
        super(value);
    }

    /**
     * Hands a new PrintProtocol to the inherited fill and returns what fill returns.
     */
    public PrintProtocol readResolve() {
        return fill(new PrintProtocol());
    }
}
