package com.syrobex.lib.desktoputilities.filtering;

/**
 * Notified whenever any field of a FilterModel changes.
 */
public interface TodaysFilterModel$ModelChangeListener {
    public void modelChanged();
}
