/*
 * Builds a preview container for one ProtocolPriors. It holds a grid of panels, one per prior item
 * made by ToolbarPanelBuilder, and, when there are comparisons, a StepOptionsPanel overlapped with
 * them through OverlapLayout. Both layers are transparent so each shows through the other.
 */
package com.syrobex.viewer.layout.protocol.ui;

import GuiUtilities.Layouts.OverlapLayout;

import Viewer.Layout.GridLayoutManager;

import com.syrobex.viewer.layout.protocol.ProtocolSelection;
import com.syrobex.viewer.layout.protocol.StepOption;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

public final class StepPanelFactory
{
    public static final float OVERLAP_SCALE = 0.75f;

    private static final Color DIVIDER_COLOR = new Color(125, 125, 125);

    private StepPanelFactory()
    {
    }
    
    public static JPanel createStepPanel(ProtocolPriors preview, List overlays, ProtocolPanelFactory panelFactory)
    {
        JPanel container = new JPanel();
        JPanel panel = new JPanel();
        // With SINGLE_MONITOR among the comparisons only the first prior is shown; otherwise every
        // prior gets a panel, so 3 priors give 3 panels.
        int itemCount = preview.getComparisons().contains(StepOption.SINGLE_MONITOR) ? 1 : preview.getPriors().size();
        panel.setLayout(new GridLayoutManager(1, itemCount));
        container.setOpaque(false);
        panel.setOpaque(false);
        for (int i = 0; i < itemCount; i++)
        {
            ProtocolSelection item = (ProtocolSelection) preview.getPriors().get(i);
            JComponent previewPanel = ToolbarPanelBuilder.create(item, overlays, panelFactory);           
            // Every panel except the first gets a 2-pixel divider on its left edge, so 3 panels
            // show 2 dividers.
            previewPanel.setBorder(BorderFactory.createMatteBorder(0, i == 0 ? 0 : 2, 0, 0, DIVIDER_COLOR));
            previewPanel.setOpaque(false);
            panel.add(previewPanel);
        }

        // The steps overlay is stacked above the preview panels
        container.setLayout(new OverlapLayout());
        if (!preview.getComparisons().isEmpty())
        {
            // The options panel is sized from the panel count; for example, 2 panels give 2 × 0.75
            // = 1.5.
            container.add(createStepsOverlay(preview.getComparisons(), itemCount * OVERLAP_SCALE));
        }
        container.add(panel);
        return container;
    }
    
    private static Component createStepsOverlay(List definitions, float panelSize)
    {
        StepOptionsPanel optionsPanel = new StepOptionsPanel(definitions, panelSize);
        JComponent component = optionsPanel.getComponent();
        component.setOpaque(false);
        return component;
    }
}
