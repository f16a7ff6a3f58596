/*
 * Assembles the worklist's main panel. A split pane holds a card stack of filter panels on the
 * left and one tab per to-do panel on the right, with a status row below. Panel i is known
 * everywhere by the name "i": it is the tab title, the scroll pane's component name and the card
 * key in both the filter and the status stacks. When a tab is chosen, the listener parses that
 * name back into an index. It then shows the matching filter and status cards, refreshes the
 * preview area and tells each panel whether it is now the visible one.
 */
package com.syrobex.rwl.core;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.GuiUtilities;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.util.ui.SplitPaneUtilities;
import com.syrobex.lib.desktoputilities.util.ui.SplitPaneUtilities.DefaultSplitPanePreferenceAccessor;
import com.syrobex.lib.guiutilities.DecoratedJSplitPane;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.todo.previewpanel.PreviewArea;
import com.syrobex.rwl.todo.table.TodoPanelInterface;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This is a class instead of a component.
 *
 * This class encompasses the workflow worklist tabs (e.g. order selection panels) together with their filter
 * panels and status areas.
 */
public class TabbedWorklistPanel {
    private final JPanel mMainContainer;
    private final JTabbedPane mTabbedPane;
    private final TodoPanelInterface[] mPanels;
    private final JPanel mFilterContainer;
    private final JPanel mStatusContainer;
    private final PreviewArea mPreviewArea;

    //the order of the panels determines the tab indexes
    public TabbedWorklistPanel(PreferenceNodeInterface pni, JPanel htmlStatusPanel, PreviewArea previewArea,
            int initialTabIndex, TodoPanelInterface ... panels) {
        // Tab, card and lookup names all come from positions in this array, so its order must not
        // change after construction.
        mPanels = panels;
        mPreviewArea = previewArea;

        //containing 3 components: split pane (mFilterContainer + mTabbedPane) --- htmlStatusPanel --- mStatusContainer
        mMainContainer = new JPanel();

        //filter panel based on tabs
        mFilterContainer = createFilterContainer(mPanels);

        //status areas at the bottom, one card per tab
        mStatusContainer = createStatusContainer(mPanels);

        //contains the tables, one tab per panel
        mTabbedPane = createTableTabbedPane(mPanels);

        mMainContainer.setLayout(new GridBagLayout());

        GridBagBuilder builder = new GridBagBuilder().setSize(1, 1)
                .setAnchor(GridBagConstraints.NORTHWEST).setInsets(1,1,0,0).setFill(GridBagConstraints.NONE, 0d, 0d);

        // The split pane spans both grid columns of row 0 and takes all extra space. Row 1 holds
        // the HTML status panel on the left and the status cards on the right, both stretching
        // only horizontally.
        JSplitPane splitPane = createFilterSplitPane(mFilterContainer, mTabbedPane, pni);
        mMainContainer.add(splitPane, builder.setLocation(0, 0).setAnchor(GridBagConstraints.NORTHEAST).setSize(2, 1)
                .setFill(GridBagConstraints.BOTH, 1d, 1d).getConstraints());

        //control panel in the bottom
        mMainContainer
                .add(htmlStatusPanel,
                        builder.setLocation(0, 1)
                                .setInsets(0, 4, 4, 0)
                                .setAnchor(GridBagConstraints.SOUTHWEST)
                                .setFill(GridBagConstraints.HORIZONTAL, 1d, 0d)
                                .getConstraints());

        //status panel in the bottom
        mMainContainer.add(mStatusContainer,
                builder.setLocation(1, 1)
                        .setInsets(0, 0, 4, 4)
                        .setAnchor(GridBagConstraints.SOUTHEAST)
                        .setFill(GridBagConstraints.HORIZONTAL, 1d, 0d)
                        .getConstraints());

        //initial tab selection handling
        mTabbedPane.setSelectedIndex(-1);
        // Adding the first tab already selected index 0, and reselecting the same index raises no
        // change event. Clearing to -1 first, which the listener ignores, makes selecting the
        // initial tab fire the listener. That sets up the cards, the preview and panel visibility.
        GuiUtilities.selectTabByName(mTabbedPane, convertToTabName(initialTabIndex));
    }

    public boolean hasTabs() {
        return mTabbedPane.getTabCount() > 0;
    }

    public Component getComponent() {
        return mMainContainer;
    }

    /**
     * Needs a selected tab; with none, getSelectedComponent returns null and this throws
     * NullPointerException.
     */
    public String getSelectedTabUiName() {
        String name = mTabbedPane.getSelectedComponent().getName();
        return getTodoPanel(name).getPanelUiName();
    }

    /**
     * When shown, only the selected tab's panel is told it is visible; when hidden, every panel is
     * told it is not.
     */
    public void visibilityChanged(boolean isVisible) {
        if (isVisible) {
            Component selectedComponent = mTabbedPane.getSelectedComponent();
            String selectedComponentName = selectedComponent.getName();

            updatePanelsVisibility(selectedComponentName);
        } else {
            updatePanelsVisibility((TodoPanelInterface)null);
        }
    }

    public Iterable<? extends TodoPanelInterface> getPanelInterfaces() {
        // A copy is returned, so callers cannot reorder or replace entries in the panel array.
        return ImmutableList.copyOf(mPanels);
    }

    JTabbedPane getTabbedPane() {
        return mTabbedPane;
    }

    private static JSplitPane createFilterSplitPane(JComponent left, JComponent right, PreferenceNodeInterface pni) {
        JSplitPane splitpane = new DecoratedJSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitpane.setContinuousLayout(true);

        splitpane.setDividerSize(12);
        splitpane.setOneTouchExpandable(true);

        splitpane.setLeftComponent(left);
        splitpane.setRightComponent(right);

        // The divider position is tied to the preference entry "Filter Panel Divider" under the
        // given node.
        SplitPaneUtilities.setupPreferenceSupport(splitpane, new DefaultSplitPanePreferenceAccessor(pni,
                "Filter Panel Divider"));

        return splitpane;
    }

    private JTabbedPane createTableTabbedPane(TodoPanelInterface[] panels) {
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.setTabPlacement(JTabbedPane.BOTTOM);
        // tabId advances with i, so each header component replaces the visible label of the tab
        // just added. The title string "i" stays as the lookup key.
        int tabId = 0;
        for (int i = 0; i < panels.length; i++) {
            JScrollPane scrollPane = createTableScrollPane(panels[i]);
            scrollPane.setName(convertToTabName(i));
            tabbedPane.addTab(convertToTabName(i), scrollPane);
            tabbedPane.setTabComponentAt(tabId++, panels[i].getTabHeader().getComponent());
        }

        // Added only after all tabs exist, so building the tabs triggers no selection handling.
        tabbedPane.addChangeListener(createTabChangeListener());

        return tabbedPane;
    }

    private ChangeListener createTabChangeListener() {
        return new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent event) {
                JTabbedPane pane = (JTabbedPane)event.getSource();
                // A cleared selection, as set in the constructor, is skipped.
                if (pane.getSelectedComponent() == null)
                    return;

                String name = pane.getSelectedComponent().getName();
                handleTabSelected(name);
                updatePanelsVisibility(name);
            }
        };
    }

    private void updatePanelsVisibility(String selectedComponentName) {
        updatePanelsVisibility(getTodoPanel(selectedComponentName));
    }

    /**
     * @param selectedPanel
     *            will make the panel 'the one and only visible' if not null.
     */
    private void updatePanelsVisibility(TodoPanelInterface selectedPanel) {
        // Panels are compared by identity; passing null makes every panel invisible.
        for (TodoPanelInterface todoPanel : mPanels) {
            todoPanel.visibilityChanged(todoPanel == selectedPanel);
        }
    }

    /**
     * Shows the selected tab's filter and status cards and updates the preview area.
     */
    final void handleTabSelected(String name) {
        // Card names equal tab names, so showing name "2" brings up panel 2's filter and status
        // areas.
        CardLayout filterLayout = (CardLayout)mFilterContainer.getLayout();
        filterLayout.show(mFilterContainer, name);

        CardLayout statusLayout = (CardLayout)mStatusContainer.getLayout();
        statusLayout.show(mStatusContainer, name);

        // Revalidates after switching cards so the layout uses the new cards' sizes before
        // repainting.
        mMainContainer.validate();
        mMainContainer.repaint();

        // A panel with no selected item clears the preview area instead of displaying an order.
        WorklistOrder selectedOrder = getSelectedOrder(name);
        if (selectedOrder != null) {
            mPreviewArea.displayOrder(selectedOrder);
        } else {
            mPreviewArea.clearActiveWorklistOrder();
        }

        DebugManager.getDefault().printTrace(
                "====[ Switching to '" + getSelectedTabUiName()
                        + "' Tab (may be a custom name, see preferences.cfg) ]====");
    }

    private WorklistOrder getSelectedOrder(String name) {
        // The selected item is cast to WorklistOrder, so each panel's selection must hold a
        // worklist order or null.
        return (WorklistOrder)getTodoPanel(name).getSelection().getSelectedItem();
    }

    private TodoPanelInterface getTodoPanel(String name) {
        // Maps a name back to its panel: "2" gives mPanels[2]. A non-numeric name throws
        // IllegalStateException, and an out-of-range number throws ArrayIndexOutOfBoundsException.
        int index = extractIndexFromTabName(name);
        return mPanels[index];
    }

    /**
     * Each panel's status area becomes a card keyed by its index name, matching the tab names.
     */
    private static JPanel createStatusContainer(TodoPanelInterface[] panels) {
        JPanel statusContainer = new JPanel();
        statusContainer.setLayout(new CardLayout());
        for (int i = 0; i < panels.length; i++) {
            TodoPanelInterface todoPanel = panels[i];
            statusContainer.add(todoPanel.getStatusArea(), convertToTabName(i));
        }
        return statusContainer;
    }

    /**
     * Filter panels use the same keys, so handleTabSelected can show the matching card in each
     * stack by tab name.
     */
    private static JPanel createFilterContainer(TodoPanelInterface[] panels) {
        JPanel filterContainer = new JPanel();
        filterContainer.setLayout(new CardLayout());
        for (int i = 0; i < panels.length; i++) {
            TodoPanelInterface todoPanel = panels[i];
            filterContainer.add(todoPanel.getFilterPanel(), convertToTabName(i));
        }
        return filterContainer;
    }

    private static JScrollPane createTableScrollPane(TodoPanelInterface todoPanelInterface) {
        JScrollPane scrollPane = new JScrollPane(todoPanelInterface.getTable());
        // The scroll pane and its viewport are both made non-opaque, so whatever lies behind the
        // table shows through.
        scrollPane.setOpaque(false);
        scrollPane.getViewport().setOpaque(false);
        return scrollPane;
    }

    private static String convertToTabName(int i) {
        return i + "";
    }

    private static int extractIndexFromTabName(String tabName) {
        try {
            return Integer.parseInt(tabName);
        } catch (NumberFormatException e) {
            throw new IllegalStateException("Label should be a number, was: " + tabName, e);
        }
    }
}
