package com.syrobex.lib.desktoputilities.filtering;

import GuiUtilities.Dialog.ValueValidator;
import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.guiutilities.RollOverUtilities;
import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.logging.DebugManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.metal.MetalToggleButtonUI;

/**
 * Displays a button for each of today's filters and applies the filters selected with them. Renaming and deleting a
 * filter are done via the FilterUtilities.
 *
 */
public class TodaysFilterSelector {

    // margin around each button
    private static final int FILTER_BUTTON_INSET = 1;

    /**
     * Every button and every filter query follows this model, and the model's listeners drive the
     * adding, removing and rebuilding of buttons.
     */
    private final TodaysFilterModel mTodaysFilterModel; // model of today's filters we are keeping up to date.
    private final FilterManager     mFilterManager;     // interface for getting saved filters and (de)selecting filters
    private final FilterController  mFilterController;
    private final ValueValidator    mNameValueValidator;

    // Container for all the filter buttons
    private FiltersScrollablePanel mButtonContainer;

    /**
     * A single glue instance is shared by all rows. Adding it again moves it to the end, so it
     * always sits below the last button and pushes the buttons to the top.
     */
    private Component mVerticalGlue = Box.createVerticalGlue();

    // Our handler when the filter button is selected
    private ActionListener mFilterButtonActionListener;

    // The explanation label that appears when no filter exists.
    // Shows until the users creates the first filter.
    private JComponent mExplanationLabel;

    /**
     * Constructs a new FilterSelector
     */
    public TodaysFilterSelector(FilterController filterController, FilterManager filterManager,
            TodaysFilterModel todaysFilterModel, ValueValidator nameValueValidator) {
        // The fields are assigned before setupModelListener and guiInit run, because both read
        // them through getModel() and the other getters.
        mFilterController = filterController;
        mFilterManager = filterManager;
        mTodaysFilterModel = todaysFilterModel;
        mNameValueValidator = nameValueValidator;

        // listen for changes to the model
        setupModelListener();

        // build our JComponents and layout.
        guiInit();
    }

    /**
     * Returns the panel that the buttons will be added to.
     */
    public JPanel getPanel() {
        return mButtonContainer;
    }

    /**
     * Constructs the GUI
     */
    private void guiInit() {
        // rebuildButtons needs the container, listener and label created above it, so this order
        // must stay.
        mButtonContainer = new FiltersScrollablePanel();
        mButtonContainer.setLayout(new GridBagLayout());
        mFilterButtonActionListener = createFilterSelectionActionListener();
        mExplanationLabel = createExplanationLabel();
        rebuildButtons();
    }

    /**
     * Create the lable that explains how to create a Filter when one doesn't exists.
     * @return the JComponent label
     */
    private JComponent createExplanationLabel() {
        JLabel label = new JLabel();
        label.setHorizontalAlignment(SwingConstants.CENTER);
        Color color = label.getForeground();
        label.setForeground(color.darker());
        // Multi-line text needs manual line breaks.
        label.setText("<html><center>No Filters created.<br><br>"
                + "Enter your filter criteria in the table filters and then click Save to add the filter "
                + "to this area.");
        return label;
    }

    /**
     * Set up a listener to listen for model changes.
     */
    private void setupModelListener() {
        getModel().addModelListener(new TodaysFilterModel.TodaysFilterModelListener() {

            @Override
            public void filterAdded(TodaysFilterModel.FilterModel filterModel) {
                addFilter(filterModel);
            }

            @Override
            public void filterRenamed(TableFilterDefinition filterName, TodaysFilterModel.FilterModel model) {
                // currently ignored
            }

            @Override
            public void filterSelected(Set filterNames) {
                // currently ignored
            }

            @Override
            public void filterRemoved(TodaysFilterModel.FilterModel filterModel) {
                removeFilter(filterModel);
            }

            @Override
            public void filterHidden(TodaysFilterModel.FilterModel filterModel) {
                removeFilter(filterModel);
            }

            @Override
            public void visibilityAndOrderChanged() {
                rebuildButtons();
            }

        });
    }

    /**
     * Add any active filters to the container
     */
    final void rebuildButtons() {
        // removeAll also drops the explanation label and the glue. showOrHideExplanationLabel
        // re-adds the label when there are no filters, and each addFilter re-appends the glue.
        mButtonContainer.removeAll();

        // add the model's filters
        for (TableFilterDefinition filterDefinition : (List<TableFilterDefinition>) getModel().getFilters()) {
            // addFilter revalidates and repaints on every call. With N filters a rebuild therefore
            // lays out N times before the final revalidate below.
            addFilter(getModel().getFilterModel(filterDefinition));
        }

        // may need to execute query, due to deselection or newly added filter
        doFilterIfNeeded(getModel().getSelectedFilters());
        showOrHideExplanationLabel();
        mButtonContainer.revalidate();
        mButtonContainer.repaint();
    }

    /**
     * Depending upon if we have at least one Filter, add or remove the explanation label that tells the user of
     * filters.
     */
    private void showOrHideExplanationLabel() {
        // This checks the model rather than the container. A filter hidden from the container but
        // still in the model keeps the label hidden.
        if (mTodaysFilterModel.getFilterModels().isEmpty()) {
            // A y location of -1 appends the label as a new row below whatever is present. Weight
            // 1.0 on both axes lets it fill the empty panel.
            GridBagBuilder builder = new GridBagBuilder().setLocation(0, -1).setAnchor(GridBagConstraints.NORTH)
                    .setSize(1, 1).setFill(GridBagConstraints.BOTH, 1.0, 1.0).setInsets(5, 5, 5, 5);
            mButtonContainer.add(mExplanationLabel, builder.getConstraints());
        } else {
            mButtonContainer.remove(mExplanationLabel);
        }
        mButtonContainer.revalidate();
    }

    /**
     * Do a filter for the given one or more selected filters.
     *
     * @param selectedDefinitions filters to uniquely filter data
     */
    private void doFilterIfNeeded(Set selectedDefinitions) {
        // The query is sent to the controller on every call. No check is made here for whether the
        // selection actually changed.
        mFilterController.applyFilter(CombinedTableFilterDefinition.create(selectedDefinitions));
    }

    /**
     * Remove the filter currently represented by the given button
     */
    final void removeFilter(TodaysFilterModel.FilterModel filterModel) {
        // Components are only changed on the event dispatch thread. Model callbacks from another
        // thread fail this check instead of touching Swing.
        EventQueueUtilities.ensureEventDispatcherThread();
        FilterButtonModel filterButtonModel = findFilterButtonModel(
                filterModel.getFilterDefinition());
        // A filter with no button, for example one already hidden, is ignored. Nothing is
        // re-queried in that case.
        if (filterButtonModel == null) {
            // Just return if not found and do nothing.
            return;
        }
        removeFilterButton(filterButtonModel);
        // isSelected reads the backing FilterModel, so it stays valid after the panel has been
        // removed.
        if (filterButtonModel.isSelected()) {
            // The manager's set is copied so that removing the definition does not change the
            // manager's own selection.
            Set filterNames = new HashSet(getFilterManager().getSelectedFilters());
            filterNames.remove(filterButtonModel.getFilterDefinition());
            doFilterIfNeeded(filterNames);
        }
        showOrHideExplanationLabel();
        repaintAndLayout();
    }

    /**
     * Add a filter to the panel associated with this model. The new filter may be either a brand new filter or a filter
     * that was formerly hidden.
     */
    final void addFilter(TodaysFilterModel.FilterModel filterModel) {
        EventQueueUtilities.ensureEventDispatcherThread();
        // Each call builds a new button model, which registers another listener on filterModel.
        // Re-adding a formerly hidden filter therefore adds one more listener.
        FilterButtonPanel button = createFilterButtonPanel(
                new FilterButtonModel(filterModel));
        GridBagBuilder builder = new GridBagBuilder().setLocation(0, -1).setAnchor(GridBagConstraints.NORTH).setSize(1,
                1).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setInsets(FILTER_BUTTON_INSET, FILTER_BUTTON_INSET,
                FILTER_BUTTON_INSET, FILTER_BUTTON_INSET);
        mButtonContainer.add(button, builder.getConstraints());
        // The glue goes after the new button so that it stays the last row and keeps the buttons
        // packed at the top.
        mButtonContainer.add(mVerticalGlue, builder.setLocation(0, -1).setAnchor(GridBagConstraints.SOUTH).setFill(
                GridBagConstraints.VERTICAL, 0.0, 1.0).getConstraints());
        showOrHideExplanationLabel();
        repaintAndLayout();
    }

    /**
     * Convenience method to get the middle of all the boilerplate done to ensure that the button panel has been
     * repainted to reflect the current changes.
     */
    private void repaintAndLayout() {
        // Each child is validated before the container is revalidated, so the buttons' own layouts
        // reflect new names and counts in the same pass.
        for (int i = 0; i < mButtonContainer.getComponentCount(); i++) {
            mButtonContainer.getComponent(i).validate();
        }
        mButtonContainer.revalidate();
        mButtonContainer.repaint();
    }

    /**
     * Creates a button panel which contains the given filter button, and a listener that will pop up a menu that
     * contains "Hide", "Rename" and "Delete"
     */
    private FilterButtonPanel createFilterButtonPanel(
            FilterButtonModel filterButtonModel) {
        FilterButton button = new FilterButton(filterButtonModel);
        // The button serves as the parent for the rename and delete dialogs.
        JPopupMenu menu = createPopupMenu(filterButtonModel.getFilterDefinition(), this, mNameValueValidator, button);
        FilterButtonPanel panel = new FilterButtonPanel(button,
                mFilterButtonActionListener, menu);
        return panel;
    }

    /**
     * Removes the given filter button, from the button panel where it had been displayed
     * @param filterButtonModel the button's model
     */
    private void removeFilterButton(FilterButtonModel filterButtonModel) {
        FilterButtonPanel panel = findFilterButtonPanel(filterButtonModel.getFilterDefinition());
        if (panel != null) {
            mButtonContainer.remove(panel);
        } else {
            DebugManager.getDefault().printError("Cannot remove unknown filter: " + filterButtonModel.getName());
        }
    }

    /**
     * Returns the model of the button that contains the given filter.
     */
    private FilterButtonModel findFilterButtonModel(TableFilterDefinition filterDefinition) {
        FilterButtonPanel panel = findFilterButtonPanel(filterDefinition);
        if (panel != null) {
            // The field is read instead of getModel(), which returns the same FilterButtonModel,
            // so no cast is needed.
            return panel.getFilterButton().mFilterModel;
        }
        return null;
    }

    /**
     * Returns the button panel that contains the given filter.
     */
    private FilterButtonPanel findFilterButtonPanel(TableFilterDefinition filterDefinition) {
        FilterButtonPanel result = null;
        Component[] componentList = mButtonContainer.getComponents();
        for (int i = 0; i < componentList.length; i++) {
            // The explanation label and the glue share the container and are skipped.
            if (componentList[i] instanceof FilterButtonPanel) {
                FilterButtonPanel panel = (FilterButtonPanel) componentList[i];
                FilterButtonModel model = (FilterButtonModel) panel
                        .getFilterButton().getModel();
                // Matching uses the definition's equals(), and the first match wins. Duplicate
                // definitions would leave later panels unreachable from this lookup.
                if (model.getFilterDefinition().equals(filterDefinition)) {
                    result = panel;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns the action listener that handles a filter selection.
     */
    private ActionListener createFilterSelectionActionListener() {
        ActionListener listener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The source is always a FilterButton. Clicks on the link toggle are re-fired with
                // the FilterButton as the source.
                FilterButtonModel pressedFilterButtonModel = (FilterButtonModel) ((FilterButton) e
                        .getSource()).getModel();
                // By the time this runs, the toggle has already flipped the model, so isSelected
                // is the new state.
                if (pressedFilterButtonModel.isSelected()) {
                    getModel().selectFilter(pressedFilterButtonModel.getFilterDefinition());
                } else {
                    getModel().deselectFilter(pressedFilterButtonModel.getFilterDefinition());
                }
                printSelectedFilters();
            }

            private void printSelectedFilters() {
                Collection<String> selectedFilterNames = getModel().getSelectedFilterNames();
                if (selectedFilterNames.isEmpty()) {
                    DebugManager.getDefault().printTrace("Selected filter: none");
                } else {
                    DebugManager.getDefault().printTrace("Selected filters: " + selectedFilterNames);
                }
            }
        };
        return listener;
    }

    /**
     * Creates a popup menu with the options: hide, rename and delete.
     */
    private static JPopupMenu createPopupMenu(final TableFilterDefinition definition,
            final TodaysFilterSelector selector, final ValueValidator nameValueValidator,
            final JComponent component) {
        JPopupMenu filterPopupMenu = new JPopupMenu() {
            @Override
            public void show(Component invoker, int x, int y) {
                // The menu is built once per button and may not be showing when the look and feel
                // changes. Refreshing its UI before each show keeps it in step with the current
                // theme.
                SwingUtilities.updateComponentTreeUI(this);
                super.show(invoker, x, y);
            }
        };
        Action hideFilterAction = createHideFilterAction(definition, selector);
        Action renameFilterAction = createRenameFilterAction(definition, selector.getFilterManager(),
                nameValueValidator, component);
        Action deleteFilterAction = createDeleteFilterAction(definition, selector.getFilterManager(), component);

        // The hide action stays enabled for system filters.
        if (definition.isSystemFilter()) {
            // non-user filters can't be renamed or deleted.
            renameFilterAction.setEnabled(false);
            deleteFilterAction.setEnabled(false);
        }
        filterPopupMenu.add(hideFilterAction);
        filterPopupMenu.add(renameFilterAction);
        filterPopupMenu.add(deleteFilterAction);
        return filterPopupMenu;
    }

    /**
     * Creates an action that will rename this filter when fired.
     */
    private static Action createRenameFilterAction(final TableFilterDefinition definition,
            final FilterManager manager, final ValueValidator nameValueValidator, final Component component) {
        Action action = ActionBuilder.createAction("Rename Filter", "renameFilter", null, null,
                "Change the filter name", null, null, new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        FilterUtilities.renameFilter(definition, manager, nameValueValidator, component);
                    }

                });
        return action;
    }

    /**
     * Creates an action that will delete this filter when fired.
     */
    private static Action createDeleteFilterAction(final TableFilterDefinition definition,
            final FilterManager manager, final Component component) {
        Action action = ActionBuilder.createAction("Delete Filter", "deleteFilter", null, null,
                "Deletes the selected filter from the list of saved filters", null, null, new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        FilterUtilities.deleteFilter(definition, manager, component);
                    }

                });
        return action;
    }

    /**
     * Creates an action that will hide this filter when fired.
     */
    private static Action createHideFilterAction(final TableFilterDefinition definition,
            final TodaysFilterSelector selector) {
        Action action = ActionBuilder.createAction("Hide Filter", "hideFilter", null, null,
                "Hides the filter from current filters list", null, null, new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        DebugManager.getDefault().printTrace(
                                "Filter [" + definition.getName() + "]"
                                        + " has been hidden from current filters list.");
                        // Hiding goes through the model. Its filterHidden callback then removes
                        // the button, rather than this action removing it directly.
                        selector.getModel().hideFilter(definition);
                    }
                });
        return action;
    }

    /**
     * Returns the filter manager.
     */
    private FilterManager getFilterManager() {
        return mFilterManager;
    }

    final TodaysFilterModel getModel() {
        return mTodaysFilterModel;
    }

    /**
     * Button that represents a filter (the link state, stat indicator, order count, select and rollover effect).
     *
     */
    static class FilterButton extends JToggleButton {
        private static final Icon NO_STAT_ICON = DesktopUtilitiesGuiCache.loadImage("statIndicatorTransparent.png");
        private static final Icon STAT_ICON = DesktopUtilitiesGuiCache.loadImage("statIndicatorRed.png");
        // insets for the button border
        private static final int BORDER_X_INSET = 8;
        private static final int BORDER_Y_INSET = 5;

        private final LinkToggleButton mLinkToggle = new LinkToggleButton();
        private final JLabel mNameLabel = new JLabel();
        private final JLabel mOrderCountLabel = new JLabel();

        final FilterButtonModel mFilterModel;

        /**
         * Constructs a new FilterButton, i.e. an individual button in the button panel
         */
        public FilterButton(FilterButtonModel filterModel) {
            // setModel replaces the default model, so selection state comes from the FilterModel
            // behind it.
            super();
            setModel(filterModel);
            mFilterModel = filterModel;
            setFocusPainted(false);
            // For example, insets of 5 and 8 add 10 px to the preferred height and 16 px to the
            // preferred width.
            setBorder(new EmptyBorder(BORDER_Y_INSET, BORDER_X_INSET, BORDER_Y_INSET, BORDER_X_INSET));
            // refresh runs on every model change, including selection, lock, count, stat and name
            // changes.
            getModel().addChangeListener(createRefreshListener());
            RollOverUtilities.enableRollOverEffect(this, getRollOverBackgroundColor());
            setupLinkToggle();
            setupNameLabel();
            setupOrderCountLabel();
            // The layout requires exactly two children in this order: the name at index 0 and the
            // order count at index 1. The link toggle is not a child here because FilterButtonPanel
            // holds it.
            setLayout(new FilterButtonLayoutManager());
            add(mNameLabel);
            add(mOrderCountLabel);
            validate();
            refresh();
        }

        @Override
        public void updateUI() {
            // updateUI is overridden so the theme-aware UI is kept across look-and-feel changes.
            // getRollOverBackgroundColor relies on the UI being of this type.
            setUI(new FilterButtonMetalToggleButtonUI());
        }

        /**
         * Create the listener that will be notified when the model has changed.
         */
        private ChangeListener createRefreshListener() {
            ChangeListener listener = new ChangeListener() {

                @Override
                public void stateChanged(ChangeEvent e) {
                    refresh();
                }

            };
            return listener;
        }

        private void setupNameLabel() {
            mNameLabel.setHorizontalAlignment(SwingConstants.LEADING);
        }

        private void setupOrderCountLabel() {
            mOrderCountLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            mOrderCountLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        }

        private void setupLinkToggle() {
            mLinkToggle.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    AbstractButton linkButton = (AbstractButton) e.getSource();
                    mFilterModel.setLocked(linkButton.isSelected());
                    // The lock change is re-fired as a click on this button, so the selection listener
                    // re-applies the selection.
                    fireActionPerformed(new ActionEvent(FilterButton.this, 0, null));
                }
            });
        }

        /**
         * Refresh the GUI with the model's current states.
         */
        final void refresh() {
            // For example, an order count of "12" is shown as " ( 12 ) ".
            mOrderCountLabel.setText(" ( " + mFilterModel.getOrderCount() + " ) ");
            mOrderCountLabel.setIcon(mFilterModel.hasStat() ? STAT_ICON : NO_STAT_ICON);
            mLinkToggle.setSelected(mFilterModel.isLocked());

            mNameLabel.setText(mFilterModel.getName());
            setToolTipText(mFilterModel.getName());
            repaint();
        }

        public JComponent getLinkToggle() {
            return mLinkToggle;
        }

        public Color getRollOverBackgroundColor() {
            // This cast only holds because updateUI always installs FilterButtonMetalToggleButtonUI.
            return ((FilterButtonMetalToggleButtonUI) getUI()).getSelectColor().darker();
        }
    }

    /**
     * Extend MetalToggleButtonUI to override getSelectColor to get the color from the property "worklist.filters.button
     * .selected.background". This UI is installed by the updateUI() of FilterButton.
     *
     */
    static class FilterButtonMetalToggleButtonUI extends MetalToggleButtonUI {

        @Override
        protected Color getSelectColor() {
            // The themed color is used when it is defined, and Metal's select color otherwise.
            return ThemeUtils.getThemeColor("worklist.filters.button.selected.background", super.getSelectColor());
        }

    }

    /**
     * The button model backed by a FilterModel (also loosely referred to as filter), which holds the underlying data that
     * is used by the view and controller. All access to the model properties goes through this class.
     *
     */
    static class FilterButtonModel extends JToggleButton.ToggleButtonModel {

        private final TodaysFilterModel.FilterModel mFilterModel;

        /**
         * Constructs a new FilterButtonModel
         *
         * @param model
         *            the FilterModel that drives this model
         */
        public FilterButtonModel(TodaysFilterModel.FilterModel model) {
            mFilterModel = model;
            // Every FilterModel change is forwarded as a button state change, which makes the
            // FilterButton refresh.
            mFilterModel.addModelListener(new TodaysFilterModel.ModelChangeListener() {

                @Override
                public void modelChanged() {
                    fireStateChanged();
                }

            });
        }

        /**
         * Returns the TableFilterDefinition associated with this FilterButtonModel
         */
        public TableFilterDefinition getFilterDefinition() {
            return mFilterModel.getFilterDefinition();
        }

        /**
         * set the TableFilterDefinition
         * @param filterDefinition the filterDefinition
         */
        public void setFilterDefinition(TableFilterDefinition filterDefinition) {
            mFilterModel.setFilterDefinition(filterDefinition);
        }

        /**
         * get the name of this model
         * @return the name
         */
        public String getName() {
            return mFilterModel.getName();
        }

        /**
         * whether this filter has a stat or not
         * @return true if it has a stat
         */
        public boolean hasStat() {
            return mFilterModel.hasStat();
        }

        /**
         * whether this is selected
         * @return true if it is selected
         */
        @Override
        public boolean isSelected() {
            // Selection is read from the FilterModel rather than from the toggle state bits, so the
            // two can differ until setSelected runs.
            return mFilterModel.isSelected();
        }

        /**
         * set selected
         * @param sel true to select
         */
        @Override
        public void setSelected(boolean sel) {
            // The FilterModel is updated first so that listeners fired by super.setSelected already
            // see the new value.
            mFilterModel.setSelected(sel);
            super.setSelected(sel);
        }

        /**
         * get the order count of this filter
         * @return the count as a String
         */
        public String getOrderCount() {
            return mFilterModel.getOrderCount();
        }

        /**
         * whether is it locked
         * @return true if it is locked
         */
        public boolean isLocked() {
            return mFilterModel.isLocked();
        }

        /**
         * sets the locked status
         * @param locked true for locked
         */
        public void setLocked(boolean locked) {
            mFilterModel.setLocked(locked);
        }

        /**
         * sets the stat property
         * @param hasStat true if it has a stat
         */
        public void setStat(boolean hasStat) {
            mFilterModel.setStat(hasStat);
        }

        /**
         * set the order count
         * @param orderCount the count as a String
         */
        public void setOrderCount(String orderCount) {
            mFilterModel.setOrderCount(orderCount);
        }

        /**
         * this keeps the same instance of this model but will apply the properties from the parameter model.
         *
         */
        public void applyModelProperties(FilterButtonModel model) {
            // Properties are copied into the existing FilterModel so the button and its listeners keep
            // the same instance.
            mFilterModel.copyModelProperties(model.mFilterModel);
        }
    }

    /**
     * A panel that wraps filter buttons, and also provides the ability to popup a context menu when the button is
     * right-clicked.
     *
     */
    static class FilterButtonPanel extends JPanel {
        private final FilterButton mFilterButton;

        /**
         * Constructs a new FilterButtonPanel
         */
        public FilterButtonPanel(FilterButton button, ActionListener listener,
                JPopupMenu menu) {
            super();
            mFilterButton = button;

            setLayout(new GridBagLayout());
            GridBagBuilder builder = new GridBagBuilder();
            // Only right mouse presses open the menu. Left clicks go to the action listener as normal
            // toggles.
            button.addMouseListener(createRightClickMouseListener(button, menu));
            button.addActionListener(listener);
            // The link toggle sits left of the button with a 2 px gap. The button fills the rest of
            // the row.
            add(mFilterButton.getLinkToggle(),
                    builder.setLocation(0, 0).setInsets(0, 0, 0, 2).getConstraints());
            add(button, builder.setLocation(1, 0).setFill(GridBagConstraints.BOTH, 1, 1).getConstraints());
            revalidate();
        }

        public FilterButton getFilterButton() {
            return mFilterButton;
        }

        /**
         * Returns an instance of MouseAdapter that listens for right clicks to display the popup menu.
         */
        private static MouseAdapter createRightClickMouseListener(final FilterButton button,
                final JPopupMenu menu) {
            return new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    if (!SwingUtilities.isRightMouseButton(e)) {
                        return;
                    }
                    menu.show(button, e.getX(), e.getY());
                }
            };
        }
    }

    /**
     * Panel that tracks the viewport width, which prevents a horizontal scrollbar. Its preferred viewport width is that of
     * the longest button, capped at MAX_LONGEST_BUTTON_WIDTH.
     *
     */
    static class FiltersScrollablePanel extends JPanel implements Scrollable {
        private static final int MAX_LONGEST_BUTTON_WIDTH = 400;

        @Override
        public Dimension getPreferredScrollableViewportSize() {
            // The preferred viewport width is the widest button capped at 400. With buttons of 180 and
            // 520 px, the viewport prefers 400.
            return new Dimension(computeLongestButtonWidth(), getPreferredSize().height);
        }

        private int computeLongestButtonWidth() {
            int longestButtonWidth = 0;
            for (Component buttonPanel : getComponents()) {
                if (buttonPanel instanceof FilterButtonPanel) {
                    // The wrapping panel's width is used, so it includes the link toggle and the gap.
                    int width = ((FilterButtonPanel) buttonPanel).getPreferredSize().width;
                    if (width > longestButtonWidth) {
                        longestButtonWidth = width;
                    }
                }
            }

            return Math.min(longestButtonWidth, MAX_LONGEST_BUTTON_WIDTH);
        }

        @Override
        public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
            return 20;
        }

        @Override
        public boolean getScrollableTracksViewportHeight() {
            return false;
        }

        @Override
        public boolean getScrollableTracksViewportWidth() {
            // Tracking the width means the panel is always sized to the viewport and never scrolls
            // horizontally. Wide names are clipped by the button layout instead.
            return true;
        }

        @Override
        public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
            return 5;
        }
    }

    /**
     * Button which displays a filter link state.
     *
     */
    static class LinkToggleButton extends JToggleButton {

        private static final int ICON_SIZE = 20;
        private static final Icon TRANSPARENT_ICON = DesktopUtilitiesGuiCache.loadImage("transparent.png", ICON_SIZE,
                ICON_SIZE);
        private static final Icon HOVER_LINK_ICON = DesktopUtilitiesGuiCache
                .loadImage("link-shade1.png", ICON_SIZE, ICON_SIZE);
        private static final Icon SELECTED_LINK_ICON = DesktopUtilitiesGuiCache.loadImage("link-shade2.png", ICON_SIZE,
                ICON_SIZE);

        public LinkToggleButton() {
            super();

            setBorder(BorderFactory.createEmptyBorder());
            setIcon(TRANSPARENT_ICON);
            setSelectedIcon(SELECTED_LINK_ICON);
            setRolloverIcon(HOVER_LINK_ICON);
            setRolloverSelectedIcon(SELECTED_LINK_ICON);

            setOpaque(false);
            setFocusPainted(false);
            // An alpha of 1 is almost invisible but still non-zero.
            setBackground(new Color(0, 0, 0, 1));
        }

        @Override
        public void updateUI() {
            setUI(new NoBackgroundToggleButtonUI());
        }
    }

    /**
     * ToggleButtonUI with no Background color
     *
     */
    static class NoBackgroundToggleButtonUI extends MetalToggleButtonUI {
        /**
         * A select color with alpha 1 means a selected link toggle paints almost no background, so
         * only its selected icon shows.
         */
        private static final Color TRANSPARENT_COLOR = new Color(0, 0, 0, 1);

        @Override
        public void installDefaults(AbstractButton b) {
            super.installDefaults(b);
            // This is set after super, because super.installDefaults sets selectColor from the look
            // and feel.
            selectColor = TRANSPARENT_COLOR;
        }

    }

}
