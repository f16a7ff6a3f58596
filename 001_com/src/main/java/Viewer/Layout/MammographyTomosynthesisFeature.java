/*
 * Feature factory for tomosynthesis navigation. It defines the next and previous action ids,
 * icons, labels and shortcut descriptors. VIEWER viewing frames get a menu extender holding the
 * two actions, and each session gets a feature that registers the descriptors. isEnabled returns
 * false, and availability for a session is read from that session's feature set.
 */
package Viewer.Layout;

import MelvaVo.ViewerIconLoader;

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

import javax.swing.ImageIcon;

public class MammographyTomosynthesisFeature extends FrameExtenderFactory {

    public static final String NEXT_VIEW_ID = "TOMOSYNTHESIS-NEXT-VIEW";
    /**
     * These ids tie the registered descriptors to the actions the menu extender fetches from the
     * frame; next is bound to Ctrl+Down and previous to Ctrl+Up.
     */
    public static final String PREVIOUS_VIEW_ID = "TOMOSYNTHESIS-PREVIOUS-VIEW";

    static final ImageIcon NEXT_ICON = ViewerIconLoader.loadIcon("next_24x24.png");
    static final ImageIcon PREVIOUS_ICON = ViewerIconLoader.loadIcon("prev_24x24.png");
    
    static final String NEXT_LABEL = "Next";
    static final String PREVIOUS_LABEL = "Previous";
   
    // next 
    static final ActionDescriptor NEXT_ACTION = new ActionDescriptor(NEXT_VIEW_ID, NEXT_LABEL,
                    NEXT_ICON, NEXT_LABEL, 0, false, ShortcutKeysSequence.create(KeyEvent.VK_CONTROL, KeyEvent.VK_DOWN));

    // previous
    static final ActionDescriptor PREVIOUS_ACTION = new ActionDescriptor(PREVIOUS_VIEW_ID, PREVIOUS_LABEL,
                       PREVIOUS_ICON, PREVIOUS_LABEL, 0, false, ShortcutKeysSequence.create(KeyEvent.VK_CONTROL, KeyEvent.VK_UP));

    @Override
    public String getName() {
        return "Mammography Tomosynthesis";
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public FrameExtender createExtender(ViewerFrame frame) {
        // Only ViewingFrame frames of type VIEWER get the menu; every other frame gets null,
        // meaning no extender.
        if (frame instanceof ViewingFrame && frame.getFrameType() == FrameType.VIEWER) {
            return new TomosynthesisMenuExtender((ViewingFrame) frame);
        }
        return null;
    }

    @Override
    public ViewerFeature createFeature(ViewerSession session) {
        // A new feature is built for each call, and building it registers both descriptors with
        // that session's action registry.
        return new TomosynthesisShortcutFeature(session);
    }

    public static boolean isTomosynthesisAvailable(ViewerSession session) {
        return session.getFeatureSet().isTomosynthesisEnabled();
    }
}
