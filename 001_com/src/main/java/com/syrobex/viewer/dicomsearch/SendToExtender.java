/*
 * Adds a "Send to" submenu to the series and study menus of the search view. The submenu is
 * created empty. A listener on its enclosing popup fills it from the AE entries in workstation
 * preferences, turning each entry into a menu item through a transformer. The class also builds
 * the export dialog and the listener that hides that dialog.
 */
package com.syrobex.viewer.dicomsearch;

import DataStructures.CollectionUtilities;

import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.ButtonIconSizer;
import MelvaVo.ViewerIconLoader;
import MelvaVo.KeyHandler;

import Viewer.Feature.FrameExtender;
import Viewer.Session.ViewerSession;

import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.viewer.dicomstorage.WorkstationPreferences;
import com.syrobex.viewer.export.dicomdir.DicomDirExportDialog;

import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

import org.apache.commons.collections.Transformer;

public class SendToExtender extends FrameExtender {
    public static final String SEND_TO_LABEL = "Send to";
    final ViewerSession session;

    SendToExtender(ViewerSession session) {
        super(session);
        this.session = session;
    }

    @Override
    public boolean addMenuItems(MenuType menuType, MinimalMenuInterface menu) {
        // Other menu types are declined with false, so they get no Send to entry.
        if (menuType != SearchMenuType.SERIES_TYPE && menuType != SearchMenuType.STUDY_TYPE) {
            return false;
        }
        return addSendMenu(menuType == SearchMenuType.SERIES_TYPE, menu);
    }

    private JMenu createSendToMenu(MinimalMenuInterface menu) {
        JMenu submenu = new JMenu(SEND_TO_LABEL);
        submenu.setIcon(ViewerIconLoader.loadIcon("null.png"));
        ButtonIconSizer.resizeMenuItem(submenu);
        // A separator is placed before the submenu so it stands apart from earlier items.
        menu.addSeparator();
        menu.add(submenu);
        return submenu;
    }

    private void addPopupListener(JMenu sendToMenu, Transformer itemFactory) {
        // The submenu must already sit inside a JPopupMenu, which is why addSendMenu calls this
        // only after createSendToMenu has added it to the menu.
        JPopupMenu popupMenu = GuiUtilities.getAncestorOfClass(sendToMenu, JPopupMenu.class);
        popupMenu.addPopupMenuListener(new PopupVisibilityListener(this, sendToMenu, itemFactory));
    }

    void populateMenu(JPopupMenu sendToMenu, Transformer itemFactory) {
        // Old items are removed first, so populating again does not duplicate entries.
        sendToMenu.removeAll();
        WorkstationPreferences preferences = WorkstationPreferences.getInstance();
        // The factory turns each AE info from preferences into an item. The result is cast to
        // JMenuItem, so the factory must return one.
        final List entries = CollectionUtilities.collect(preferences.getAeInfos(), itemFactory);
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            sendToMenu.add((JMenuItem) iterator.next());
        }
    }

    CallListener createExportListener(DicomDirExportDialog progressDialog) {
        return new SendToExportListener(this, progressDialog);
    }

    private boolean addSendMenu(boolean seriesLevel, MinimalMenuInterface menu) {
        JMenu sendToMenu = createSendToMenu(menu);
        addPopupListener(sendToMenu, new MenuItemFactory(this));
        // Always reports that items were added for series and study menus.
        return true;
    }

    final DicomDirExportDialog createSendItem() {
        ImageIcon smallIcon = ViewerIconLoader.loadIcon("export-dir-small.png");
        ImageIcon largeIcon = ViewerIconLoader.loadScaledIcon("export-dir.png", 24, 24);
        return new DicomDirExportDialog(session.getPrimaryFrame(), "Send..", smallIcon, largeIcon);
    }

    @Override
    public void configureKeyHandler(KeyHandler keyHandler) {
    }

    @Override
    public boolean addToolBarItems(ToolBarCategory category, JToolBar toolBar) {
        // Adds nothing to toolbars.
        return false;
    }

}
