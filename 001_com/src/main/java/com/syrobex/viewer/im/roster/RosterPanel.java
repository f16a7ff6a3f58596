/*
 * Swing panel that holds the search component on the west and the controller's own component in
 * the center. Every public method only forwards to the RosterController.
 */
package com.syrobex.viewer.im.roster;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.viewer.im.model.RosterItem;
import com.syrobex.viewer.im.xmpp.ChatConnectionFeatures;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class RosterPanel extends JPanel {

    private final RosterController presenter;
    private final JComponent searchComponent;

    public RosterPanel(RosterController presenter, JComponent searchComponent) {
        this.presenter = presenter;
        this.searchComponent = searchComponent;
        layoutComponents();
    }

    public void addSearchListener(RosterItemListener listener) {
        this.presenter.addRosterListener(listener);
    }

    public void removeSearchListener(RosterItemListener listener) {
        this.presenter.removeRosterListener(listener);
    }

    public RosterItem getSelectedEntry() {
        return this.presenter.getSelectedEntry();
    }

    public void setSearchEnabled(boolean enabled) {
        // Enabling search sets the controller's active state.
        this.presenter.setActive(enabled);
    }

    public void updateFeatures(ChatConnectionFeatures features) {
        this.presenter.updateFeatures(features);
    }

    public void hideSearchPopup() {
        // The popup is hidden by resetting the controller.
        this.presenter.reset();
    }

    private void layoutComponents() {
        this.setLayout(new BorderLayout());
        this.add(createSearchBar(), "West");
        this.add(this.presenter.getComponent(), "Center");
    }

    private JPanel createSearchBar() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagBuilder builder = new GridBagBuilder()
            .setAnchor(GridBagConstraints.NORTHWEST)
            .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0);
        // The search component sits in row 0 with 12-pixel side insets and fills its cell.
        panel.add(this.searchComponent, builder.setLocation(0, 0).setInsets(0, 12, 0, 12).setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());
        // A 250-pixel strut in row 1 widens the column to 250 pixels whenever the search component
        // is narrower.
        panel.add(Box.createHorizontalStrut(250), builder.setLocation(0, 1).setSize(1, 1).getConstraints());
        return panel;
    }
}
