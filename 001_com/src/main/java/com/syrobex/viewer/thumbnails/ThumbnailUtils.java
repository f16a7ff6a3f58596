/*
 * Static helpers for thumbnail tabs: choosing the current-tab icon for an order, collecting the
 * distinct studies in a series list, and wrapping a tooltip builder as a title supplier.
 */
package com.syrobex.viewer.thumbnails;

import MelvaVo.Series2;
import MelvaVo.Study2;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.integration.OrderId;

import java.util.List;

public final class ThumbnailUtils {
    protected static final String TAB_CURRENT_ICON = "tab-current.png";

    public static String getTabIcon(ViewingFrame frame, OrderId item) {
        // A null result means the tab gets no icon.
        return isCurrentTab(frame, item) ? TAB_CURRENT_ICON : null;
    }

    public static boolean isCurrentTab(ViewingFrame frame, OrderId item) {
        UniversalWorkflowItemId itemId = frame.getFrameContext().getWorkflowItemId();
        // An order is current only if the frame's workflow item is active and the order is among
        // that item's related orders.
        return Viewer.Gui.Mainframe.ViewerFrameUtils.isActiveWorkflowItem(itemId)
            && Viewer.Gui.Mainframe.PriorOrderUtilities.getRelatedOrderIds(itemId).contains(item);
    }

    @SuppressWarnings("unchecked")
    public static ImmutableList uniqueItemIds(List allSeries) {
        // The list keeps studies in first-seen order, and contains relies on the study's equals.
        // For example, series from studies A, B, A give [A, B].
        List itemIds = Lists.newArrayList();
        for (Series2 series : (List<Series2>) allSeries) {
            if (!itemIds.contains(series.getStudy())) {
                itemIds.add(series.getStudy());
            }
        }
        return ImmutableList.copyOf(itemIds);
    }

    public static Supplier createTitleSupplier(Study2 study, ThumbnailTooltipBuilder titleProvider) {
        return new TabTitleSupplier(titleProvider, study);
    }
}
