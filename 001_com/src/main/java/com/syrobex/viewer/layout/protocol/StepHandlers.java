package com.syrobex.viewer.layout.protocol;

import Viewer.Gui.Mainframe.ViewerFrame2;

/**
 * Shared step handlers.
 */
public final class StepHandlers {

    /**
     * The handler of an option that adds no behaviour: it never stops a step from being shown and
     * has no sub-steps.
     */
    public static final StepHandler NO_OP = new StepHandler() {
        @Override
        public GlobalLock enter(ViewerFrame2 frame, RealizedStep step) {
            return null;
        }

        @Override
        public void detach(ViewerFrame2 frame) {
        }

        @Override
        public boolean isApplicable(ViewerFrame2 frame) {
            return true;
        }
    };

    private StepHandlers() {
    }
}
