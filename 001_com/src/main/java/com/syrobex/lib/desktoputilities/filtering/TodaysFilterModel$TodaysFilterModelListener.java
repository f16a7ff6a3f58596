package com.syrobex.lib.desktoputilities.filtering;

import java.util.Set;

/**
 * Events from TodaysFilterModel. Hidden means removed from view only; removed means deleted from
 * the manager too.
 */
public interface TodaysFilterModel$TodaysFilterModelListener {
    void filterAdded(TodaysFilterModel$FilterModel filterModel);

    void filterRemoved(TodaysFilterModel$FilterModel filterModel);

    void filterRenamed(TableFilterDefinition oldFilter, TodaysFilterModel$FilterModel filterModel);

    void filterSelected(Set selectedFilters);

    void filterHidden(TodaysFilterModel$FilterModel filterModel);

    void visibilityAndOrderChanged();
}
