/*
 * Callback that receives the new page index when a PageModel's current page changes.
 */
package com.syrobex.viewer.layout.protocol.mammography.catalog;

interface PageChangeListener {

    void onPageChanged(int i);
}
