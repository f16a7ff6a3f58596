/*
 * Step view built from a ProtocolStepModel. The step's preview is painted by a prior-step renderer
 * that carries a display-options overlay, inside a PainterPanel built with the scale. Mouse
 * presses are reported through a StepClickHandler, and a StepSelectionBorder swaps the panel
 * border as the step's selection changes.
 */
package com.syrobex.viewer.layout.protocol.ui;

import MelvaVo.PainterPanel;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;

public class StepPanel implements StepView
{	
    private static final Color DEFAULT_COLOR = new Color(125, 125, 125);
    
    public static final Border SELECTED_BORDER = BorderFactory.createLineBorder(DEFAULT_COLOR, 4);
        
    private final ProtocolStepModel step; 
    private final StepClickHandler clickHandler;
    private final StepSelectionBorder selectionBorder;
    private final JComponent panel;
        
    public StepPanel(ProtocolStepModel step, ScaleFactor scaleFactor)
    {
        this.step = step;
        PriorStepImageRenderer renderer = new PriorStepImageRenderer(step.getPreview());
        
        renderer.setPriors(ImmutableList.of(new DisplayOptionsOverlay()));
        
        panel = new PainterPanel(renderer, scaleFactor);
        // This border must be set before StepSelectionBorder is created, because that class
        // records the current border as the one to restore on deselection.
        panel.setBorder(SELECTED_BORDER);
        
        clickHandler = new StepClickHandler(this);
        selectionBorder = new StepSelectionBorder(this.step, panel);
        selectionBorder.setSelected(step.isSelected());
  }
    
    @Override
    public JComponent getComponent()
    {
        return panel;
    }

    @Override
    public LayoutController getStep()
    {
        return step;
    }

    @Override
    public void addActionListener(ActionListener listener)
    {
        clickHandler.setActionListener(listener);
    }
}
