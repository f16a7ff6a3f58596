/*
 * Hooks for features to add components to a preview panel's order display, with
 * PreviewPanelContext telling them whether it is the MAIN or the TO_SIGN panel, plus a reset call.
 */
package com.syrobex.rwl.feature;

import com.syrobex.rwl.orderlinking.LinkedOrders;

public interface PreviewPanelExtender
{
    PreviewPanelExtender NULL_INSTANCE = new NullPreviewPanelExtender();

    void extendPatientOrderDisplay(
            LinkedOrders orders,
            boolean isInitiallyHidden,
            OrderDisplayContainer previewOrderContainer,
            PreviewPanelContext previewPanelContext);

    void reset();

    enum PreviewPanelContext
    {
        MAIN,
        TO_SIGN;
    }
}
