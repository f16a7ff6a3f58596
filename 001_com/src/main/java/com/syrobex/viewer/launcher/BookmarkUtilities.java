/*
 * Static helpers that read and rewrite the bookmark list held in the launcher preferences.
 * addBookmark is the common path: it takes the stored list and appends a bookmark if that server
 * is absent. It then removes vendor web server entries and moves any stored automatic login record
 * onto a bookmark, which saves the list. resolveBookmark chooses a starting bookmark from a URL,
 * the stored list or an old viewer log. updateCredentials writes a username and password onto each
 * bookmark whose URL equals the one given.
 */
package com.syrobex.viewer.launcher;

import MelvaVo.LauncherPreferences;
import MelvaVo.ServerCredentials;

import StringUtilities.StringCheck;

import Viewer.Preferences.SystemPreferenceStore;
import Viewer.Util.Log;
import Viewer.Util.LogFiles;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BookmarkUtilities {
    public static List getBookmarkList(final URL loginUrl) {
        return addBookmark(resolveBookmark(loginUrl, SystemPreferenceStore.getInstance().getLauncherPreferences()));
    }

    /**
     * Duplicates are judged by ServerBookmark.equals, so a URL differing only in path counts as
     * already present. A null argument only runs the two clean-up steps.
     */
    public static List addBookmark(final ServerBookmark toAdd) {
        final List bookmarks = SystemPreferenceStore.getInstance().getLauncherPreferences().getBookmarks();
        if (toAdd != null && !bookmarks.contains(toAdd)) {
            bookmarks.add(toAdd);
        }
        removeWebServerEntries(bookmarks);
        transferAutomaticLogin(bookmarks);
        return bookmarks;
    }

    /**
     * Returns the stored bookmark on the same server as url; otherwise it returns a new blank
     * bookmark that is not added to the stored list.
     */
    public static ServerBookmark findBookmark(final URL url) {
        final ServerBookmark blankBookmark = new ServerBookmark(url);
        final List bookmarks = SystemPreferenceStore.getInstance().getLauncherPreferences().getBookmarks();
        final int index = bookmarks.indexOf(blankBookmark);
        if (index >= 0) {
            return (ServerBookmark) bookmarks.get(index);
        }
        return blankBookmark;
    }

    private static void removeWebServerEntries(final List bookmarks) {
        // Removal goes through the iterator so entries can be deleted while walking the list.
        final Iterator iterator = bookmarks.iterator();
        while (iterator.hasNext()) {
            final ServerBookmark bookmark = (ServerBookmark) iterator.next();
            if (isVendorWebUrl(bookmark.getUrl().toString())) {
                Log.trace("Removing Vendor Web Server URL.");
                iterator.remove();
            }
        }
    }

    // Moves the stored automatic login credentials onto the matching bookmark, then clears them.
    private static void transferAutomaticLogin(final List bookmarks) {
        final ServerCredentials credentials = SystemPreferenceStore.getInstance().getLauncherPreferences()
                .getAutomaticLoginRecord();
        if (credentials == null) {
            return;
        }
        ServerBookmark toUpdate = null;
        for (final ServerBookmark b : (List<ServerBookmark>) bookmarks) {
            // Uses URL.equals, which also compares the path, unlike the server-only match of
            // ServerBookmark.equals.
            if (credentials.getServerUrl().equals(b.getUrl())) {
                Log.trace("Transfer the AutomaticLogin record to an existing bookmark url " + b.getUrl());
                toUpdate = b;
                break;
            }
        }
        // With no matching bookmark, a new one for the record's URL is appended so the credentials
        // still land somewhere.
        if (toUpdate == null) {
            toUpdate = new ServerBookmark(credentials.getServerUrl());
            bookmarks.add(toUpdate);
            Log.trace("Transfer the AutomaticLogin record to a new bookmark url " + toUpdate.getUrl());
        }
        toUpdate.setUsername(credentials.getLogin());
        toUpdate.setPassword(credentials.getPassword());
        SystemPreferenceStore.getInstance().getLauncherPreferences().saveBookmarks(bookmarks, false);
        // Cleared only after saving, so a later call finds no record and returns at the null
        // check.
        SystemPreferenceStore.getInstance().getLauncherPreferences().clearAutomaticLogin();
    }

    private static boolean isVendorWebUrl(final String url) {
        // Plain substring test, so any URL or log line merely containing this prefix matches.
        return url.indexOf("https://www.vendor.example") >= 0;
    }

    /**
     * Priority order: the given URL through findBookmark, which cannot return null; else the first
     * stored bookmark; else one parsed from an old log, which may be null.
     */
    static ServerBookmark resolveBookmark(final URL url, final LauncherPreferences launcherPreferences) {
        if (url != null) {
            return findBookmark(url);
        }
        final List bookmarks = launcherPreferences.getBookmarks();
        if (bookmarks.size() > 0) {
            return (ServerBookmark) bookmarks.get(0);
        }
        return findLegacyLogBookmark();
    }

    private static ServerBookmark findLegacyLogBookmark() {
        final File logFile = LogFiles.findOldCViewerLog();
        if (logFile == null) {
            return null;
        }
        Log.trace("Found an old log file. Will parse it to get the previous upgrade URL.");
        final Pattern upgradePattern = Pattern.compile("Checking for upgrade with URL (\\S+)");
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(logFile));
            String line;
            while ((line = reader.readLine()) != null) {
                final Matcher matcher = upgradePattern.matcher(line);
                if (matcher.find()) {
                    // The vendor check runs on the whole line, not just the captured URL.
                    if (isVendorWebUrl(line)) {
                        Log.trace("Found upgrade URL to vendor web site in old log file, skipping");
                    } else {
                        // A malformed URL throws MalformedURLException, an IOException, so it ends
                        // the scan through the catch below and the method returns null.
                        final URL upgradeUrl = new URL(matcher.group(1));
                        return new ServerBookmark(new URL(upgradeUrl.getProtocol(), upgradeUrl.getHost(),
                                upgradeUrl.getPort(), ""));
                    }
                }
            }
            Log.trace("Did not find base or relevant upgrade URL in old log file " + logFile);
        } catch (IOException e) {
            Log.exception("Error reading or parsing old log file " + logFile + ": " + e.toString(), e);
        } finally {
            // A failure while closing is ignored; the result has already been decided.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e2) {
                }
            }
        }
        return null;
    }

    /**
     * Blank strings make updateCredentials store empty credentials on every bookmark with this
     * URL.
     */
    public static void clearCredentials(final URL url) {
        updateCredentials(url, "", "");
    }

    public static void updateCredentials(final URL url, String username, String password) {
        // If either value is blank, both are cleared, so this call never leaves a bookmark with
        // only half a credential.
        if (StringCheck.isStringBlank(username) || StringCheck.isStringBlank(password)) {
            username = "";
            password = "";
        }
        final List bookmarks = SystemPreferenceStore.getInstance().getLauncherPreferences().getBookmarks();
        for (final ServerBookmark bookmark : (List<ServerBookmark>) bookmarks) {
            final URL bookmarkUrl = bookmark.getUrl();
            // Exact URL.equals match, so bookmarks differing only in path are not updated.
            if (bookmarkUrl != null && bookmarkUrl.equals(url)) {
                bookmark.setUsername(username);
                bookmark.setPassword(password);
            }
        }
        // Saves even when no bookmark matched.
        SystemPreferenceStore.getInstance().getLauncherPreferences().saveBookmarks(bookmarks, true);
    }
}
