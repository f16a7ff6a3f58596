/*
 * Callback for code that must react when a stored bookmark list changes.
 */
package com.syrobex.viewer.launcher;

import java.util.List;

public interface BookmarkListListener {
    void onBookmarksChanged(List bookmarks);
}
