/*
 * Contract for a quick text editor header that exposes its component, whether it can save, pending
 * changes, the entered name and a change callback.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui;

import javax.swing.JComponent;

public interface QuickTextEditorHeader {
    JComponent getComponent();

    boolean canSave();

    boolean hasChanges();

    String getQuickTextName();

    interface HeaderListener {
        void headerChanged();
    }
}
