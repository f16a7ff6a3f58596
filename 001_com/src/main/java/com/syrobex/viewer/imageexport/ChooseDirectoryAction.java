/*
 * Action that opens a directory chooser over the options panel's window, starting at the folder
 * label's text, and writes the chosen absolute path back into that label.
 */
package com.syrobex.viewer.imageexport;

import GuiUtilities.Util.EnhancedJFileChooser;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

class ChooseDirectoryAction extends AbstractAction {

    final ImageExportOptionsPanel panel;

    ChooseDirectoryAction(ImageExportOptionsPanel panel, String label) {
        super(label);
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        File directory = EnhancedJFileChooser.chooseDirectory(SwingUtilities.windowForComponent(panel.panel), panel.folderLabel.getText());
        // On a null result the label keeps its previous folder.
        if (directory != null)
            panel.folderLabel.setText(directory.getAbsolutePath());
    }

}
