/*
 * Bundles a caption label and a prior combo box into one panel for a single chronology tag. The
 * combo model is created once and kept for the row's lifetime. The combo box itself is rebuilt
 * whenever the scale factor changes, so the renderer and sizes match the new scale while items and
 * selection are kept. PriorControlPanel fills the model, sets the caption and toggles activity
 * through this row.
 */
package com.syrobex.viewer.layout.protocol.ui;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import Viewer.Gui.Mainframe.PriorColourProvider;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

class PriorComboRow {
    /**
     * Not final because buildCombo replaces it on each rescale; setActive always acts on the
     * current instance.
     */
    private ProtocolComboBox selector;
    /**
     * Kept across rebuilds, so a new combo box starts with the same elements and selected item.
     */
    private final DefaultComboBoxModel model;
    private final JLabel label;
    private final JComponent panel;

    private final PriorColourProvider mainframe;
    private final ComboSelectionListener updater;
    private final ActionListener listener;

    private ScaleFactor scaleFactor;

    public PriorComboRow(ActionListener listener, ComboSelectionListener updater, PriorColourProvider mainframe,
            ScaleFactor scaleFactor) {
        super();
        this.listener = listener;
        this.updater = updater;
        this.mainframe = mainframe;
        this.scaleFactor = scaleFactor;
        this.model = new DefaultComboBoxModel();
        this.label = new JLabel();
        label.setHorizontalTextPosition(SwingConstants.CENTER);
        label.setVerticalTextPosition(SwingConstants.CENTER);
        this.panel = new JPanel(new BorderLayout());
        buildCombo(listener, updater, mainframe, scaleFactor);
    }

    /**
     * Skips the rebuild when the factor has not changed, so repeated resolution callbacks with an
     * equal factor do no work.
     */
    void rescale(ScaleFactor scaleFactor) {
        if (this.scaleFactor.equals(scaleFactor)) {
            return;
        }
        this.scaleFactor = scaleFactor;
        // The stored listeners and colour provider are reused, so the rebuilt combo behaves
        // exactly like the previous one.
        buildCombo(listener, updater, mainframe, this.scaleFactor);
    }

    private void buildCombo(ActionListener listener, ComboSelectionListener updater, PriorColourProvider mainframe,
            ScaleFactor scaleFactor) {
        // A new PriorCellRenderer is created with the new scale factor, because the renderer keeps
        // its factor for sizing swatches.
        this.selector = ComparisonActionControl.createComboBox(listener, updater, model,
                new PriorCellRenderer(mainframe, scaleFactor), scaleFactor);
        // The panel is emptied first because this method runs again on rescale; without this, the
        // old combo would stay next to the new one.
        panel.removeAll();
        // The right-hand gap between caption and combo is 3 pixels at scale one and grows with the
        // factor.
        label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, scaleFactor.scale(3)));
        ResolutionManager.setFontAndIconSize(label, scaleFactor);
        panel.add(label, BorderLayout.WEST);
        panel.add(selector, BorderLayout.CENTER);
    }

    public JComponent getComponent() {
        return panel;
    }

    public DefaultComboBoxModel getModel() {
        return model;
    }

    public void setLabelText(String labelText) {
        label.setText(labelText);
    }

    public void setActive(boolean active) {
        label.setForeground(ThemeUtils.getControlTextColor(active));
        selector.setEnabled(active);
    }
}
