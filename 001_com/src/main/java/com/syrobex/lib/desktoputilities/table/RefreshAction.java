/*
 * Table action bound to F5 that asks the context's table callback to refresh results; its
 * updateState always enables it.
 */
package com.syrobex.lib.desktoputilities.table;

import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class RefreshAction extends TableAction {

    public static final String ID = "refreshWorklist";
    private static final int REFRESH_KEY = KeyEvent.VK_F5;
    /**
     * Set only through setContext; actionPerformed dereferences it, so a context must be supplied
     * before the action fires.
     */
    private TableActionContext mContext;

    public RefreshAction() {
        super(ID);

        putValue(Action.NAME, "Refresh Worklist");
        // The tooltip takes the key's display text from KeyEvent.getKeyText, and the accelerator
        // below uses F5 with no modifiers.
        putValue(Action.SHORT_DESCRIPTION, "Refresh Worklist (" + KeyEvent.getKeyText(REFRESH_KEY) + ")");
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(REFRESH_KEY, 0));
        putValue(Action.SMALL_ICON, DesktopUtilitiesGuiCache.loadImage("refresh.png"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        mContext.getTableCallback().refreshResults();
    }

    @Override
    public void updateState() {
        setEnabled(true);
    }

    @Override
    public void setContext(TableActionContext context) {
        mContext = context;
    }
}
