/*
 * A table for managing templates, built on GenericTable and its structure. The constructor allows
 * editing and multiple-row selection, and clears the selection whenever filtering starts. Filters
 * are configured only after the superclass constructor has built the table, because configuring
 * them needs this table. The resulting column-to-filter map backs scope filtering and filter
 * clearing. The active flag can be changed for many rows at once through the ACTIVE column's
 * mutator, and rows that are not active are drawn in a darker italic font.
 */
package com.syrobex.rwl.multimethodreporting.template.ui.table;

import DataStructures.CollectionUtilities;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.table.filtering.MultiColumnPatternFilter;
import com.syrobex.lib.guiutilities.table.generic.GenericTable;
import com.syrobex.lib.guiutilities.table.generic.GenericTableFilterUtils;
import com.syrobex.lib.guiutilities.table.generic.Mutator;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.multimethodreporting.template.ui.TemplatePersister;

import java.awt.Component;
import java.awt.Font;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.ListSelectionModel;

import org.jdesktop.swingx.decorator.AbstractHighlighter;
import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;
import org.jdesktop.swingx.decorator.Highlighter;

public class ManageTemplateTable extends GenericTable {

    public static final String NONE_FOR_RENDER = "<None>";
    public static final String ANY_FOR_RENDER = "<Any>";

    /**
     * Filled once in the constructor from configureFilters. Values are cast to
     * MultiColumnPatternFilter when used, and the SCOPE entry drives filterByScope.
     */
    private final Map mFilterMapping;

    public ManageTemplateTable(ManageTemplateTableModel model, PreferenceNodeInterface prefNode) {
        super(model, model.getStructure(), prefNode, "Manage Template Table", ManageTemplateColumn.class);
        this.setEditable(true);
        // configure filters after we have created the table since we need a table reference
        mFilterMapping = getStructure().getFilters().configureFilters(this);
        setColumnControlVisible(true);

        this.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        this.setColumnSelectionAllowed(false);
        // Clear the selection as soon as the table starts filtering
        enableClearSelectionWhenFiltering();

        this.setHighlighters(new Highlighter[] { createInactiveHighlighter() });
    }

    @Override
    public ManageTemplateTableStructure getStructure() {
        return (ManageTemplateTableStructure) super.getStructure();
    }

    public void filterAllTemplates() {
        // An empty value list empties the scope filter, so templates of every scope are shown.
        filterByScope(Collections.emptyList());
    }

    public void filterMyTemplates() {
        // The scope filter is given a single text value, Boolean.FALSE.toString() here and
        // Boolean.TRUE.toString() in filterPublicTemplates.
        filterByScope(CollectionUtilities.finalList(new String[] { Boolean.FALSE.toString() }));
    }

    public void filterPublicTemplates() {
        filterByScope(CollectionUtilities.finalList(new String[] { Boolean.TRUE.toString() }));
    }

    public void clearFilters() {
        // Clears the column filter values first, then empties each pattern filter from the
        // mapping.
        setColumnFilterValues(Collections.emptySet());

        for (Object value : mFilterMapping.values()) {
            MultiColumnPatternFilter filter = (MultiColumnPatternFilter) value;
            GenericTableFilterUtils.clearFilter(filter);
        }

    }

    public boolean hasSelectedPublicTemplates() {
        // True when at least one selected row matches TemplatePersister.PUBLIC_PREDICATE, and
        // false when nothing is selected.
        return !Collections2.filter(getSelectedItems(), TemplatePersister.PUBLIC_PREDICATE).isEmpty();
    }

    public void changeActiveForMany(boolean active) {
        // With nothing selected, the change applies to every row currently visible. Each view
        // index is converted to a model index, so with a sorted or filtered view, view row 0 may
        // map to model row 5.
        List manageTemplateRows = Lists.newArrayList(getSelectedItems());

        if (manageTemplateRows.isEmpty()) {
            for (int i = 0; i < getRowCount(); i++) {
                ManageTemplateRow manageStudyRow = ((ManageTemplateTableModel)getModel()).getRow(getFilters()
                        .convertRowIndexToModel(i));
                manageTemplateRows.add(manageStudyRow);
            }
        }

        changeActiveForRows(manageTemplateRows, active);
    }

    private void changeActiveForRows(List manageTemplateRows, boolean active) {
        // Uses the mutator the structure supplies for the ACTIVE column, so bulk changes take the
        // same path as an edit of that column. It is created over the underlying model.
        Mutator mutator = this.getStructure().getMutatorFactory(ManageTemplateColumn.ACTIVE).create(
                ((ManageTemplateTableModel) getModel()).getModel());

        for (Object item : manageTemplateRows) {
            ManageTemplateRow manageTemplateRow = (ManageTemplateRow) item;
            mutator.setValue(manageTemplateRow, active);
        }

    }

    private void filterByScope(List filters) {
        MultiColumnPatternFilter patternFilter = (MultiColumnPatternFilter) mFilterMapping
                .get(ManageTemplateColumn.SCOPE);
        GenericTableFilterUtils.setStringFilterContent(patternFilter, filters);
    }

    private Highlighter createInactiveHighlighter() {
        Highlighter highlighter = new AbstractHighlighter(createInactiveHighlightPredicate()) {
            @Override
            protected Component doHighlight(Component component, ComponentAdapter adapter) {
                // Inactive rows get an italic font and a darker version of their current
                // foreground color.
                component.setFont(component.getFont().deriveFont(Font.ITALIC));
                component.setForeground(component.getForeground().darker());
                return component;
            }
        };

        return highlighter;
    }

    private HighlightPredicate createInactiveHighlightPredicate() {
        return new HighlightPredicate() {
            @Override
            public boolean isHighlighted(Component component, ComponentAdapter adapter) {
                // adapter.row is used as the index into getItemAt, and the row is highlighted when
                // its active flag is false.
                ManageTemplateRow row = (ManageTemplateRow) getItemAt(adapter.row);

                return !row.getPreferenceObjects().isActive();
            }
        };
    }

}
