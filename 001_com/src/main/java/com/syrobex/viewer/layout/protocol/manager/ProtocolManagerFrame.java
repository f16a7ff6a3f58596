/*
 * A frame for the protocol manager that registers itself with the session as a managed window.
 * Closing it goes through dispose, which asks the user to confirm if the controller reports
 * unsaved changes; if the user declines, the window stays open. Otherwise it disposes every
 * editor, stores the window bounds and maximized state in preferences, and unregisters from the
 * session.
 */
package com.syrobex.viewer.layout.protocol.manager;

import GuiUtilities.Util.GuiUtilities;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Preferences.RoamingPreferenceManager;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.logging.DebugUtilities;

import java.awt.Dimension;
import java.util.Collection;

import javax.swing.JFrame;

class ProtocolManagerFrame extends ViewerFrame {

    private final ProtocolManagerController controller;

    /*********************************** Constructor(s) **********************************/

    public ProtocolManagerFrame(ViewerSession session, ProtocolManagerController controller) {
        super(FrameExtender.FrameType.PROTOCOL_MANAGER, session);

        // DISPOSE_ON_CLOSE routes the window's close button through the overridden dispose, so the
        // confirmation also applies there.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setActive(true);
        getSession().addManagedWindow(this);

        this.controller = controller;
    }

    @Override
    protected String getFrameName() {
        return ProtocolManagerController.getManagerTitle(getSession());
    }

    /*************************** ViewerFrame Overrides ***************************/

    @Override
    public void initContent() {
        // Initializing content closes the frame through dispose, including its unsaved-changes
        // check.
        dispose();
    }

    /*************************** Frame& Misc Overrides ***************************/

    @Override
    public void dispose() {
        if (this.controller.hasUnsavedChanges()
                && !ProtocolManagerController.confirmAction(getSession(), "Close Manager")) {
            // Declining leaves the window, editors and registration unchanged.
            return;
        }

        // getEditors returns a raw collection; each entry is cast to AbstractProtocolLibrary so it
        // can be disposed.
        for (AbstractProtocolLibrary editor : (Collection<AbstractProtocolLibrary>) this.controller.getEditors()) {
            editor.dispose();
        }

        saveWindowState();
        DebugUtilities.printTrace("Dispose[" + buildTitle() + "]");
        getSession().removeManagedWindow(this);
        super.dispose();
    }

    /************************** Private / Utility Methods **************************/

    private void saveWindowState() {
        Dimension d = GuiUtilities.getScreenSize();

        // A zero screen dimension is replaced by 1 to avoid dividing by zero.
        double w = d.getWidth() > 0 ? d.getWidth() : 1;
        double h = d.getHeight() > 0 ? d.getHeight() : 1;
        RoamingPreferenceManager preferences = this.getSession().getPreferences();
        // Bounds are stored as screen fractions. For example, a width of 960 on a 1920-pixel
        // screen stores 0.5, which createFrame scales back to pixels.
        preferences.setProtocolWindowWidth(getWidth() / w);
        preferences.setProtocolWindowHeight(getHeight() / h);
        preferences.setProtocolWindowX(getX() / w);
        preferences.setProtocolWindowY(getY() / h);

        // Save maximized status
        preferences.setProtocolWindowMaximized(GuiUtilities.isMaximized(this));
    }
}
