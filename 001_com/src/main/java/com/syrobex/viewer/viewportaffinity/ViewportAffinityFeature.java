/*
 * Plugs viewport affinity into the viewer as a frame extension. Creating the feature adds a toggle
 * action descriptor to the session. Each viewing frame gets an extender with its own controller,
 * and getController looks that controller up, falling back to a null object.
 */
package com.syrobex.viewer.viewportaffinity;

import MelvaVo.ActionCategories;
import MelvaVo.ViewerIconLoader;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.awt.event.KeyEvent;

public class ViewportAffinityFeature extends FrameExtenderFactory {

    static final String FEATURE_KEY = "VIEWPORT-AFFINITY";
    private static final String FEATURE_NAME = "Viewport Affinity";
    private static final String DESCRIPTION = "Toggle Viewport Locking";
    /**
     * Describes the toggle action under the feature key, with the same text for name and
     * description, an icon and a Ctrl+L shortcut.
     */
    private static final ActionDescriptor DESCRIPTOR =
            new ActionDescriptor(
                    FEATURE_KEY,
                    DESCRIPTION,
                    ViewerIconLoader.loadIcon("overlayLocked.png"),
                    DESCRIPTION,
                    0,
                    false,
                    ShortcutKeysSequence.create(KeyEvent.VK_CONTROL, KeyEvent.VK_L));

    public static final ViewportAffinityFeature INSTANCE = new ViewportAffinityFeature();

    private ViewportAffinityFeature() {}

    @Override
    public FrameExtender createExtender(ViewerFrame frame) {
        // Frames that are not viewing frames get no extender, so getController falls back to the
        // null object for them.
        if (!frame.getFrameType().isViewingFrame()) {
            return null;
        }
        return new ViewportAffinityFrameExtender((ViewingFrame) frame);
    }

    @Override
    public String getName() {
        return FEATURE_NAME;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    public static ViewportAffinityService getController(ViewerFrame frame) {
        ViewportAffinityFrameExtender extender =
                (ViewportAffinityFrameExtender) frame.findExtender(ViewportAffinityFrameExtender.class);
        // Callers always receive a usable service and need no null check.
        if (extender == null) {
            return NullViewportAffinityController.INSTANCE;
        }
        return extender.getController();
    }

    @Override
    public ViewerFeature createFeature(ViewerSession session) throws FeatureException {
        // The descriptor is registered on the session's action registry before the base class
        // builds the feature.
        session.getActionRegistry().registerDescriptor(DESCRIPTOR, ActionCategories.MANIPULATION);
        return super.createFeature(session);
    }
}
