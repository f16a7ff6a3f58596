/*
 * Static builders of single-line JLabels that describe a view's orientation, contrast and reformat
 * settings, plus a titled list wrapper. A null setting is shown with a fixed fallback word instead
 * of being left blank. The reformat lines reuse ReformatPanelBuilder's orientation lookup, so the
 * summary shows the same label that the editor selects for the same data.
 */
package com.syrobex.viewer.layout.protocol.manager.vieweditor;

import MelvaVo.DescriptionPanels;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.ReformatData;
import com.syrobex.viewer.layout.protocol.ReformatSlabbingAlgorithm;
import com.syrobex.viewer.layout.protocol.datasettype.ContrastPresence;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Base of the read-only summaries of a view: the orientation, contrast and reformat rows the
 * modality summaries share.
 */
public class DatasetSummaryBase extends DescriptionPanels {
    protected static JComponent createOrientationPanel(ViewOrientation frameOfReference) {
        JLabel result = new JLabel("View Orientation: " + (frameOfReference == null ? "Any" : frameOfReference.getUiLabel()));
        return result;
    }

    protected static JComponent createContrastPanel(ContrastPresence presence) {
        JLabel result = new JLabel("Contrast: " + (presence == null ? "Any" : presence.getUiLabel()));
        return result;
    }

    /**
     * Without reformat data, the whole block is one "No Advanced Visualization Reformatting"
     * label. Otherwise it is a list of three lines in the editor's order: orientation, thickness,
     * slabbing. seriesLabel must be non-null.
     */
    protected static JComponent createOutputPanel(ProtocolItem2 seriesLabel) {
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

    /**
     * A titled column of the given components, each a JComponent.
     */
    protected static JComponent createTitledListPanel(String title, List components) {
        // The unchecked cast checks no element types at runtime. ImmutableList.copyOf rejects null
        // elements with NullPointerException before the panel is built.
        return createTitledListPanel(title, ImmutableList.<JComponent>copyOf((List<JComponent>) components));
    }

    private static JComponent orientationLabel(ReformatData data) {
        ReformatPanelBuilder.ReformatViewOrientation orientation = ReformatPanelBuilder.ReformatViewOrientation.lookup(data);
        // lookup throws IllegalArgumentException when no constant matches the data's orientation
        // and MPR-mode pair. For example, an orientation combined with an MPR mode throws.
        return new JLabel("View Orientation: " + (orientation == null ? "Don't modify" : orientation.getUiLabel()));
    }

    /**
     * A null algorithm reads "Any", whereas a null orientation or thickness reads "Don't modify".
     */
    private static JComponent slabbingLabel(ReformatData data) {
        ReformatSlabbingAlgorithm algorithm = data.getSlabbingAlgorithm();
        return new JLabel("Slabbing Algorithm: " + (algorithm == null ? "Any" : algorithm.getUiLabel()));
    }

    private static JComponent thicknessLabel(ReformatData data) {
        Double thickness = data.getSlabThickness();
        // Uses Double's default string form: 2.5 gives "Thickness: 2.5 mm" and 3 gives "Thickness:
        // 3.0 mm".
        return new JLabel("Thickness: " + (thickness == null ? "Don't modify" : thickness + " mm"));
    }
}
