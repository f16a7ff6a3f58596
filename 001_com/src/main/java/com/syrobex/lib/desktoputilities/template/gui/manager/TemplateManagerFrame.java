/*
 * Builds and owns the top-level template manager window and ties its visibility to the session. A
 * session listener hides the window when the session id is about to be invalidated and shows it
 * again when the id is renewed. show() registers that listener whenever it makes a hidden frame
 * visible, and close() disposes the frame and unregisters the listener. The constructor is meant
 * to run on the Swing event dispatch thread.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.desktoputilities.util.ui.WindowPreferenceUtils;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class TemplateManagerFrame {

    private static final String WINDOW_TITLE = "Manage Report Templates";
    private static final ImageIcon WINDOW_ICON = DesktopUtilitiesGuiCache.loadImage("logo32.png");
    private static final Dimension WINDOW_SIZE = new Dimension(1024, 768);

    /**
     * Package-private so other classes in this package can reach the frame directly.
     */
    final JFrame mFrame;
    private final SessionIdTracker mSessionIdTracker;
    /**
     * Kept in a field so that close() removes the same instance that show() registered.
     */
    private final SessionIdListener mSessionIdTrackerListener;

    public TemplateManagerFrame(final Component parent, final PreferenceNodeInterface preferenceNode, SessionIdTracker sessionIdTracker) {
        EventQueueUtilities.ensureEventDispatcherThread();
        mSessionIdTracker = sessionIdTracker;
        mFrame = createTemplateManagerWindow(parent, preferenceNode);
        mSessionIdTrackerListener = createSessionIdListener();
    }

    public JFrame getComponent() {
        return mFrame;
    }

    public void close() {
        mFrame.dispose();
        mSessionIdTracker.removeSessionIdListener(mSessionIdTrackerListener);
    }

    /**
     * A frame that is already showing is only raised. Otherwise it is made visible and the session
     * listener is registered.
     */
    public void show() {
        if (mFrame.isShowing()) {
            mFrame.toFront();
        } else {
            mFrame.setVisible(true);
            mSessionIdTracker.addWeakSessionIdListener(mSessionIdTrackerListener);
        }
    }

    public boolean isShowing() {
        return mFrame.isShowing();
    }

    public void toFront() {
        mFrame.toFront();
    }

    /**
     * Only visibility is toggled, so the window's contents and position survive a session renewal.
     */
    private SessionIdListener createSessionIdListener() {
        return new SessionIdListener() {
            @Override
            public void sessionIdRenewed() {
                mFrame.setVisible(true);
            }

            @Override
            public void sessionIdWillInvalidate() {
                mFrame.setVisible(false);
            }
        };
    }

    /**
     * WindowPreferenceUtils runs after size and location are set, so anything it applies to the
     * frame overrides the defaults. It receives the title, the frame, the default size and the
     * preference node. DISPOSE_ON_CLOSE releases the window when the user closes it.
     */
    private static JFrame createTemplateManagerWindow(Component parent,
                                                  final PreferenceNodeInterface preferenceNode) {
        JFrame frame = new JFrame(WINDOW_TITLE);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setIconImage(WINDOW_ICON.getImage());
        frame.setSize(WINDOW_SIZE);
        frame.setLocationRelativeTo(parent);
        WindowPreferenceUtils.initAndRegister(WINDOW_TITLE, frame, WINDOW_SIZE, preferenceNode);
        return frame;
    }
}
