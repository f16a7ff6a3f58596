/*
 * Stands in as the component holder when no studies are loaded. For any index it returns a new
 * transparent panel holding a centred "No Studies Loaded" label on black. Components added to it
 * are discarded.
 */
package com.syrobex.viewer.thumbnails;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

class EmptyStudiesView implements MelvaVo.ComponentHolder {
    final ThumbnailController owner;

    EmptyStudiesView(ThumbnailController owner) {
        this.owner = owner;
    }

    @Override
    public Component getComponent(int index) {
        // The index is ignored, and each call builds a fresh panel.
        return createEmptyPanel();
    }

    private JComponent createEmptyPanel() {
        JLabel label = new JLabel();
        label.setText("No Studies Loaded");
        label.setBackground(Color.BLACK);
        label.setOpaque(true);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        panel.add(label);
        // The panel's font is handed to ResolutionManager so the text follows scale changes.
        ResolutionManager.manageFontSize(panel);
        return panel;
    }

    @Override
    public void addComponent(Component comp) {
    }
}
