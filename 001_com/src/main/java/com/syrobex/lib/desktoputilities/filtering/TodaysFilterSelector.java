package com.syrobex.lib.desktoputilities.filtering;

import GuiUtilities.Dialog.ValueValidator;
import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.logging.DebugManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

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
    private TodaysFilterSelector$FiltersScrollablePanel mButtonContainer;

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
        mButtonContainer = new TodaysFilterSelector$FiltersScrollablePanel();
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
        TodaysFilterSelector$FilterButtonModel filterButtonModel = findFilterButtonModel(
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
        TodaysFilterSelector$FilterButtonPanel button = createFilterButtonPanel(
                new TodaysFilterSelector$FilterButtonModel(filterModel));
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
    private TodaysFilterSelector$FilterButtonPanel createFilterButtonPanel(
            TodaysFilterSelector$FilterButtonModel filterButtonModel) {
        TodaysFilterSelector$FilterButton button = new TodaysFilterSelector$FilterButton(filterButtonModel);
        // The button serves as the parent for the rename and delete dialogs.
        JPopupMenu menu = createPopupMenu(filterButtonModel.getFilterDefinition(), this, mNameValueValidator, button);
        TodaysFilterSelector$FilterButtonPanel panel = new TodaysFilterSelector$FilterButtonPanel(button,
                mFilterButtonActionListener, menu);
        return panel;
    }

    /**
     * Removes the given filter button, from the button panel where it had been displayed
     * @param filterButtonModel the button's model
     */
    private void removeFilterButton(TodaysFilterSelector$FilterButtonModel filterButtonModel) {
        TodaysFilterSelector$FilterButtonPanel panel = findFilterButtonPanel(filterButtonModel.getFilterDefinition());
        if (panel != null) {
            mButtonContainer.remove(panel);
        } else {
            DebugManager.getDefault().printError("Cannot remove unknown filter: " + filterButtonModel.getName());
        }
    }

    /**
     * Returns the model of the button that contains the given filter.
     */
    private TodaysFilterSelector$FilterButtonModel findFilterButtonModel(TableFilterDefinition filterDefinition) {
        TodaysFilterSelector$FilterButtonPanel panel = findFilterButtonPanel(filterDefinition);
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
    private TodaysFilterSelector$FilterButtonPanel findFilterButtonPanel(TableFilterDefinition filterDefinition) {
        TodaysFilterSelector$FilterButtonPanel result = null;
        Component[] componentList = mButtonContainer.getComponents();
        for (int i = 0; i < componentList.length; i++) {
            // The explanation label and the glue share the container and are skipped.
            if (componentList[i] instanceof TodaysFilterSelector$FilterButtonPanel) {
                TodaysFilterSelector$FilterButtonPanel panel = (TodaysFilterSelector$FilterButtonPanel) componentList[i];
                TodaysFilterSelector$FilterButtonModel model = (TodaysFilterSelector$FilterButtonModel) panel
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
                TodaysFilterSelector$FilterButtonModel pressedFilterButtonModel = (TodaysFilterSelector$FilterButtonModel) ((TodaysFilterSelector$FilterButton) e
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

}
