/*
 * Builds the user-picking dialog, centres it on the parent frame, shows it, and then reads back
 * the chosen user.
 */
package com.syrobex.lib.desktoputilities.reservation.gui;

import GuiUtilities.Util.GuiUtilities;

import com.syrobex.lib.desktoputilities.reservation.ReservationUser;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Frame;
import java.util.Collection;

public class ReservationChooser {

    public static ReservationUser getReservationUser(Collection users, Frame parentFrame,
                                              PreferenceNodeInterface preferenceNode, String itemTypeName) {
        ReservationChooserDialog dialog = new ReservationChooserDialog(users, parentFrame, preferenceNode, itemTypeName);
        GuiUtilities.centerWindowOnParent(parentFrame, dialog);
        dialog.setVisible(true);
        // Read right after setVisible returns, so the result is whatever the dialog holds at that
        // moment: null after Cancel or if nothing was ever confirmed.
        return dialog.getSelectedUser();
    }

}
