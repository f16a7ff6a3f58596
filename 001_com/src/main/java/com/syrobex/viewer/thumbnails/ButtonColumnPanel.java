/*
 * Column panel for study header buttons: on each add it puts a scaled vertical gap before every
 * JComponent after the first, centers the component horizontally and rescales any non-null button
 * icon to a square of scale(14).
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.Icon.ScaledImageIcon;

import com.google.common.base.Supplier;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

class ButtonColumnPanel extends StudyHeaderToolTipPanel {

    ButtonColumnPanel(StudyHeaderPanel owner, Supplier inSupplier) {
        super(owner, inSupplier);
        this.studyHeaderPanel = owner;
    }

    final StudyHeaderPanel studyHeaderPanel;

    // Adds scaled spacing between components and scales the button icons.
    @Override
    public Component add(Component component) {
        if (component instanceof JComponent) {
            JComponent c = (JComponent) component;

            if (getComponentCount() > 0) {
                // Added through super.add so the strut does not pass through this override and get
                // a strut of its own.
                super.add(Box.createVerticalStrut(studyHeaderPanel.scale(3)));
            }

            c.setAlignmentX(0.5f);
            if (c instanceof AbstractButton) {
                AbstractButton button = (AbstractButton)c;
                if (button.getIcon() != null) {
                    // The existing icon must be an ImageIcon, or this cast throws
                    // ClassCastException.
                    button.setIcon(new ScaledImageIcon((ImageIcon)button.getIcon(),
                      studyHeaderPanel.scale(14), studyHeaderPanel.scale(14)));
                }
            }
        }

        return super.add(component);
    }
}
