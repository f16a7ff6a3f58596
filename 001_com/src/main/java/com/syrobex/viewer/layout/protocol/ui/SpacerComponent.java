/*
 * Fixed-width, zero-height filler that ViewportFitLayout places at its preferred width instead of
 * an equal share.
 */
package com.syrobex.viewer.layout.protocol.ui;

import java.awt.Dimension;

import javax.swing.JComponent;

public class SpacerComponent extends JComponent {

    public SpacerComponent(int width) {
        setPreferredSize(new Dimension(width, 0));
    }
}
