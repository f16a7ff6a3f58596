/*
 * Builds a preferences page with one tab per worklist table, each tab holding a grid of checkboxes
 * that choose which columns are visible by default. Each TabPanelInfo reads the stored "Visible"
 * flags when it is created, from the node "<path>/<key>/Columns/<column>". save writes the current
 * checkbox states back to those same nodes. The tabs are built once in the constructor, so the
 * list passed in fixes which tables appear; init and validation do nothing.
 */
package com.syrobex.rwl.core;

import StringUtilities.StringCheck;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.rwl.util.ColumnInfo;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTabbedPane;

public class ColumnTemplatePane implements PreferencePane {
    private static final String PANEL_NAME = "Default Worklist Columns";

    private final JTabbedPane mTabbedPane;
    private final PreferenceNodeInterface mNodeInterface;
    private ImmutableList<TabPanelInfo> mTabPanelInfos;

    public ColumnTemplatePane(PreferenceNodeInterface nodeInterface, ImmutableList<TabPanelInfo> tabPanelInfos) {
        mNodeInterface = nodeInterface;
        mTabPanelInfos = tabPanelInfos;
        // Built last, because building reads mTabPanelInfos to add one tab per entry, in list
        // order.
        mTabbedPane = buildPreferencePane();
    }    

    @Override
    public boolean needsScrollPane() {
        return true;
    }

    @Override
    public Component getComponent() {
        return mTabbedPane;
    }

    @Override
    public String getName() {
        return PANEL_NAME;
    }

    @Override
    public void init() {
        // No preferences used for initialization
    }

    @Override
    public InvalidPreferencesMetadata validatePreferences() {
        // No preferences to validate
        return null;
    }

    @Override
    public void save() {
        for (TabPanelInfo tabPanelInfo : mTabPanelInfos) {
            saveColumns(tabPanelInfo);
        }
    }

    /**
     * Only columns that got a checkbox appear in the visibility map, so a column skipped for a
     * blank display name is never written. The third argument given to putBoolean is the value now
     * stored, or the column's default when nothing is stored yet.
     */
    private void saveColumns(TabPanelInfo info) {
        PreferenceNodeInterface baseNode = getBaseNodeInterface(info.mTablePreferencePath, info.mTablePreferenceKey,
                mNodeInterface);
        Map<GenericTableColumn, Boolean> visibilityMap = info.mCheckBoxPanels.getVisibilityMap();
        ColumnInfo columnInfos = info.mColumnInfos;

        for (Map.Entry<GenericTableColumn, Boolean> entry : visibilityMap.entrySet()) {
            GenericTableColumn column = entry.getKey();
            PreferenceNodeInterface columnNode = baseNode.preferenceNodeInterface(column.toString());
            boolean isVisible = entry.getValue();
            boolean defaultValue = columnNode.getBoolean("Visible", columnInfos.isVisibleByDefault(column));
            columnNode.putBoolean("Visible", isVisible, defaultValue);
        }
    }

    private JTabbedPane buildPreferencePane() {
        JTabbedPane tabbedPane = new JTabbedPane();
        for (TabPanelInfo tabPanelInfo : mTabPanelInfos) {
            tabbedPane.addTab(tabPanelInfo.mPanelName, tabPanelInfo.mCheckBoxPanels);
        }
        return tabbedPane;
    }

    private static PreferenceNodeInterface getBaseNodeInterface(String tablePreferencePath, String tablePreferenceKey,
            PreferenceNodeInterface tablePreferences) {
        return tablePreferences.preferenceNodeInterface(tablePreferencePath).preferenceNodeInterface(
                tablePreferenceKey + '/' + "Columns");
    }

    /**
     * Only columns with a non-blank display name get a checkbox; each starts from its stored
     * "Visible" flag, or from the column's default when none is stored. Column nodes are named by
     * the column's toString.
     */
    static ColumnVisibilityCheckboxPanel createCheckboxPanels(Iterable<? extends GenericTableColumn> columns,
            String tablePreferenceKey, String tablePreferencePath, ColumnInfo columnInfos,
            PreferenceNodeInterface tablePreferences) {
        Map<GenericTableColumn, Boolean> visibleColumns = new HashMap<GenericTableColumn, Boolean>();
        Map<GenericTableColumn, String> displayNames = new HashMap<GenericTableColumn, String>();

        PreferenceNodeInterface baseNode = getBaseNodeInterface(tablePreferencePath, tablePreferenceKey,
                tablePreferences);
        for (GenericTableColumn column : columns) {
            if (!StringCheck.isStringBlank(columnInfos.getDisplayName(column))) {
                PreferenceNodeInterface columnNode = baseNode.preferenceNodeInterface(column.toString());
                visibleColumns.put(column, columnNode.getBoolean("Visible",
                        columnInfos.isVisibleByDefault(column)));
                displayNames.put(column, columnInfos.getDisplayName(column));
            }
        }
        return new ColumnVisibilityCheckboxPanel(visibleColumns, displayNames);
    }

    /**
     * Strips one leading slash only, so "/x/y" becomes "x/y" while "//x" becomes "/x".
     */
    static String removeLeadingSlashFromPath(String path) {
        if (path.startsWith("/")) {
            return path.substring(1);
        }
        return path;
    }

    /**
     * Holds one table's tab title, preference location and column info, and builds that table's
     * checkbox panel at construction time.
     */
    public static class TabPanelInfo {
        final String mPanelName;
        final String mTablePreferenceKey;
        final String mTablePreferencePath;
        final ColumnInfo mColumnInfos;
        final ColumnVisibilityCheckboxPanel mCheckBoxPanels;
        
        public TabPanelInfo(String panelName, String tablePreferenceKey, String tablePreferencePath,
                ColumnInfo columnInfos, ImmutableList<? extends GenericTableColumn> columns,
                PreferenceNodeInterface tablePreferences) {
            mPanelName = panelName;
            mTablePreferenceKey = tablePreferenceKey;
            // The path is normalised before the checkbox panel is built, so the values read here
            // and the values saveColumns writes use the same path.
            mTablePreferencePath = ColumnTemplatePane.removeLeadingSlashFromPath(tablePreferencePath);
            mColumnInfos = columnInfos;
            mCheckBoxPanels = ColumnTemplatePane.createCheckboxPanels(columns, mTablePreferenceKey, mTablePreferencePath,
                    mColumnInfos, tablePreferences);
        }
    }
}
