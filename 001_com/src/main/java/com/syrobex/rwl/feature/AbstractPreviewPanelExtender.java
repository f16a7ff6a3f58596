/*
 * Empty base implementation of PreviewPanelExtender; subclasses override only the order display or
 * reset hook they use.
 */
package com.syrobex.rwl.feature;

import com.syrobex.rwl.orderlinking.LinkedOrders;

public abstract class AbstractPreviewPanelExtender implements PreviewPanelExtender {

    @Override
    public void extendPatientOrderDisplay(LinkedOrders patientOrder, boolean isSelectedOrder,
            OrderDisplayContainer displayContainer, PreviewPanelContext context) {
    }

    @Override
    public void reset() {
    }
}
