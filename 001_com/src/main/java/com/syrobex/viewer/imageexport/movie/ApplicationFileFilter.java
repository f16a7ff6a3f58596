/*
 * Chooser filter that keeps directories visible for navigation and otherwise shows only files
 * named like the platform's ffmpeg executable.
 */
package com.syrobex.viewer.imageexport.movie;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class ApplicationFileFilter extends FileFilter {
    ApplicationFileFilter() {
    }

    @Override
    public boolean accept(File file) {
        return file.isDirectory() || FfmpegLocationPanel.isFfmpegFile(file);
    }

    @Override
    public String getDescription() {
        return FfmpegCommands.getExecutableName();
    }
}
