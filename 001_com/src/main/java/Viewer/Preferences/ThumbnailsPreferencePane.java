/*
 * Preference panel for thumbnail display: a check box for showing the selected viewport's
 * thumbnail and a Studies List section with horizontal and vertical radio buttons. buildContents
 * preselects the controls from ViewerPreferences for the panel's node, and saveSettings writes
 * them back.
 */
package Viewer.Preferences;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

public class ThumbnailsPreferencePane extends PreferencePanel {

    private JCheckBox thumbnailCheckBox;
    private JRadioButton horizontalRadio, verticalRadio;

    public ThumbnailsPreferencePane(PreferenceNodeInterface node) {
        super(PreferencesMessages.getLocalizedString("GeneralThumbnailsPreferencePane.Thumbnails.PreferencesPane.Title"), node);
    }

    @Override
    protected void buildContents() {
        addThumbnailOption();
        addStudiesListOptions();
    }

    @Override
    protected void saveSettings() {
        ViewerPreferences.setLinkViewportsToThumbnails(getNode(), thumbnailCheckBox.isSelected());
        // Only the vertical button is stored; because the two buttons share a ButtonGroup, a
        // horizontal selection is saved as false.
        ViewerPreferences.setShowVerticalThumbnailNavigator(getNode(), verticalRadio.isSelected());
    }

    private void addThumbnailOption() {
        thumbnailCheckBox = new JCheckBox("Show thumbnail for selected viewport.");
        thumbnailCheckBox.setSelected(ViewerPreferences.isLinkViewportsToThumbnails(getNode()));
        addSpanningRow(thumbnailCheckBox);
    }

    private void addStudiesListOptions() {
        addSectionHeader("Studies List");
        ButtonGroup group = new ButtonGroup();
        horizontalRadio = new JRadioButton("Horizontal Studies List");
        verticalRadio = new JRadioButton("Vertical Studies List");
        group.add(horizontalRadio);
        group.add(verticalRadio);
        addSpanningRow(horizontalRadio);
        addSpanningRow(verticalRadio);
        boolean vert = ViewerPreferences.isShowVerticalThumbnailNavigator(getNode());
        // The stored flag selects exactly one of the grouped buttons; for example, false selects
        // Horizontal.
        verticalRadio.setSelected(vert);
        horizontalRadio.setSelected(!vert);
    }
}
