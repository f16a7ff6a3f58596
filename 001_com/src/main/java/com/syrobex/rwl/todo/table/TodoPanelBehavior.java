package com.syrobex.rwl.todo.table;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.desktoputilities.table.AbstractTableBehavior;
import com.syrobex.lib.desktoputilities.table.TableActionContext;
import com.syrobex.lib.desktoputilities.util.DefaultPriorityHighlightColorProvider;
import com.syrobex.lib.desktoputilities.util.PriorityColorStrategy;
import com.syrobex.rwl.dataservice.WorklistDataServiceRegistry;
import com.syrobex.rwl.todo.table.actions.ChangePriorityAction;
import com.syrobex.rwl.util.SiteConfiguration;

import java.awt.Color;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.plaf.ColorUIResource;

public abstract class TodoPanelBehavior extends AbstractTableBehavior {
    
    protected static final String PRIORITY_SUBMENU_NAME = "Change Priority";
    
    @Override
    public Action getDoubleClickAction() {
        return getAction("read");
    }
    
    protected void constructPrioritySubMenu(TableActionContext tableActionContext, JPopupMenu popupMenu) {
        WorklistOrder order = (WorklistOrder) tableActionContext.getTableSelection().getSelectedItem();
        // With no selected order, no submenu is added and the registered actions stay as they
        // were.
        if (order == null) {
            return;
        }
        
        JMenu priorityMenu = new JMenu(PRIORITY_SUBMENU_NAME);
        
        // The empty submenu is attached first, and the loop below fills it in place.
        popupMenu.add(priorityMenu);

        // Runs before the loop's addAction calls, so priority actions registered for an earlier
        // popup are cleared before a new set is registered.
        removeActionsContainingName("ChangePriorityAction");
        // The keys and colours come from the selected order's own site, so orders from different
        // sites can get different menus.
        SiteConfiguration siteConfiguration = WorklistDataServiceRegistry.lookupSiteConfiguration(order);
        Map<?, WorklistPropertyKey> priorityKeyMap = siteConfiguration.getPriorityKeyMap();
        DefaultPriorityHighlightColorProvider colorProvider =
                new DefaultPriorityHighlightColorProvider(siteConfiguration.getPriorityHighlightColorMaps());
        PriorityColorStrategy colorStrategy = new PriorityColorStrategy(
                siteConfiguration.getPriorityKeyMap().values(), colorProvider);
        
        // Sorting with SORT_HIGH_FIRST puts the highest priority at the top of the submenu.
        for (WorklistPropertyKey priorityKey : (List<WorklistPropertyKey>) CollectionUtilities.sort(priorityKeyMap.values(),
                WorklistPropertyKey.SORT_HIGH_FIRST)) {
            ChangePriorityAction action = new ChangePriorityAction(priorityKey);
            // Each action gets the popup's context, so it works on the selection the menu was
            // opened for.
            action.setContext(tableActionContext);
            addAction(action);
            JMenuItem menuItem = priorityMenu.add(action);
            menuItem.setBackground(transformToColorObject(colorStrategy.getPriorityColor(priorityKey)
                    .getBackgroundColor()));
            menuItem.setForeground(transformToColorObject(colorStrategy.getPriorityColor(priorityKey)
                    .getForegroundColor()));
        }
    }
    
    private Color transformToColorObject(Color color) {
        // Swing treats UIResource values as look-and-feel defaults that may be replaced when the
        // UI is updated; copying the RGB into a plain Color keeps the priority colour as an
        // explicitly set value.
        if (color instanceof ColorUIResource) {
            return new Color(color.getRGB());
        }
        return color;
    }
}
