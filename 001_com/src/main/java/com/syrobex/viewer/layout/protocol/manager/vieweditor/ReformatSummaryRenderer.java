package com.syrobex.viewer.layout.protocol.manager.vieweditor;

import MelvaVo.DescriptionPanels;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.ReformatData;
import com.syrobex.viewer.layout.protocol.ReformatSlabbingAlgorithm;
import com.syrobex.viewer.layout.protocol.datasettype.ContrastPresence;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class ReformatSummaryRenderer extends DescriptionPanels {
    protected static JComponent viewOrientationLabel(ViewOrientation frameOfReference) {
        JLabel result = new JLabel("View Orientation: " + (frameOfReference == null ? "Any" : frameOfReference.getUiLabel()));
        return result;
    }

    protected static JComponent contrastLabel(ContrastPresence presence) {
        JLabel result = new JLabel("Contrast: " + (presence == null ? "Any" : presence.getUiLabel()));
        return result;
    }

    /**
     * A null reformat gets a single label. Otherwise the summary shows orientation, thickness and
     * slabbing, in that order.
     */
    protected static JComponent createReformatLabel(ProtocolItem2 seriesLabel) {
        ReformatData data = seriesLabel.getReformatData();
        if (data == null) {
            return new JLabel("No Advanced Visualization Reformatting");
        }
        JComponent panel = createListPanel(ImmutableList.of(
                orientationLabel(data),
                thicknessLabel(data),
                slabbingLabel(data)));
        return panel;
    }

    private static JComponent orientationLabel(ReformatData data) {
        // lookup throws IllegalArgumentException on an unmatched pair. DONT_MODIFY's own label
        // already reads "Don't modify".
        ReformatPanelBuilder.ReformatViewOrientation orientation = ReformatPanelBuilder.ReformatViewOrientation.lookup(data);
        return new JLabel("View Orientation: " + (orientation == null ? "Don't modify" : orientation.getUiLabel()));
    }

    private static JComponent slabbingLabel(ReformatData data) {
        ReformatSlabbingAlgorithm algorithm = data.getSlabbingAlgorithm();
        return new JLabel("Slabbing Algorithm: " + (algorithm == null ? "Any" : algorithm.getUiLabel()));
    }

    private static JComponent thicknessLabel(ReformatData data) {
        Double thickness = data.getSlabThickness();
        // Prints Double's text form, so 3 shows as "Thickness: 3.0 mm".
        return new JLabel("Thickness: " + (thickness == null ? "Don't modify" : thickness + " mm"));
    }
}
