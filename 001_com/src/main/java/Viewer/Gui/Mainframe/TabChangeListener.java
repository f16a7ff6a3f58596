/*
 * Keeps the search frame in step with tab changes: logs the selected title, moves the Enter
 * default button and focus to the selected tab, and hides the frame once no tabs remain.
 */
package Viewer.Gui.Mainframe;

import GuiUtilities.Util.GuiUtilities;

import com.syrobex.lib.logging.DebugUtilities;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabChangeListener implements ChangeListener {
    final SearchFrame searchFrame;

    TabChangeListener(SearchFrame searchFrame) {
        this.searchFrame = searchFrame;
    }

    /**
     * Updates the default button and the focus when the selected tab changes.
     */
    @Override
    public void stateChanged(ChangeEvent e)
    {
        final int selectedIndex = searchFrame.tabbedPane.getSelectedIndex();
        // The index is -1 when no tab is selected, as after the last one is removed; getTitleAt
        // would throw for it, so "none" is logged.
        DebugUtilities.printTrace("Search Frame tab focus changed to: "
                + (selectedIndex >= 0 ? searchFrame.tabbedPane.getTitleAt(selectedIndex) : "none"));

        searchFrame.updateDefaultButton(searchFrame.tabbedPane.getSelectedComponent());

        GuiUtilities.forceFocus(searchFrame.tabbedPane.getSelectedComponent());

        // Hide the search frame if no more tabs.
        if (searchFrame.hasNoTabs())
        {
            searchFrame.setVisible(false);
        }
    }
}
