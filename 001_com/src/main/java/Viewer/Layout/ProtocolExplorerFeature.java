/*
 * Feature factory for sequence layout protocols. It declares the action descriptors for showing
 * the protocol manager and for capturing an MG layout step, and reports itself as always enabled.
 * It creates a WorkflowIdValidator as the session-level feature and attaches a
 * LayoutSequenceFrameExtender to viewer frames.
 */
package Viewer.Layout;

import MelvaVo.IconLoader;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;

import java.awt.event.KeyEvent;

public class ProtocolExplorerFeature extends FrameExtenderFactory {

    final static String protocolExplorerActionId = "SHOW-PROTOCOL-EXPLORER";

    /**
     * Both descriptors are package-visible so ProtocolExplorerFeatureInstance can register them
     * with the session's action registry, and neither has a key binding, since each uses
     * VK_UNDEFINED.
     */
    static final ActionDescriptor protocolExplorerAction =
        new ActionDescriptor(protocolExplorerActionId, "Show Protocol Manager...",
                             null, "", KeyEvent.VK_UNDEFINED, false);

    private final static String captureStepLabel = "Capture MG Layout Step ...";

    /**
     * The capture label is used both as the descriptor's name and as its fourth argument, and the
     * icon is loaded from mammo/captureMG.png.
     */
    static final ActionDescriptor captureStepAction
        = new ActionDescriptor("CAPTURE_LAYOUT_STEP_PROTOCOL",
                               captureStepLabel,
                               IconLoader.loadIcon("mammo/captureMG.png"),
                               captureStepLabel, KeyEvent.VK_UNDEFINED, false);

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public ViewerFeature createFeature(ViewerSession session) {
        return new WorkflowIdValidator(session);
    }

    @Override
    public FrameExtender createExtender(ViewerFrame frame) {
        // Only ViewingFrame frames of the VIEWER type get an extender; every other frame gets
        // null.
        if (frame instanceof ViewingFrame) {
            if (frame.getFrameType() == FrameExtender.FrameType.VIEWER) {
                return new LayoutSequenceFrameExtender((ViewingFrame) frame);
            }
        }

        return null;
    }

    @Override
    public String getName() {
        return "Sequence Layout Protocols";
    }
}
