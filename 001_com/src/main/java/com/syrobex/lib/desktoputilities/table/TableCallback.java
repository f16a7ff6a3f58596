/*
 * Callback through which a table action requests fresh results.
 */
package com.syrobex.lib.desktoputilities.table;

public interface TableCallback {

    void refreshResults();
}
