package com.syrobex.lib.desktoputilities.filtering;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Shared by all models of one TodaysFilterModel, so setLocked can count the selected filters
 * across them. Models must be added and removed together with the owning list.
 */
class TodaysFilterModel$MultipleSelectionGroup {
    private Set mModels = new HashSet();

    public void add(final TodaysFilterModel$FilterModel model) {
        mModels.add(model);
    }

    public void remove(final TodaysFilterModel$FilterModel model) {
        mModels.remove(model);
    }

    public int getSelectedItemCount() {
        int selectedItemCount = 0;
        for (final Iterator iter = mModels.iterator(); iter.hasNext();) {
            final TodaysFilterModel$FilterModel model = (TodaysFilterModel$FilterModel) iter.next();
            if (model.isSelected()) {
                selectedItemCount++;
            }
        }

        return selectedItemCount;
    }
}
