/*
 * Shows release notes loaded from a URL in a scrolling editor pane with a preferred size of 450 by
 * 200. If loading fails, the error is logged and the pane shows a localized message naming the URL
 * instead.
 */
package Viewer.Gui.Upgrade;

import MelvaVo.ViewerLocalization;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import Viewer.Util.Log;

class UpgradeOptionsPanel extends JPanel {
    final UpgradeDialog dialog;

    UpgradeOptionsPanel(UpgradeDialog upgradeDialog, URL releaseNotesUrl) {
        super(new BorderLayout());

        dialog = upgradeDialog;
        JEditorPane editorPane = null;
        try {
            editorPane = new JEditorPane(releaseNotesUrl);
        }
        catch (IOException e) {
            String errorString = MessageFormat
                    .format(ViewerLocalization
                                    .getLocalizedString("UpgradeDialog.UnableToLoad.Error.Message"),
                            releaseNotesUrl);
            Log.exception(errorString, e);
            // A fresh pane replaces the failed one and holds the error text instead.
            editorPane = new JEditorPane();
            editorPane.setText(errorString);
        }

        JScrollPane scrollPane = new JScrollPane(editorPane);
        Dimension notesSize = new Dimension();
        notesSize.width = 450;
        notesSize.height = 200;
        scrollPane.setPreferredSize(notesSize);
        // Placing it in the BorderLayout center lets the scroll pane fill the whole panel.
        add("Center", scrollPane);
    }
}
