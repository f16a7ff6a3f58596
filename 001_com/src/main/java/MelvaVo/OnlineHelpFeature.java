/*
 * Feature factory for online help: it is always enabled, creates one OnlineHelpState per session,
 * and gives every BaseViewerFrame an OnlineHelpFrameExtender. OnlineHelpState's constructor
 * registers the descriptor. Its ONLINE_HELP id matches the id the extender uses to create the
 * frame action.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;

import java.awt.event.KeyEvent;

public class OnlineHelpFeature extends FrameExtenderFactory {
    private static final String onlineHelpLabel = "Online Help";
    /**
     * Package-visible so OnlineHelpState can register it; shared by all sessions.
     */
    static final ActionDescriptor onlineHelpDescriptor = new ActionDescriptor("ONLINE_HELP", onlineHelpLabel,
            ViewerIconLoader.loadIcon("document.png"), onlineHelpLabel, KeyEvent.VK_H, false);
    
    @Override
    public FrameExtender createExtender(ViewerFrame frame) {
        if (!(frame instanceof BaseViewerFrame)) {
            // Frames that are not a BaseViewerFrame get no extender.
            return null;
        }
        return new OnlineHelpFrameExtender((BaseViewerFrame) frame);
    }

    @Override
    public String getName() {
        return onlineHelpLabel;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
    
    @Override
    public ViewerFeature createFeature(ViewerSession session) {
        return new OnlineHelpState(session);
    }
}
