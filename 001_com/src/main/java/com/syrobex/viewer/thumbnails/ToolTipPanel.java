/*
 * Panel whose tooltip text comes from a supplier on every hover; setting empty text registers it
 * with Swing's tooltip manager.
 */
package com.syrobex.viewer.thumbnails;

import com.google.common.base.Supplier;

import java.awt.event.MouseEvent;

import javax.swing.JPanel;

public class ToolTipPanel extends JPanel {
    private final Supplier tooltipSupplier;

    public ToolTipPanel(Supplier tooltipSupplier) {
        this.tooltipSupplier = tooltipSupplier;
        this.setToolTipText("");
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        return (String)tooltipSupplier.get();
    }
}
