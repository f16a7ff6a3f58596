package com.syrobex.lib.desktoputilities.filtering;

import StringUtilities.StringCheck;

import com.google.common.base.Predicate;

/**
 * Drops filters whose name is blank, so unnamed filters are left out of the hidden list in the
 * log.
 */
final class TableFilterPreferencesSupport$1 implements Predicate<TableFilterDefinition> {

    @Override
    public boolean apply(TableFilterDefinition t) {
        return !StringCheck.isStringBlank(t.getName());
    }
}
