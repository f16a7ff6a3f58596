package com.syrobex.viewer.layout.protocol;

import Viewer.Gui.Mainframe.ViewingFrame;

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
        public GlobalLock enter(ViewingFrame frame, RealizedStep step) {
            return null;
        }

        @Override
        public void detach(ViewingFrame frame) {
        }

        @Override
        public boolean isApplicable(ViewingFrame frame) {
            return true;
        }
    };

    private StepHandlers() {
    }
}
