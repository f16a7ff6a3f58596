/*
 * Modal dialog that asks for a contact name and yields the chosen roster entry. The roster
 * selector component does the searching; its selection listener writes selectedEntry and then
 * calls ok or cancel. ok closes the dialog only once an entry is chosen, and cancel clears the
 * choice before closing, so after a cancel getSelectedEntry returns null.
 */
package com.syrobex.viewer.im.chat;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.EnhancedDialog;

import com.syrobex.viewer.im.model.RosterItem;
import com.syrobex.viewer.im.roster.RemoteRosterSearcher;
import com.syrobex.viewer.im.roster.RosterCellRenderers;
import com.syrobex.viewer.im.roster.RosterModel;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NewChatDialog extends EnhancedDialog {
    private static final String TITLE = "New Instant Message";
    private static final String PROMPT = "Please enter the name of the person you would like to send an instant message to.";

    private final JComponent contentPanel = new JPanel();
    private final RosterCellRenderers rosterSelector;
    /**
     * Package-visible so the selection listener can set it directly before calling ok or cancel.
     */
    RosterItem selectedEntry;

    public NewChatDialog(Frame owner, final RemoteRosterSearcher rosterSearcher, RosterModel roster) {
        super(owner, TITLE, true);

        rosterSelector = new RosterCellRenderers(rosterSearcher, roster);
        selectedEntry = null;
        registerSelectionListener();

        layoutContent();
    }

    @Override
    public void ok() {
        // While the suggestion popup is open, its current selection replaces any earlier value.
        if (rosterSelector.isPopupVisible()) {
            selectedEntry = rosterSelector.getSelectedEntry();
        }

        // With nothing chosen the dialog stays open.
        if (selectedEntry == null) {
            return;
        }

        dispose();
    }

    @Override
    public void cancel() {
        // A first cancel only closes an open popup; a second cancel clears the selection and
        // closes the dialog.
        if (rosterSelector.isPopupVisible()) {
            rosterSelector.hidePopup();
            return;
        }

        selectedEntry = null;
        dispose();
    }

    public RosterItem getSelectedEntry() {
        return selectedEntry;
    }

    private void registerSelectionListener() {
        rosterSelector.addListener(new NewChatSelectionListener(this));
    }

    private void layoutContent() {
        // Fifteen pixels of empty border surround the form.
        layoutForm(contentPanel, rosterSelector.getComponent(), 15);
        setContentPane(contentPanel);
        pack();
    }

    private static void layoutForm(JComponent panel, JComponent inputComponent, int spaceAroundForm) {
        panel.setLayout(new GridBagLayout());
        GridBagBuilder constraints = new GridBagBuilder().setInsets(5, 5, 5, 5);

        // The prompt spans both columns of row 0; row 1 splits spare width 0.2 to 0.8 between the
        // label and the input.
        panel.add(new JLabel(PROMPT), constraints.setLocation(0, 0).setSize(2, 1).getConstraints());
        // The builder is shared, so each add resets the size and fill left by the previous one.
        panel.add(new JLabel("Name: "), constraints.setLocation(0, 1).setFill(GridBagConstraints.HORIZONTAL, .2, 0).setSize(1, 1).getConstraints());
        panel.add(inputComponent, constraints.setLocation(1, 1).setSize(1, 1).setFill(GridBagConstraints.HORIZONTAL, .8, 0).getConstraints());

        panel.setBorder(BorderFactory.createEmptyBorder(spaceAroundForm, spaceAroundForm, spaceAroundForm, spaceAroundForm));
    }
}
