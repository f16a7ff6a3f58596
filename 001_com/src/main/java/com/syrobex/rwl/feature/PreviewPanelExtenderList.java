/*
 * Composite PreviewPanelExtender that passes extendPatientOrderDisplay and reset to each list
 * element in order, casting each element when it is used; with an empty list both calls do
 * nothing.
 */
package com.syrobex.rwl.feature;

import com.google.common.collect.ImmutableList;
import com.syrobex.rwl.orderlinking.LinkedOrders;

import java.util.Iterator;

public class PreviewPanelExtenderList implements PreviewPanelExtender
{
    private final ImmutableList mExtenders;

    public PreviewPanelExtenderList(ImmutableList extenders)
    {
        mExtenders = extenders;
    }

    @Override
    public void extendPatientOrderDisplay(
            LinkedOrders orders,
            boolean isInitiallyHidden,
            OrderDisplayContainer previewOrderContainer,
            PreviewPanelContext previewPanelContext)
    {
        for (Iterator iterator = mExtenders.iterator(); iterator.hasNext();) {
            PreviewPanelExtender extender = (PreviewPanelExtender) iterator.next();
            // Every extender receives the same orders, container and context, so all their
            // components go to one container in list order.
            extender.extendPatientOrderDisplay(orders, isInitiallyHidden, previewOrderContainer, previewPanelContext);
        }
    }

    @Override
    public void reset()
    {
        for (Iterator iterator = mExtenders.iterator(); iterator.hasNext();) {
            PreviewPanelExtender extender = (PreviewPanelExtender) iterator.next();
            extender.reset();
        }
    }
}
