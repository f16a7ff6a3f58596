/*
 * Preference panel with one check box for whether each monitor shows a different thumbnail strip.
 * The box is preselected from isDuplicateThumbnails for the panel's node, and saveSettings stores
 * its state with setDuplicateThumbnails, so buildContents must run before saveSettings.
 */
package Viewer.Preferences;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import javax.swing.JCheckBox;

public class LayoutThumbnailsPreferencePane extends PreferencePanel {

    private JCheckBox thumbnailStripCheckBox;

    public LayoutThumbnailsPreferencePane(PreferenceNodeInterface node) {
        super(PreferencesMessages.getLocalizedString("LayoutThumbnailsPreferencePane.PreferencesPane.Title"), node);
    }

    @Override
    protected void buildContents() {
        addThumbnailStripOption();
    }

    @Override
    protected void saveSettings() {
        ViewerPreferences.setDuplicateThumbnails(getNode(), thumbnailStripCheckBox.isSelected());
    }

    private void addThumbnailStripOption() {
        thumbnailStripCheckBox = new JCheckBox("Show different thumbnail strip on each monitor.");
        thumbnailStripCheckBox.setSelected(ViewerPreferences.isDuplicateThumbnails(getNode()));
        addSpanningRow(thumbnailStripCheckBox);
    }
}
