/*
 * Builds, for a renderer, the mouse wheel listener used on the main view; the shared
 * FULL_PAGE_SCROLLING strategy turns each wheel event into a single up or down call on the
 * ScannedDocController.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui.pagerenderer;

import com.syrobex.rwl.workflow.scanneddoc.ui.ScannedDocController;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

public interface PageScrollingBehavior {

    public static final PageScrollingBehavior FULL_PAGE_SCROLLING = new PageScrollingBehavior() {
        @Override
        public MouseWheelListener createMouseWheelListener(final ScannedDocController controller) {
            return new MouseWheelListener() {

                @Override
                public void mouseWheelMoved(MouseWheelEvent e) {
                    // Negative units mean the wheel turned up; zero counts as down, so every event
                    // triggers exactly one controller call.
                    if (e.getUnitsToScroll() < 0) {
                        controller.handleMouseWheelUpOnMainView();
                    } else {
                        controller.handleMouseWheelDownOnMainView();
                    }
                }
            };
        }
    };

    MouseWheelListener createMouseWheelListener(ScannedDocController controller);

}
