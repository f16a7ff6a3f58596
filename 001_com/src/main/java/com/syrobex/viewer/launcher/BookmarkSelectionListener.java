/*
 * Single-method callback that receives the Bookmark a user chose.
 */
package com.syrobex.viewer.launcher;

public interface BookmarkSelectionListener {
    void onBookmarkSelected(Bookmark bookmark);
}
