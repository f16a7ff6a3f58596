package Viewer.Gui.Mainframe;

import com.syrobex.lib.guiutilities.tab.CloseableTab;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;

class CloseTabAction extends AbstractAction {
    final SearchFrame searchFrame;

    CloseTabAction(SearchFrame searchFrame) {
        super();
        this.searchFrame = searchFrame;
    }

    // Handler for the accelerator that closes the selected tab or the window.
    @Override
    public void actionPerformed(final ActionEvent e)
    {
        final Component selectedTab = searchFrame.tabbedPane.getSelectedComponent();

        // If the tab to close is a CloseableTab and its closing is not allowed, do not
        // remove the tab.
        if (selectedTab instanceof CloseableTab)
        {
            final CloseableTab closeableTab = (CloseableTab) selectedTab;

            // If the tab refuses to close, nothing happens and the window stays open.
            if (!closeableTab.isClosingAllowed())
            {
                return;
            }

            // The tab is notified before it is removed from the pane, so its handler still sees
            // itself in place.
            closeableTab.tabCloseButtonPressed();

            searchFrame.tabbedPane.remove(selectedTab);
        }
        else
        {
            // Any tab that is not a CloseableTab makes Ctrl+F4 act like closing the window through
            // the normal closing event path.
            searchFrame.dispatchEvent(new WindowEvent(searchFrame, WindowEvent.WINDOW_CLOSING));
        }

    }
}
