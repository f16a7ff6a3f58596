/*
 * Preferences page for setting the ffmpeg location outside the export dialog. It wraps an
 * FfmpegLocationPanel that has a no-op listener, so validity only changes the panel's own label
 * colour and message. getComponent loads the stored path into the panel, and save writes the
 * panel's current text back to the same movie export node.
 */
package com.syrobex.viewer.imageexport.movie;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.viewer.imageexport.ExportPreferences;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

public class ExportPreferencePane implements PreferencePane {

    private static final String EXPORT_PANE_NAME = "Export";

    private final FfmpegLocationPanel ffmpegPanel;
    private final PreferenceNodeInterface preferenceNode;

    public ExportPreferencePane(PreferenceNodeInterface preferenceNode, String notInstalledUrl) {
        // Reads and writes go to the movie export node derived from the given node, not to the
        // node passed in.
        this.preferenceNode = ExportPreferences.getMovieExportPreferences(preferenceNode);
        this.ffmpegPanel = new FfmpegLocationPanel(FfmpegLocationPanel.NO_OP_LISTENER, notInstalledUrl);
    }

    @Override
    public String getName() {
        return EXPORT_PANE_NAME;
    }

    @Override
    public Component getComponent() {
        JPanel optionPropertiesPanel = new JPanel(new GridBagLayout());
        GridBagBuilder gbc = new GridBagBuilder();
        optionPropertiesPanel.add(this.ffmpegPanel.getComponent(),
                gbc.setLocation(0, 0).setInsets(2, 2, 2, 2).setAnchor(GridBagConstraints.WEST).setFill(
                       GridBagConstraints.HORIZONTAL, 1, 0).getConstraints());
        // The path is loaded on every getComponent call, so each build shows the stored path and
        // its validity message again.
        this.ffmpegPanel.setPath(ExportPreferences.loadMovieApplicationPath(preferenceNode));
        // An empty filler takes all spare space, which keeps the ffmpeg row at the top left.
        optionPropertiesPanel.add(new JPanel(), gbc.setAnchor(GridBagConstraints.NORTHWEST)
                                  .setFill(GridBagConstraints.BOTH, 1, 1).setLocation(0, 1).getConstraints());
        return optionPropertiesPanel;
    }

    @Override
    public void init() {
        //This method intentionally does nothing
    }

    @Override
    public void save() {
        // The label text is saved even if it failed validation.
        ExportPreferences.saveMovieApplicationPath(this.preferenceNode, this.ffmpegPanel.getPath());
    }

    @Override
    public InvalidPreferencesMetadata validatePreferences() {
        return null;
    }

    @Override
    public boolean needsScrollPane() {
        return true;
    }
}
