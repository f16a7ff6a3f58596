/*
 * Preview panel extender that adds no components and keeps no state, so reset has nothing to
 * clear; PreviewPanelExtender.NULL_INSTANCE is an instance of it.
 */
package com.syrobex.rwl.feature;

import com.syrobex.rwl.orderlinking.LinkedOrders;

public class NullPreviewPanelExtender implements PreviewPanelExtender
{
    @Override
    public void extendPatientOrderDisplay(LinkedOrders orders,
                                          boolean isInitiallyHidden,
                                          OrderDisplayContainer previewOrderContainer,
                                          PreviewPanelExtender.PreviewPanelContext previewPanelContext)
    {
        //do nothing
    }

    @Override
    public void reset()
    {
        // do nothing
    }
}
