package com.syrobex.viewer.launcher;

import java.net.URL;

/**
 * A login request: the server, the credentials and whether to work offline.
 */
public class Bookmark {
    private final ServerBookmark server;
    private final String username;
    private final String password;
    /**
     * If this property is true, it means that the user wants to work offline (use the Java Viewer for jar offline mode).
     */
    private final boolean offline;

    public Bookmark(ServerBookmark server, String username, String password, boolean offline) {
        this.server = server;
        this.username = username;
        this.password = password;
        this.offline = offline;
    }

    public Bookmark(URL url, String username, String password, boolean offline) {
        // Wraps a bare URL in a new ServerBookmark so both constructors store the server the same way.
        this(new ServerBookmark(url), username, password, offline);
    }

    public ServerBookmark getServer() {
        return server;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public boolean isOffline() {
        return offline;
    }

    @Override
    public String toString() {
        // The password is masked so it can be logged; a null server would throw here.
        return "Bookmark: [" + server.describeWithUrl() + "]" + " Username: [" + username + "]" + " Password: [********]";
    }
}
