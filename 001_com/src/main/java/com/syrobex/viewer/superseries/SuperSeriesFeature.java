/*
 * Factory that registers the super-series toggle descriptor and attaches a
 * SuperSeriesFrameExtender to viewer and extension-window frames. createFeature registers
 * TOGGLE_DESCRIPTOR under the manipulation category before the base class builds the feature.
 * FEATURE_ID is also the key the extender later uses to get the matching action.
 */
package com.syrobex.viewer.superseries;

import MelvaVo.ActionCategories;
import MelvaVo.IconLoader;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.awt.event.KeyEvent;

public class SuperSeriesFeature extends FrameExtenderFactory {

    public static final String FEATURE_ID = "SUPER-SERIES";
    private static final String TOGGLE_LABEL = "Toggle Super Series";
    private static final String TOGGLE_STACKING_LABEL = "Toggle Super Series Stacking";
    private static final String ICON_FILE = "super-series.png";

    /**
     * Descriptor for the toggle action, bound to Shift+S. It is built when the class is
     * initialized, and the icon is loaded at that point too.
     */
    static ActionDescriptor TOGGLE_DESCRIPTOR = new ActionDescriptor(
        FEATURE_ID,
        TOGGLE_LABEL,
        IconLoader.loadIcon(ICON_FILE),
        TOGGLE_STACKING_LABEL,
        0,
        false,
        ShortcutKeysSequence.create(KeyEvent.VK_SHIFT, KeyEvent.VK_S));

    /**
     * Singleton instance; the private constructor allows no other instance.
     */
    public static final SuperSeriesFeature INSTANCE = new SuperSeriesFeature();

    private static final String FEATURE_NAME = "Super Series";

    private SuperSeriesFeature() {
    }

    /**
     * Only viewer and extension-window frames get an extender; the cast assumes those frames are
     * ViewingFrame.
     */
    public FrameExtender createExtender(ViewerFrame frame) {
        if ((frame.getFrameType() != FrameType.VIEWER) && (frame.getFrameType() != FrameType.EXTENSION_WINDOW)) {
            return null;
        }

        return new SuperSeriesFrameExtender((ViewingFrame) frame);
    }

    public String getName() {
        return FEATURE_NAME;
    }

    /**
     * Reports false for this feature, whatever the session.
     */
    public boolean isEnabled() {
        return false;
    }

    /**
     * The descriptor is registered before super.createFeature runs, so it is already in the
     * session's action registry when the feature is built.
     */
    public ViewerFeature createFeature(ViewerSession session) throws FeatureException {
        session.getActionRegistry().registerDescriptor(TOGGLE_DESCRIPTOR, ActionCategories.MANIPULATION);
        return super.createFeature(session);
    }
}
