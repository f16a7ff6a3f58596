/*
 * Preference panel with two check boxes: order linking for image navigation, and chronological
 * ordering of series that contain multi-frame images. buildContents creates each box preselected
 * from ViewerPreferences for the panel's node and adds it as a spanning row; saveSettings writes
 * both selections back to the same node. saveSettings reads the check box fields, so buildContents
 * must run before it.
 */
package Viewer.Preferences;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import javax.swing.JCheckBox;

public class ImageNavigationPreferencePane extends PreferencePanel {
    private static final String ORDER_LINKING_LABEL = "Use Order Linking for Image Navigation";
    private static final String MULTIFRAME_LABEL = "Chronologically order series containing multi-frame images";
    private JCheckBox orderLinkingCheckBox;
    private JCheckBox multiframeCheckBox;

    public ImageNavigationPreferencePane(PreferenceNodeInterface node) {
        super("Image Navigation", node);
    }

    @Override
    protected void buildContents() {
        // This call order fixes the row order, with order linking above the multi-frame option.
        addOrderLinkingOption();
        addMultiframeOption();
    }

    @Override
    protected void saveSettings() {
        ViewerPreferences.setUseOrderLinkingForImageNavigation(
                getNode(), orderLinkingCheckBox.isSelected());
        ViewerPreferences.setUseOrderDatasetsChronologically(getNode(), multiframeCheckBox.isSelected());
    }

    private void addOrderLinkingOption() {
        orderLinkingCheckBox = new JCheckBox(ORDER_LINKING_LABEL);
        boolean isOrderLinkingEnabled =
                ViewerPreferences.isUseOrderLinkingForImageNavigation(getNode());
        orderLinkingCheckBox.setSelected(isOrderLinkingEnabled);
        addSpanningRow(orderLinkingCheckBox);
    }
    
    private void addMultiframeOption() {
        multiframeCheckBox = new JCheckBox(MULTIFRAME_LABEL);
        boolean isMultiframeEnabled = ViewerPreferences.isUseOrderDatasetsChronologically(getNode());
        multiframeCheckBox.setSelected(isMultiframeEnabled);
        addSpanningRow(multiframeCheckBox);
    }
}
