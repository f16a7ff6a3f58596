/*
 * Static helpers for naming protocols in the library: a name validator built from the current
 * protocol list, a fixed-size input dialog that asks for a new name and checks it with such a
 * validator, and a case-insensitive lookup of a row by its label.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import GuiUtilities.Dialog.ValidatingInputDialog;
import GuiUtilities.Dialog.ValueValidator;

import MelvaVo.ViewerIconLoader;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.List;

import javax.swing.ImageIcon;

public class ProtocolLookup {
    /**
     * Loaded once, scaled to 15 by 15, and shown by every dialog askNewName opens.
     */
    private static final ImageIcon warningIcon = ViewerIconLoader.loadScaledIcon("warning.png", 15, 15);

    public static ValueValidator createValidator(List protocols) {
        return new NameUniquenessValidator(protocols);
    }

    public static String askNewName(Frame frame, String title, String message, String initText, ValueValidator validator) {
        ValidatingInputDialog inputDialog = new ValidatingInputDialog(
                frame, true, title, "Enter new name: ", initText, message, warningIcon, validator);

        // Fixed at 600 by 150 before askValue is called, so the size is set before the dialog is
        // shown.
        inputDialog.setSize(new Dimension(600, 150));

        return inputDialog.askValue();
    }

    /**
     * Finds protocol row with the matching title.
     */
    public static ProtocolRow findByName(List data, String title) {
        // Linear scan comparing labels without regard to case, so "chest" finds "CHEST". The first
        // match wins. A null title matches nothing, while a row with a null label throws
        // NullPointerException.
        for (ProtocolRow item : (List<ProtocolRow>) data) {
            if (item.getLabel().equalsIgnoreCase(title)) {
                return item;
            }
        }

        return null;
    }
}
