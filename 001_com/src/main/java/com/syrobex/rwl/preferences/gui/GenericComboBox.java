/*
 * Raw-typed combo box whose items are the collection's elements copied into a Vector in iteration
 * order; getSelectedItem only delegates.
 */
package com.syrobex.rwl.preferences.gui;

import java.util.Collection;
import java.util.Vector;

import javax.swing.JComboBox;

public class GenericComboBox extends JComboBox {

    public GenericComboBox(Collection collection) {
        super(new Vector(collection));
    }

    @Override
    public Object getSelectedItem() {
        return super.getSelectedItem();
    }
}
