package Viewer.Preferences;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import javax.swing.JCheckBox;

/**
 * Pane for the print option: whether printed views and viewing areas carry the header that
 * ImageView.print and ViewingArea.print read from the print node.
 */
public class PrinterPreferencePane extends PreferencePanel {
    private static final String INCLUDE_HEADER_LABEL = "Include header when printing";
    private JCheckBox includeHeaderCheckBox;

    public PrinterPreferencePane(PreferenceNodeInterface node) {
        super("Printing", node);
    }

    @Override
    protected void buildContents() {
        includeHeaderCheckBox = new JCheckBox(INCLUDE_HEADER_LABEL);
        includeHeaderCheckBox.setSelected(ViewerPreferences.isIncludeHeader(getNode()));
        addSpanningRow(includeHeaderCheckBox);
    }

    @Override
    protected void saveSettings() {
        ViewerPreferences.setIncludeHeader(getNode(), includeHeaderCheckBox.isSelected());
    }
}
