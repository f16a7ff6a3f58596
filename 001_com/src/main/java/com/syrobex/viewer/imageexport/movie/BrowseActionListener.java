/*
 * Handles the Browse button: asks the owning FfmpegLocationPanel for a file and, if one was
 * picked, passes its absolute path to setPath, which revalidates it.
 */
package com.syrobex.viewer.imageexport.movie;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class BrowseActionListener implements ActionListener {
    final FfmpegLocationPanel owner;

    BrowseActionListener(FfmpegLocationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        File selectedFile = owner.browseForFile();
        if (selectedFile != null) {
            owner.setPath(selectedFile.getAbsolutePath());
        }
    }
}
