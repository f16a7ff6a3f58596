/*
 * Table model whose rows are a replaceable list of visible template items, initially every item of
 * the given TemplateListModel. Row count, row lookup and the row list all read that list, so
 * setFilteredItems is the way to change what the table shows.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager.table;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.desktoputilities.template.gui.manager.TemplateItem;
import com.syrobex.lib.desktoputilities.template.gui.manager.table.TemplateListTableStructure.TemplateColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableModel;

import java.util.List;

public class TemplateListTableModel extends GenericTableModel<TemplateItem, TemplateColumn> {

    private final List<TemplateItem> mFilteredItems = Lists.newArrayList();

    public TemplateListTableModel(TemplateListModel model, TemplateListTableStructure tableStructure) {
        super(model, tableStructure);
        setFilteredItems(model.getAllTemplates());
    }

    @Override
    public int getRowCount() {
        return mFilteredItems.size();
    }

    @Override
    protected TemplateItem getRow(int row) {
        return mFilteredItems.get(row);
    }

    @Override
    protected List<TemplateItem> getRows() {
        // Returns a copy so callers cannot change the visible rows through it.
        return ImmutableList.copyOf(mFilteredItems);
    }

    /**
     * Copies the given items and fires a full data change so the view redraws every row.
     */
    public void setFilteredItems(List<TemplateItem> items) {
        mFilteredItems.clear();
        mFilteredItems.addAll(items);
        fireTableDataChanged();
    }
}
