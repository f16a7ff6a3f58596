package com.syrobex.viewer.layout.protocol;

import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * The behaviour that one step option adds to a shown step (for example CAD marks or the quarter
 * magnification tour). The step controller asks each handler of its step's options in turn.
 */
public interface StepHandler {

    /**
     * Called when the step is shown. Returns the lock that moves through the step's sub-steps, or
     * null when the option has none.
     */
    GlobalLock enter(ViewingFrame frame, RealizedStep step);

    /**
     * Called when the step is left for good.
     */
    void detach(ViewingFrame frame);

    /**
     * True when the option can work on this frame.
     */
    boolean isApplicable(ViewingFrame frame);
}
