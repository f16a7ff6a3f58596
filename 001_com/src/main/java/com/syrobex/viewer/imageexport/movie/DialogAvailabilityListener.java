/*
 * Reacts to changes in the ffmpeg path's validity by rebuilding the dialog's options area and
 * switching export, format options and the custom frame rate controls on or off together.
 */
package com.syrobex.viewer.imageexport.movie;

import MelvaVo.ViewerUtilities;

import java.awt.Container;

class DialogAvailabilityListener implements AvailabilityListener {
    final MovieExportDialog dialog;

    DialogAvailabilityListener(MovieExportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAvailabilityChanged(boolean isAvailable) {
        // The path is copied into the settings only when it is valid, so this listener never
        // stores a rejected path.
        if (isAvailable) {
            dialog.exportSettings.setMovieApplicationPath(dialog.ffmpegPanel.getPath());
        }
        dialog.layoutOptions(isAvailable);
        dialog.exportButton.setEnabled(isAvailable);
        dialog.formatOptionsPanel.setPanelEnabled(isAvailable);
        ViewerUtilities.setEnabledRecursively((Container) dialog.customFpsPanel, isAvailable);
    }
}
