/*
 * A callback that a thumbnail manager fires after rebuilding its thumbnail list.
 */
package com.syrobex.viewer.thumbnails;

public interface ReloadListener {
    public void onReload();
}
