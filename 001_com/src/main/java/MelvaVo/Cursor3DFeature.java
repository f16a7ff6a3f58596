/*
 * Viewer feature that registers the 3-D cursor action, with shortcut C, under the manipulation
 * category, and gives each ViewingFrame a Cursor3DFrameExtender. isEnabled returns false. The
 * static resetCursor reinstalls a frame's cursor mouse handlers through its extender and does
 * nothing when the frame has no extender.
 */
package MelvaVo;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.awt.event.KeyEvent;

public class Cursor3DFeature extends FrameExtenderFactory {
    /**
     * Shared descriptor; its command id 3D-CURSOR must match the id that the action handler and
     * frame extender test for.
     */
    private static ActionDescriptor cursor3DAction = new ActionDescriptor("3D-CURSOR", "3-D cursor",
            IconLoader.loadIcon("cursor3d.png"), "3-D cursor", 0, false,
            ShortcutKeysSequence.create(Integer.valueOf(KeyEvent.VK_C)));
    private final static String FEATURE_ID = "Cursor3D";

    /**
     * Only ViewingFrame windows get the extender; any other window gets null.
     */
    @Override
    public FrameExtender createExtender(ViewerFrame frame) {
        if (frame instanceof ViewingFrame) {
            return new Cursor3DFrameExtender((ViewingFrame) frame);
        }
        return null;
    }

    @Override
    public String getName() {
        return FEATURE_ID;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public ViewerFeature createFeature(ViewerSession session) throws FeatureException {
        // The descriptor is registered on each call, before the base class builds the feature.
        session.getActionRegistry().registerDescriptor(cursor3DAction, ActionCategories.MANIPULATION);
        return super.createFeature(session);
    }

    private static Cursor3DFrameExtender getCursor3DExtender(ViewingFrame viewerFrame) {
        return (Cursor3DFrameExtender) viewerFrame.findExtender(Cursor3DFrameExtender.class);
    }

    public static void resetCursor(ViewingFrame viewerFrame) {
        Cursor3DFrameExtender cursor3DExtender = getCursor3DExtender(viewerFrame);
        if (cursor3DExtender == null) {
            return;
        }
        cursor3DExtender.resetCursor();
    }
}
