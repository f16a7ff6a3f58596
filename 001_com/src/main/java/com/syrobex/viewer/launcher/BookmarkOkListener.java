/*
 * Handles the bookmark dialog's OK action. It parses any text in the URL field onto the dialog's
 * bookmark, then opens a proxy settings dialog for that bookmark. The chosen connection type and
 * proxy host and port are then copied back onto it. An unparsable URL shows a message and returns
 * before the proxy dialog opens.
 */
package com.syrobex.viewer.launcher;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.lang.StringUtils;

class BookmarkOkListener implements ActionListener {
    final BookmarkDialog dialog;

    BookmarkOkListener(final BookmarkDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        Object source = null;
        try {
            // A blank field leaves the bookmark's current URL unchanged rather than failing the
            // parse.
            if (StringUtils.isNotBlank(this.dialog.urlField.getText())) {
                final URL url = ServerBookmark.parseUrl(this.dialog.urlField.getText());
                this.dialog.bookmark.setUrl(url);
            }
        } catch (final MalformedURLException mue) {
            this.dialog.showInvalidUrlMessage(this.dialog.urlField.getText());
            return;
        }
        final ProxySettingsDialog settingsDialog = new ProxySettingsDialog((Frame) this.dialog.getParent(),
                this.dialog.bookmark);
        settingsDialog.pack();
        settingsDialog.setVisible(true);
        // The proxy settings are read back from the settings dialog after it is shown, and only
        // these three values are copied onto the bookmark.
        final ServerBookmark updated = settingsDialog.getSettings();
        this.dialog.bookmark.setConnectionType(updated.getConnectionType());
        this.dialog.bookmark.setProxy(updated.getProxyHost(), updated.getProxyPort());
    }
}
