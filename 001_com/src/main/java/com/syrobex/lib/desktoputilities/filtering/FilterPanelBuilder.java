/*
 * Assembles the filter side panel for a filterable table: a header with a bold "Filters" label
 * above a row of save, edit-preferences and reset buttons, then a borderless, vertically scrolling
 * filter list from TodaysFilterSelector, then an optional checkbox. The controller's filter
 * manager and today's filter model are handed to the selector, the name generator and the button
 * builders, so all of them work on the same filter state. buildFilterPanel creates the pieces, the
 * two private helpers lay out the header and the scroll pane, and a one-column GridBagLayout
 * stacks the results.
 */
package com.syrobex.lib.desktoputilities.filtering;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.desktoputilities.filtering.options.FilterOptions;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverter;
import com.syrobex.lib.guiutilities.table.filtering.FilterableTable;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

public class FilterPanelBuilder {

    /**
     * Pixel size passed to all three button builders, so the save, reset and edit buttons get
     * icons of the same size.
     */
    private static final int ICON_SIZE = 16;

    /**
     * Rows are added top to bottom by post-incrementing verticalRow: header at 0, filter list at
     * 1, and the checkbox at 2 only when callback is non-null. Only the filter list has vertical
     * weight (1), so it takes any extra height while the header and checkbox keep their preferred
     * heights.
     */
    public static JPanel buildFilterPanel(FilterableTable worklistTable, DesktopFilterController filterController,
            ColumnFilterValueConverter converter, Action callback) {
        // The selector validates names with the same filter manager it edits, so a name is checked
        // against the filters that are actually stored.
        TodaysFilterSelector todaysFilterSelector = new TodaysFilterSelector(filterController, filterController
                .getFilterManager(), filterController.getTodaysFilterModel(), FilterUtilities
                .createFilterNameValidator(filterController.getFilterManager()));
        JScrollPane filterSelectionPanel = createScrollableFilterPanel(todaysFilterSelector);
        // Create save filter button
        FilterManagerNameGenerator nameGenerator =
                new FilterManagerNameGenerator(filterController.getFilterManager(), converter);
        JButton saveFilterButton =
                SaveFilterButtonBuilder.buildSaveFilterButton(worklistTable, filterController.getFilterManager(),
                        filterController.getTodaysFilterModel(), nameGenerator, ICON_SIZE);
        JButton resetFiltersButton = ResetFiltersButtonBuilder.buildResetFiltersButton(worklistTable,
                filterController, ICON_SIZE);
        JButton editPreferencesButton =
                FilterOptions.createEditFilterButton(filterController.getFilterManager(), filterController
                        .getTodaysFilterModel(), ICON_SIZE);

        JPanel filtersHeader = createTopPanel(saveFilterButton, editPreferencesButton, resetFiltersButton);

        GridBagBuilder constraints = new GridBagBuilder();
        JPanel filterPanel = new JPanel(new GridBagLayout());
        int verticalRow = 0;
        filterPanel.add(filtersHeader, constraints.setLocation(0, verticalRow++).setAnchor(
                GridBagConstraints.CENTER).setFill(GridBagConstraints.HORIZONTAL, 1, 0).setInsets(0, 0, 4, 0)
                .setSize(1, 1).getConstraints());
        filterPanel.add(filterSelectionPanel, constraints.setLocation(0, verticalRow++).setAnchor(
                GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.BOTH, 1, 1).setInsets(5, 5, 5, 5).setSize(1, 1)
                .getConstraints());

        // A null callback just leaves out the third row. The action supplies the checkbox's text
        // and its toggle handling.
        if (callback != null) {
            JCheckBox showAtLoginCheckBox = new JCheckBox(callback);
            // A minimum width of 10 lets the checkbox shrink horizontally when the panel is
            // narrow, while taking the height from its maximum size keeps it from collapsing
            // vertically.
            showAtLoginCheckBox.setMinimumSize(new Dimension(10, showAtLoginCheckBox.getMaximumSize().height));
            filterPanel.add(showAtLoginCheckBox, constraints.setLocation(0, verticalRow++).setAnchor(
                    GridBagConstraints.SOUTHWEST).setFill(GridBagConstraints.HORIZONTAL, 1, 0).setInsets(0, 0, 0, 0)
                    .setSize(1, 1).getConstraints());
        }
        return filterPanel;
    }

    /**
     * The three buttons share a row in their own GridBagLayout panel, in columns 0, 1 and 2, each
     * with horizontal weight 1. The settings that are not set here come from whatever the reused
     * GridBagBuilder already holds. The label sits in row 0 and the button panel in row 1 of the
     * header, both with zero weight.
     */
    private static JPanel createTopPanel(JButton saveFilterButton, JButton editPreferencesButton,
            JButton resetFiltersButton) {
        GridBagBuilder gbcFiltersHeader = new GridBagBuilder();
        JPanel buttonPanel = new JPanel(new GridBagLayout());

        buttonPanel.add(saveFilterButton, gbcFiltersHeader.setAnchor(GridBagConstraints.WEST).setLocation(0, 0)
                .setFill(GridBagConstraints.HORIZONTAL, 1, 0).getConstraints());

        buttonPanel.add(editPreferencesButton, gbcFiltersHeader.setAnchor(GridBagConstraints.WEST).setLocation(1, 0)
                .setFill(GridBagConstraints.HORIZONTAL, 1, 0).getConstraints());

        buttonPanel.add(resetFiltersButton, gbcFiltersHeader.setAnchor(GridBagConstraints.WEST).setLocation(2, 0)
                .setFill(GridBagConstraints.HORIZONTAL, 1, 0).getConstraints());

        JLabel header = new JLabel("Filters");
        header.setFont(header.getFont().deriveFont(Font.BOLD));
        header.setHorizontalAlignment(SwingConstants.CENTER);

        JPanel filtersHeader = new JPanel(new GridBagLayout());
        filtersHeader.add(header, gbcFiltersHeader.setLocation(0, 0).setAnchor(GridBagConstraints.WEST)
                .setFill(GridBagConstraints.NONE, 0.0, 0.0).setInsets(4, 4, 2, 2).setSize(1, 1).getConstraints());

        // The button panel gets no fill and no weight, so it stays at its preferred width. The
        // glue added next spans both rows (height 2); its column value of -1 is the value of
        // GridBagConstraints.RELATIVE.
        filtersHeader.add(buttonPanel, gbcFiltersHeader.setLocation(0, 1).setAnchor(GridBagConstraints.WEST)
                .setFill(GridBagConstraints.NONE, 0.0, 0.0).setInsets(2, 4, 2, 2).setSize(1, 1).getConstraints());

        // Glue takes the remaining width so the button panel keeps its preferred width
        filtersHeader.add(Box.createHorizontalGlue(), gbcFiltersHeader.setLocation(-1, 0)
                .setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.HORIZONTAL, 1, 0).setSize(1, 2)
                .getConstraints());

        return filtersHeader;
    }

    /**
     * The filter list scrolls only vertically, so its content must fit the width the panel is
     * given.
     */
    private static JScrollPane createScrollableFilterPanel(TodaysFilterSelector todaysFilterSelector) {
        // Never show the horizontal scroll bar
        JScrollPane filterSelectionPanel = new JScrollPane(todaysFilterSelector.getPanel()) {
            // Clearing the border after super.updateUI() keeps the pane borderless whenever the
            // look and feel reinstalls its UI, which would otherwise put the default border back.
            @Override
            public void updateUI() {
                super.updateUI();
                // remove the border
                setBorder(null);
            }
        };
        // Running the override once right away applies the border removal to the new pane.
        filterSelectionPanel.updateUI();

        filterSelectionPanel.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        return filterSelectionPanel;
    }
}
