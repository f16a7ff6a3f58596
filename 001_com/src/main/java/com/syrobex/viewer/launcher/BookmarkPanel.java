/*
 * Builds the bookmark table shown on the login screen and keeps it in step with the stored
 * bookmarks. On construction it registers a BookmarkListAdapter with the preference store and a
 * BookmarkEventHandler with the dispatcher for BookmarkSelectedEvent. It then resolves, saves and
 * loads the starting list. refreshBookmarks is the path by which rows are replaced: it joins a
 * given list with the fixed list passed to the constructor and reapplies the previous selection
 * where possible.
 */
package com.syrobex.viewer.launcher;

import GuiUtilities.Event.EventListener;

import MelvaVo.LauncherPreferences;
import MelvaVo.LoginFormComponents;
import MelvaVo.LoginTable;

import Viewer.Preferences.SystemPreferenceStore;
import Viewer.Util.ExceptionDispatcher;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionListener;

public class BookmarkPanel {
    private static final int UNIT_INCREMENT = 40;
    /**
     * Shared by every panel and fetched once, when the class is initialised.
     */
    private static LauncherPreferences bookmarkStore = SystemPreferenceStore.getInstance().getLauncherPreferences();
    final LoginTable bookmarkTable;
    private final BookmarkListListener listListener;
    private final EventListener eventListener;
    /**
     * Read-only copy of the constructor's extra entries; they are appended after the given
     * bookmarks on every refresh.
     */
    private final List bookmarks;
    /**
     * True when the last refresh produced no rows at all.
     */
    private boolean empty;
    final LoginFormComponents loginForm;

    public BookmarkPanel(final URL bookmark, final List bookmarks, final LoginFormComponents loginForm) {
        this.loginForm = loginForm;
        this.bookmarkTable = this.createBookmarkTable(bookmark);
        // Must be assigned before loadBookmarks runs, since refreshBookmarks appends this list.
        this.bookmarks = Collections.unmodifiableList((List<?>) new ArrayList<>(bookmarks));
        this.listListener = this.createListListener();
        bookmarkStore.addListener(this.listListener);
        this.eventListener = this.createEventListener();
        ExceptionDispatcher.getInstance().addListener(BookmarkSelectedEvent.class, this.eventListener);
        // Runs last because refreshBookmarks needs both the table and the fixed list assigned
        // above.
        this.loadBookmarks(bookmark);
    }

    private void loadBookmarks(final URL bookmark) {
        // Picks the starting bookmark (the URL's match, else the first stored one, else one from
        // an old log) and merges it into the stored list.
        final List all = BookmarkUtilities.addBookmark(BookmarkUtilities.resolveBookmark(bookmark, bookmarkStore));
        bookmarkStore.saveBookmarks(all, true);
        this.refreshBookmarks(all);
    }

    public JComponent getComponent() {
        // Each call wraps the same table in a new scroll pane.
        return createScrollPane(this.bookmarkTable);
    }

    private static JScrollPane createScrollPane(final LoginTable loginTable) {
        final JScrollPane scrollPane = LoginComponents.createScrollPane(loginTable);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.getVerticalScrollBar().setUnitIncrement(UNIT_INCREMENT);
        // A page step is twice a line step: 2 × 40 = 80.
        scrollPane.getVerticalScrollBar().setBlockIncrement(UNIT_INCREMENT * 2);
        return scrollPane;
    }

    /**
     * Detaches only the preference-store listener; the BookmarkSelectedEvent registration made in
     * the constructor stays in place.
     */
    public void removeListener() {
        bookmarkStore.removeListener(this.listListener);
    }

    public boolean isEmpty() {
        return this.empty;
    }

    public Object getSelectedBookmark() {
        return this.bookmarkTable.getSelectedItem();
    }

    public void setSelectedBookmark(final Object bookmark) {
        this.bookmarkTable.selectEntry(bookmark);
    }

    private LoginTable createBookmarkTable(final URL bookmark) {
        final LoginTable internalBookmarkTable = new LoginTable(this.loginForm);
        internalBookmarkTable.setFocusable(false);
        internalBookmarkTable.getSelectionModel().addListSelectionListener(this.createSelectionListener());
        return internalBookmarkTable;
    }

    private ListSelectionListener createSelectionListener() {
        return new BookmarkTableSelectionListener(this);
    }

    /**
     * Example: given [A, B] with fixed list [C], the rows become A, B, C. When exactly one row
     * results, it is selected even if nothing was selected before.
     */
    void refreshBookmarks(final List bookmarks) {
        // Captured before setEntries replaces the rows, so the user's choice can be reapplied
        // afterwards.
        Object selected = this.bookmarkTable.getSelectedItem();
        final List list = new ArrayList<>(bookmarks);
        list.addAll(this.bookmarks);
        this.empty = list.isEmpty();
        this.bookmarkTable.setEntries(list);
        if (list.size() == 1) {
            selected = list.get(0);
        }
        // contains matches by equals, which for ServerBookmark compares only protocol, host and
        // port. A previous choice that is no longer present is dropped and editing stops instead.
        if (selected != null && list.contains(selected)) {
            this.bookmarkTable.selectEntry(selected);
        } else {
            this.bookmarkTable.stopEditing();
        }
        this.bookmarkTable.repaint();
    }

    private BookmarkListListener createListListener() {
        return new BookmarkListAdapter(this);
    }

    private EventListener createEventListener() {
        return new BookmarkEventHandler(this);
    }

    public void setEnabled(final boolean isEnabled) {
        this.bookmarkTable.setEnabled(isEnabled);
    }

    public void addSelectionListener(final ListSelectionListener listener) {
        this.bookmarkTable.getSelectionModel().addListSelectionListener(listener);
    }
}
