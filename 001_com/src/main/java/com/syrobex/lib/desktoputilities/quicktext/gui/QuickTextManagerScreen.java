package com.syrobex.lib.desktoputilities.quicktext.gui;

import com.syrobex.datamodels.worklistcommon.mmr.QuickText;

import java.awt.Component;

import javax.swing.JDialog;

/**
 * Methods to manipulate the quick text manager UI component
 *
 */
public interface QuickTextManagerScreen {

    /**
     * In QuickTextManagerDialog, this disposes the dialog and stops repository listening.
     */
    void close();

    /**
     * The show methods change only the table filter, never the repository.
     */
    void showPublic();

    void showPrivate();

    void showAll();

    QuickText getSelectedQuickText();

    /**
     * @return the swing component. Useful as a parent for other components.
     */
    JDialog getComponent();

    /**
     * Shield all components from mouse events, while optionally showing a progress indicator.
     * Note: May also block all other input events.
     */
    void setGlassPaneVisible(Component progressComponent, boolean isVisible);
}
