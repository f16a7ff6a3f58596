/*
 * Builds a pane with a default-tool combo and three linear-measurement checkboxes, filling them
 * from the preference node in buildContents and writing them back in saveSettings. The combo lists
 * the enabled tools, turned into items by the transformer, followed by the last-tool-used entry.
 * buildContents must run before saveSettings, which reads the combo and boxes it creates.
 */
package Viewer.Preferences;

import Viewer.Markup.MeasurementRegistry;

import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.guiutilities.localization.LocalizedComboBox;
import com.syrobex.lib.guiutilities.localization.LocalizedComboBoxItem;
import com.syrobex.lib.guiutilities.localization.LocalizedObject;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import org.apache.commons.collections.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;

/**
 * Pane for the measurement tool options: the default tool, chosen among the tools the control
 * file enables or as the last tool used, and the linear tool's dashed line, dynamic units and
 * temporary lines. The temporary lines only count while dynamic units are on (the linear tool
 * takes no ratio input otherwise), so clearing dynamic units sets them on and disables them.
 */
public class MarkupPreferencesPane extends PreferencePanel {
    /**
     * Serves as both key and display text of the extra combo item, and as the value stored when
     * the selection is not a tool label.
     */
    private static final String LAST_TOOL_USED = "Last Measurement Tool Used";
    private final ControlFile controlFile;
    private LocalizedComboBox toolCombo;
    private JCheckBox dashedLineBox;
    JCheckBox enabledBox;
    JCheckBox defaultBox;

    public MarkupPreferencesPane(PreferenceNodeInterface node, ControlFile controlFile) {
        super("Measurement Tools", node);
        this.controlFile = controlFile;
    }

    @Override
    protected void buildContents() {
        // Raw list, filled with whatever the transformer returns; only ProtocolLabel items can
        // match the stored default below.
        List items = new ArrayList();
        CollectionUtils.collect(MeasurementRegistry.getEnabledTools(controlFile), new ProtocolItemTransformer(this), items);
        LocalizedComboBoxItem lastToolItem = new LocalizedComboBoxItem(LAST_TOOL_USED, LAST_TOOL_USED);
        items.add(lastToolItem);
        toolCombo = new LocalizedComboBox((LocalizedObject[]) items.toArray(new LocalizedObject[items.size()]));
        String defaultTool = ViewerPreferences.getDefaultMeasurementTool(getNode());
        // The last-tool item is the fallback selection: the loop replaces it only when a label's
        // key equals the stored default, and with duplicate keys the last match wins.
        toolCombo.setSelectedItem(lastToolItem);
        for (Object item : items) {
            if (item instanceof ProtocolLabel && defaultTool.equals(((ProtocolLabel) item).getKey())) {
                toolCombo.setSelectedItem(item);
            }
        }
        addLabeledRow("Default Measurement Tool:", toolCombo);

        dashedLineBox = new JCheckBox("Show perpendicular ticks while dragging a linear measurement",
                ViewerPreferences.isLinearMeasurementToolDashedLine(getNode()));
        addSpanningRow(dashedLineBox);
        enabledBox = new JCheckBox("Show dynamic units while dragging a linear measurement",
                ViewerPreferences.isLinearMeasurementToolDynamicUnits(getNode()));
        addSpanningRow(enabledBox);
        defaultBox = new JCheckBox("Keep temporary lines until the next click",
                ViewerPreferences.isLinearMeasurementToolTemporaryLines(getNode()));
        addSpanningRow(defaultBox);
        enabledBox.addChangeListener(new ToggleChangeListener(this));
        // Runs once here so the temporary-lines box starts disabled when dynamic units are off,
        // since no change event has fired yet.
        updateDependents(enabledBox.isSelected());
    }

    void updateDependents(boolean enabled) {
        defaultBox.setEnabled(enabled);
    }

    @Override
    protected void saveSettings() {
        // Anything other than a ProtocolLabel, including the last-tool item, is saved as the
        // last-tool key.
        Object selected = toolCombo.getSelectedItem();
        ViewerPreferences.setDefaultMeasurementTool(getNode(),
                selected instanceof ProtocolLabel ? ((ProtocolLabel) selected).getKey() : LAST_TOOL_USED);
        ViewerPreferences.setLinearMeasurementToolDashedLine(getNode(), dashedLineBox.isSelected());
        ViewerPreferences.setLinearMeasurementToolDynamicUnits(getNode(), enabledBox.isSelected());
        ViewerPreferences.setLinearMeasurementToolTemporaryLines(getNode(), defaultBox.isSelected());
    }
}
