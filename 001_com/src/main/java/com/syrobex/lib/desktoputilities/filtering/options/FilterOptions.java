/*
 * Builds the button that opens a modal "Edit Filters" dialog, and builds that dialog.
 * showEditFiltersDialog puts the current filters from the RecentFilterManager in the right list
 * and the other saved filters, sorted, in the left list, with a column of action buttons between
 * them and a Close button below. Selection listeners keep a selection in at most one list at a
 * time, and each selection change calls computeActionAvailability to decide which actions are
 * enabled. Content changes in the right list are copied back to the RecentFilterManager. Only the
 * right list can be reordered by dragging.
 */
package com.syrobex.lib.desktoputilities.filtering.options;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;
import GuiUtilities.Util.GuiUtilities;

import com.syrobex.lib.desktoputilities.filtering.FilterManager;
import com.syrobex.lib.desktoputilities.filtering.FilterManagerListenerAdapter;
import com.syrobex.lib.desktoputilities.filtering.RecentFilterManager;
import com.syrobex.lib.desktoputilities.filtering.TableFilterDefinition;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.guiutilities.CollapsibleJButton;
import com.syrobex.lib.guiutilities.RollOverUtilities;
import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.guiutilities.border.ColorTitledBorder;
import com.syrobex.lib.logging.DebugManager;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Acts as the starting point of the filters options GUI. Provides a means of creating the button that triggers the
 * filters options dialog.
 */
public class FilterOptions {

    /**
     * Creates the edit filters button
     * 
     * @return The edit filters button
     */
    public static JButton createEditFilterButton(final FilterManager filterManager,
            final RecentFilterManager recentManager, final int iconSize) {
        // The listener uses the window that holds the clicked component as the dialog's parent, so
        // the dialog is owned by that window and centred on it.
        final Action openDialog = ActionBuilder.createAction("Edit", "filterOptions", null, DesktopUtilitiesGuiCache
            .loadImage("pencil.png", iconSize, iconSize), "Organize Filters", null, null, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ev) {
                    Window parent = SwingUtilities.getWindowAncestor((Component) ev.getSource());
                    showEditFiltersDialog(parent, filterManager, recentManager);
                }
            });
        // Sets the starting state: with zero filters in the manager the action is disabled, so the
        // dialog can't be opened on an empty set.
        openDialog.setEnabled(!filterManager.getAllFilters().isEmpty());
        // Keeps the enabled state in step as filters are added or removed. The listener is
        // registered on the manager and never removed, so it lives as long as the manager does.
        filterManager.addFilterManagerListener(new FilterManagerListenerAdapter() {
            @Override
            public void filterAdded(TableFilterDefinition filter) {
                updateFilterOptionAvailability();
            }

            @Override
            public void filterRemoved(TableFilterDefinition filter) {
                updateFilterOptionAvailability();
            }

            private void updateFilterOptionAvailability() {
                openDialog.setEnabled(!filterManager.getAllFilters().isEmpty());
            }
        });
        return createButton(openDialog);
    }

    private static JButton createButton(Action openDialog) {
        // The action supplies the button's text, icon, tooltip and enabled state.
        final JButton button = new CollapsibleJButton(openDialog);
        RollOverUtilities.enableRollOverEffect(button);
        button.setFocusPainted(false);
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // make sure that the button's background doesn't become a rollover colour
                button.setBackground(UIManager.getColor("Button.background"));
            }
        });
        return button;
    }

    /**
     * Assembles the dialog and shows it. Because the dialog is APPLICATION_MODAL, this call blocks
     * until the dialog is closed.
     */
    static void showEditFiltersDialog(Window parent, final FilterManager manager,
            final RecentFilterManager recentManager) {
        // Left-list content is every filter except the recent ones, found through HashSet removal,
        // which depends on TableFilterDefinition equality. Example: all {A,B,C} and recent [C,A]
        // give left {B} and right [C,A].
        HashSet<TableFilterDefinition> afd = new HashSet<TableFilterDefinition>(manager.getAllFilters());
        ArrayList<TableFilterDefinition> rfd = new ArrayList<TableFilterDefinition>(recentManager.getFilters());
        afd.removeAll(rfd);
        final FilterListModel afm = new FilterListModel(afd);
        // Only the left list is sorted. The right list keeps the recent manager's order because
        // the move and drag actions edit that order.
        afm.sortElements();
        final FilterListModel rfm = new FilterListModel(rfd);

        // The second argument turns on drag reordering, which only the right list gets.
        final FilterList au = createList(afm, false);
        final FilterList ru = createList(rfm, true);

        FilterOptionsActions fact = new FilterOptionsActionsImpl(au, ru, manager);
        // Also installs the selection and data listeners and makes the first selection, so the
        // buttons start with the correct enabled states.
        JPanel butPan = createButtonPanel(fact, au, ru, recentManager);

        // The close action finds its window through the right list, so it works only after that
        // list has been placed in the dialog.
        DialogActions cact = createDialogActions(ru);
        JPanel clsbutPan = createClosePanel(cact);

        JScrollPane apan = createScrollableList("All Saved Filters", au);
        JScrollPane rpan = createScrollableList("Current Filters", ru);

        JPanel cpan = new JPanel();
        cpan.setLayout(new GridBagLayout());
        GridBagBuilder gbb = new GridBagBuilder();
        // Layout: left list in column 0 and right list in column 2, both filling and sharing extra
        // space equally. The buttons sit in column 1, pushed down by a 40-pixel top inset. The
        // close panel spans all three columns in row 1 at the south-east.
        cpan.add(apan, gbb.setAnchor(GridBagConstraints.NORTHWEST).setLocation(0, 0).setSize(1, 1).setInsets(5, 5, 5, 5)
            .setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());
        cpan.add(butPan, gbb.setAnchor(GridBagConstraints.NORTHWEST).setLocation(1, 0).setSize(1, 1).setInsets(40, 5, 5, 5)
            .setFill(GridBagConstraints.NONE, 0.0, 0.0).getConstraints());
        cpan.add(rpan, gbb.setAnchor(GridBagConstraints.NORTHWEST).setLocation(2, 0).setSize(1, 1).setInsets(5, 5, 5, 5)
            .setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());
        cpan.add(clsbutPan, gbb.setAnchor(GridBagConstraints.SOUTHEAST).setLocation(0, 1).setSize(3, 1)
            .setInsets(5, 5, 5, 5).setFill(GridBagConstraints.NONE, 0.0, 0.0).getConstraints());

        JDialog dialog = new JDialog(parent, "Edit Filters", Dialog.ModalityType.APPLICATION_MODAL);
        dialog.setSize(600, 360);
        dialog.setContentPane(cpan);
        GuiUtilities.centerWindowOnParent(parent, dialog);

        // Escape is bound on the content pane with WHEN_IN_FOCUSED_WINDOW, so it closes the dialog
        // whichever component has focus.
        installEscapeKeyAccelerator(cact.getCloseAction(), cpan);

        DebugManager.getDefault().printTrace("Showing \"Edit Filters\" dialog");
        // Blocks here until the close action disposes the window.
        dialog.setVisible(true);
    }



    private static void installEscapeKeyAccelerator(Action closeAction, JPanel contentPan) {
        // This input map fires while the window has focus, not only while the panel itself is
        // focused.
        InputMap inputMap = contentPan.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        GuiUtilities.installAccelerator(closeAction, contentPan.getActionMap(), inputMap);
    }



    private static JPanel createClosePanel(DialogActions dialogActions) {
        JPanel panel = new JPanel();
        JButton button = new JButton(dialogActions.getCloseAction());
        panel.setLayout(new GridBagLayout());
        GridBagBuilder gbb = new GridBagBuilder();
        panel.add(button, gbb.setLocation(0, 0).setFill(GridBagConstraints.NONE, 1.0, 1.0).setInsets(5, 5, 5, 5)
            .getConstraints());
        return panel;
    }



    /**
     * getCloseAction builds a new Action on each call. The Close button and the Escape binding
     * therefore hold separate Action objects with the same behaviour.
     */
    private static DialogActions createDialogActions(final FilterList recentFiltersList) {
        return new DialogActions() {
            @Override
            public Action getCloseAction() {
                //@formatter:off
                return ActionBuilder.createAction("Close", "closeAction", null, 
                        null, "Closes the dialog", null, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), 
                        new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ev) {
                    DebugManager.getDefault().printTrace("Closing \"Edit Filters\" dialog.");
                    disposeWindow(ev);
                }
            });
                //@formatter:on
            }

            // Finds the window through the right list instead of the event source, so the same
            // code works whether the event came from the button or from the key binding.
            private void disposeWindow(ActionEvent ev) {
                Window w = SwingUtilities.getWindowAncestor(recentFiltersList);
                w.setVisible(false);
                w.dispose();
            }
        };
    }



    /**
     * Buttons are stacked top to bottom in rows 0 to 5: show, hide, rename, delete, move up, move
     * down. All share one width through horizontal fill.
     */
    private static JPanel createButtonPanel(FilterOptionsActions fact, FilterList afu, FilterList ru,
            RecentFilterManager recentManager) {
        JPanel p = new JPanel();
        JButton show = new JButton(fact.getShowFilterAction());
        JButton hide = new JButton(fact.getHideFilterAction());
        JButton rename = new JButton(fact.getRenameFilterAction());
        JButton delete = new JButton(fact.getDeleteFilterAction());
        JButton raiseup = new JButton(fact.getMoveUpFilterAction());
        JButton lowerdown = new JButton(fact.getMoveDownFilterAction());

        // Must come after the actions exist, because the initial selection made there immediately
        // recomputes availability on these actions.
        setupAvailabilityListeners(fact, afu, ru, recentManager);

        p.setLayout(new GridBagLayout());
        int at = 0;
        GridBagBuilder gbb = new GridBagBuilder().setInsets(5, 5, 5, 5).setFill(GridBagConstraints.HORIZONTAL, 1.0, 1.0);
        p.add(show, gbb.setLocation(0, at++).getConstraints());
        p.add(hide, gbb.setLocation(0, at++).getConstraints());
        p.add(rename, gbb.setLocation(0, at++).getConstraints());
        p.add(delete, gbb.setLocation(0, at++).getConstraints());
        p.add(raiseup, gbb.setLocation(0, at++).getConstraints());
        p.add(lowerdown, gbb.setLocation(0, at++).getConstraints());
        return p;
    }

    private static void setupAvailabilityListeners(final FilterOptionsActions fact, final FilterList afu,
            final FilterList ru, final RecentFilterManager recentManager) {
        // Selecting in the left list clears the right one. The clear fires the right listener,
        // which sees no right selection, leaves the left list alone and recomputes, so the two
        // listeners don't loop.
        afu.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent ev) {
                // Ignores intermediate events during a mouse drag, so availability is computed
                // once for the final selection.
                if (ev.getValueIsAdjusting())
                    return;
                if (afu.getSelectedValue() != null)
                    ru.clearSelection();
                computeActionAvailability(fact, afu, ru);
            }
        });
        ru.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent ev) {
                if (ev.getValueIsAdjusting())
                    return;
                if (ru.getSelectedValue() != null)
                    afu.clearSelection();
                computeActionAvailability(fact, afu, ru);
            }
        });
        // Only contentsChanged reacts. Interval additions and removals on the right model neither
        // recompute availability nor update the recent manager here.
        ru.getModel().addListDataListener(new ListDataListener() {
            @Override
            public void intervalAdded(ListDataEvent ev) {
            }

            @Override
            public void intervalRemoved(ListDataEvent ev) {
            }

            @Override
            public void contentsChanged(ListDataEvent ev) {
                computeActionAvailability(fact, afu, ru);
                // Each content change, such as a move or drag, is written straight to the recent
                // manager, not when the dialog closes.
                updateRecentFilterModel(recentManager, ru);
            }

        });
        afu.getModel().addListDataListener(new ListDataListener() {
            @Override
            public void intervalAdded(ListDataEvent ev) {
            }

            @Override
            public void intervalRemoved(ListDataEvent ev) {
            }

            @Override
            public void contentsChanged(ListDataEvent ev) {
                computeActionAvailability(fact, afu, ru);
            }
        });
        // Initial selection is the first saved filter if the left list has any, otherwise the
        // first current filter. The selection listener then sets the button states.
        if (afu.getModel().getSize() != 0)
            afu.setSelectedIndex(0);
        else
            ru.setSelectedIndex(0);
    }

    /**
     * Passes the right list's whole current content, in display order, to the manager as its
     * visible filters.
     */
    static void updateRecentFilterModel(RecentFilterManager recentManager, FilterList ru) {
        List<TableFilterDefinition> tfd = ru.getModel().getContent();
        DebugManager.getDefault().printTrace("Current filters list is now: " + tfd);
        recentManager.setVisibleFilters(tfd);
    }

    /**
     * Three cases, with the left list checked first. A left selection enables show and disables
     * hide and both moves; delete is allowed unless the item from getSelectedValue is a system
     * filter. A right selection enables hide and disables show and delete; moves depend on
     * position. With nothing selected, all six actions are disabled.
     */
    static void computeActionAvailability(FilterOptionsActions fact, FilterList afu, FilterList ru) {
        boolean as = afu.getSelectedValue() != null;
        boolean ru_b = ru.getSelectedValue() != null;

        if (as) {
            FilterListItem ali = afu.getSelectedValue();
            boolean multsel = afu.getSelectedIndices().length > 1;
            fact.getMoveUpFilterAction().setEnabled(false);
            fact.getMoveDownFilterAction().setEnabled(false);
            // Only the item returned by getSelectedValue is tested, not every item in a multiple
            // selection.
            fact.getDeleteFilterAction().setEnabled(!ali.getTableFilterDefinition().isSystemFilter());
            boolean b = computeRenameButtonAvailability(ali, multsel);
            fact.getRenameFilterAction().setEnabled(b);
            fact.getHideFilterAction().setEnabled(false);
            fact.getShowFilterAction().setEnabled(true);
        } else if (ru_b) {
            FilterListItem rui = ru.getSelectedValue();
            boolean multsel = ru.getSelectedIndices().length > 1;
            adjustMoveActionAvailability(fact.getMoveUpFilterAction(), ru, true);
            adjustMoveActionAvailability(fact.getMoveDownFilterAction(), ru, false);
            fact.getDeleteFilterAction().setEnabled(false);
            boolean b = computeRenameButtonAvailability(rui, multsel);
            fact.getRenameFilterAction().setEnabled(b);
            fact.getHideFilterAction().setEnabled(true);
            fact.getShowFilterAction().setEnabled(false);
        } else {
            fact.getMoveUpFilterAction().setEnabled(false);
            fact.getMoveDownFilterAction().setEnabled(false);
            fact.getDeleteFilterAction().setEnabled(false);
            fact.getRenameFilterAction().setEnabled(false);
            fact.getHideFilterAction().setEnabled(false);
            fact.getShowFilterAction().setEnabled(false);
        }
    }

    /**
     * Rename needs exactly one selected, non-system filter. Example: two items selected gives
     * false whatever their type.
     */
    private static boolean computeRenameButtonAvailability(FilterListItem rui, boolean multSel) {
        return !multSel && !rui.getTableFilterDefinition().isSystemFilter();
    }

    /**
     * Moving needs a single selection in a non-empty right list. Up is enabled when the index is
     * above 0; down is enabled when the index is below size minus 1. Example: size 3 and index 2
     * give up enabled, down disabled.
     */
    private static void adjustMoveActionAvailability(Action moveact, FilterList ru, boolean up) {
        boolean emptyList = ru.getModel().getSize() == 0;
        boolean noselection = ru.getSelectedValue() == null;
        boolean multselection = ru.getSelectedIndices().length > 1;
        if (emptyList || noselection || multselection)
            moveact.setEnabled(false);
        else if (up)
            moveact.setEnabled(ru.getSelectedIndex() > 0);
        else
            moveact.setEnabled(ru.getSelectedIndex() < ru.getModel().getSize() - 1);
    }



    private static FilterList createList(FilterListModel filterListModel, boolean enableDnd) {
        final FilterList filterList = new FilterList(filterListModel);
        // Multiple-interval selection lets show, hide and delete act on several filters at once,
        // while rename and moves turn themselves off.
        filterList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        if (enableDnd)
            enableDragReordering(filterList);
        return filterList;
    }



    private static JScrollPane createScrollableList(String title, final FilterList filterList) {
        final ColorTitledBorder border = new ColorTitledBorder(SyrobexTheme.getWorklistAreaBorderColor(), title);
        // updateUI runs on a look-and-feel change, so the border colour follows the current theme.
        // The title colour set below is not refreshed there.
        final JScrollPane scrollPane = new JScrollPane(filterList) {
            @Override
            public void updateUI() {
                super.updateUI();
                if (border != null) {
                    border.setColor(SyrobexTheme.getWorklistAreaBorderColor());
                }
            }
        };
        border.setTitleColor(scrollPane.getForeground());

        scrollPane.setBorder(border);

        // make the scroll area so big that it fills as much space as possible; this is needed to make the scroll panes
        // share the space equally in the GridBagLayout
        scrollPane.setPreferredSize(new Dimension(Short.MAX_VALUE, Short.MAX_VALUE));
        return scrollPane;
    }



    private static void enableDragReordering(final FilterList filterList) {
        MouseAdapter mouseAdapter = createDragReorderingMouseAdapter(filterList);
        filterList.addMouseListener(mouseAdapter);
        filterList.addMouseMotionListener(mouseAdapter);
    }



    /**
     * mFrom holds the index of the dragged item and moves with it. Example: press on index 1, then
     * the drag selects 2, so moveElement(1,2) runs and mFrom becomes 2; reaching 3 runs
     * moveElement(2,3). The item follows the pointer one slot at a time.
     */
    private static MouseAdapter createDragReorderingMouseAdapter(final FilterList filterList) {
        return new MouseAdapter() {
            private int mFrom;

            @Override
            public void mousePressed(MouseEvent ev) {
                mFrom = filterList.getSelectedIndex();
            }

            @Override
            public void mouseDragged(MouseEvent ev) {
                // Relies on dragging over the list changing its selection; while the selection
                // stays on mFrom, nothing moves.
                int selectedIndex = filterList.getSelectedIndex();
                if (selectedIndex == mFrom)
                    return;
                // The move changes the right model's content. This fires the data listener, which
                // recomputes availability and writes the new order to the recent manager.
                filterList.getModel().moveElement(mFrom, selectedIndex);
                mFrom = selectedIndex;
            }
        };
    }

    /**
     * Actions of the edit filters dialog.
     */
    interface DialogActions {

        /**
         * @return The close button action
         */
        Action getCloseAction();
    }

}
