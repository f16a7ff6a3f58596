/*
 * Shows quick texts in a single-selection table whose columns, defaults and filters come from a
 * QuickTextTableStructure. The constructor wires the structure's filters to this table and keeps
 * the resulting column-to-filter map. The scope methods use that map to restrict the rows to all,
 * own or public quick texts.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui.table;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.worklistcommon.mmr.QuickText;

import com.syrobex.lib.guiutilities.table.filtering.MultiColumnPatternFilter;
import com.syrobex.lib.guiutilities.table.generic.GenericTable;
import com.syrobex.lib.guiutilities.table.generic.GenericTableFilterUtils;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.ListSelectionModel;

public class QuickTextTable extends GenericTable<QuickText, QuickTextColumn> {

    private Map mFilterMapping;

    public QuickTextTable(QuickTextTableModel model, PreferenceNodeInterface preferences, String prefNodeName) {
        super(model, model.getStructure(), preferences, prefNodeName, QuickTextColumn.class);

        setColumnControlVisible(true);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // This runs after the superclass constructor because the filters are configured against
        // this fully built table.
        mFilterMapping = getStructure().getFilters().configureFilters(this);
    }

    @Override
    public QuickTextTableStructure getStructure() {
        return (QuickTextTableStructure)super.getStructure();
    }

    public void filterAllQuickTexts() {
        filterByScope(Collections.emptyList());
    }

    public void filterMyQuickTexts() {
        // Private quick texts have a scope value of false, so matching "false" keeps only them.
        // The public filter matches "true" instead, and filterAllQuickTexts passes an empty list.
        filterByScope(CollectionUtilities.finalList(new String[]{Boolean.FALSE.toString()}));
    }

    public void filterPublicQuickTexts() {
        filterByScope(CollectionUtilities.finalList(new String[]{Boolean.TRUE.toString()}));
    }

    private void filterByScope(List scopeValues) {
        GenericTableFilterUtils.setStringFilterContent(
            (MultiColumnPatternFilter)mFilterMapping.get(QuickTextColumn.SCOPE), scopeValues);
    }
}
