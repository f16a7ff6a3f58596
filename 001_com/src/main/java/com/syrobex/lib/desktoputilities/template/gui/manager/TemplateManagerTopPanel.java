/*
 * Builds the toolbar strip of the template manager. It is a gradient panel holding five flat
 * rollover buttons: create, duplicate, edit, rename and delete, in that order. Each button is
 * bound to an Action from TemplateManagerActions, so a Swing button follows its action's enabled
 * state and label. Selection changes reach the actions through enableTemplateAwareActions, and the
 * actions decide what is enabled.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager;

import com.google.common.base.Optional;
import com.syrobex.lib.desktoputilities.util.ui.GradientPanel;
import com.syrobex.lib.desktoputilities.util.ui.GradientPanel.GradientOrientation;
import com.syrobex.lib.desktoputilities.util.ui.TransparencyEnabledButton;
import com.syrobex.lib.guiutilities.RollOverUtilities;
import com.syrobex.lib.guiutilities.color.ColorUtilities;

import java.awt.FlowLayout;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

class TemplateManagerTopPanel {

    private final JPanel mPanel;
    private final TemplateManagerActions mActions;
    
    TemplateManagerTopPanel(TemplateManagerActions actions) {
        mActions = actions;
        // The gradient runs vertically from a brightened background colour at the top to the plain
        // background colour at the bottom.
        mPanel = new GradientPanel(ColorUtilities.getBackgroundColor().brighter(), ColorUtilities.getBackgroundColor(), GradientOrientation.VERTICAL);
        // Buttons are left-aligned with a 10-pixel horizontal gap and a 5-pixel vertical gap.
        mPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 5));
        mPanel.add(createButton(mActions.getCreateTemplateAction()));
        mPanel.add(createButton(mActions.getDuplicateTemplateAction()));
        mPanel.add(createButton(mActions.getEditTemplateAction()));
        mPanel.add(createButton(mActions.getRenameTemplateAction()));
        mPanel.add(createButton(mActions.getDeleteTemplateAction()));
    }
    
    JComponent getComponent() {
        return mPanel;
    }

    void enableTemplateAwareActions(Optional item) {
        mActions.setTemplateSelected(item);
    }

    /**
     * Border, focus ring and background are suppressed so only the rollover highlight shows the
     * button's extent.
     */
    private static JButton createButton(Action action) {
        final JButton button = new TransparencyEnabledButton(action);
        button.setBorderPainted(false);
        button.setFocusPainted(false);
        button.setBackground(ColorUtilities.TRANSPARENT_COLOR);
        RollOverUtilities.enableRollOverEffect(button, ColorUtilities.getBackgroundColor().brighter());
        // Freezing the current preferred size means later changes to the action's text or icon do
        // not resize the button.
        button.setPreferredSize(button.getPreferredSize());
        return button;
    }
}
