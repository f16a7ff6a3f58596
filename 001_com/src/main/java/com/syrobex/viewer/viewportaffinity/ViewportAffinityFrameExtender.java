/*
 * Gives one viewing frame its affinity controller and toggle action, and attaches the controller's
 * overlay state to each image view added to the frame.
 */
package com.syrobex.viewer.viewportaffinity;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Handler.AbstractActionHandler;
import Viewer.Imaging.SliceDisplay.ViewportAffinityState;

import javax.swing.Action;

public class ViewportAffinityFrameExtender extends FrameExtender {

    final ViewportAffinityService controller;
    final Action toggleAction;

    public ViewportAffinityFrameExtender(ViewingFrame frame) {
        super(frame.getSession());
        // The handler reads controller and toggleAction only when the action runs, so it may be
        // created before they are assigned.
        AbstractActionHandler toggleHandler = createToggleHandler();
        controller = new ViewportAffinityController(frame);
        toggleAction = frame.getOrCreateAction(ViewportAffinityFeature.FEATURE_KEY, toggleHandler);
    }

    private AbstractActionHandler createToggleHandler() {
        return new ToggleActionHandler(this);
    }

    public ViewportAffinityService getController() {
        return controller;
    }

    @Override
    public void onImageViewAdded(ImageView view) {
        // Each new view's overlay shares the single state object of this frame's controller.
        ViewportAffinityState.attachTo(view.getOverlay(), getController().getOverlayManager());
    }
}
