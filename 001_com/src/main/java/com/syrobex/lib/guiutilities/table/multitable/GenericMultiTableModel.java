package com.syrobex.lib.guiutilities.table.multitable;

import com.syrobex.lib.guiutilities.table.generic.GenericTableStructure;

import java.util.ArrayList;
import java.util.List;

/**
 * The inner models of a multi-table, in display order, sharing one column structure.
 *
 * @param <M> the inner model type
 * @param <R> the row type of the inner tables
 */
public class GenericMultiTableModel<M extends InnerTableModel, R> {

    private final GenericTableStructure mTableStructure;

    private final List<M> mInnerModels = new ArrayList<M>();

    public GenericMultiTableModel(GenericTableStructure tableStructure) {
        mTableStructure = tableStructure;
    }

    public GenericTableStructure getTableStructure() {
        return mTableStructure;
    }

    public void addInnerModel(M innerModel) {
        mInnerModels.add(innerModel);
    }

    public List<M> getInnerModels() {
        return new ArrayList<M>(mInnerModels);
    }

    public void clear() {
        mInnerModels.clear();
    }
}
