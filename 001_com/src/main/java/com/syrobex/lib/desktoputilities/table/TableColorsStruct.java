/*
 * Holds five colour lookup keys for a table, given either directly or derived from a table
 * description by a fixed naming pattern.
 */
package com.syrobex.lib.desktoputilities.table;

/**
 * Grouping of WL arts colors for table highlighting.
 */
public class TableColorsStruct {

    /**
     * These fields hold lookup keys, not colour values; they are public and final, so callers read
     * them directly.
     */
    public final String mForeground;
    public final String mBackground;
    public final String mSelectionForeground;
    public final String mSelectionBackground;
    public final String mGridColor;

    /**
     * For the description "orders" this yields "worklist.orders.table.text.foreground",
     * "worklist.orders.table.text.selection.background" and so on, with the grid key
     * "worklist.orders.table.grid.color".
     */
    public TableColorsStruct(String tableDescription) {
        this(buildWorklistTableKey(tableDescription, "foreground"), buildWorklistTableKey(tableDescription, "background"),
                buildWorklistTableKey(tableDescription, "selection.foreground"), buildWorklistTableKey(tableDescription, "selection.background"), buildWorklistTableGridKey(tableDescription));
    }

    public TableColorsStruct(String foreground, String background, String selectionForeground, String selectionBackground, String gridColor) {
        mForeground = foreground;
        mBackground = background;
        mSelectionForeground = selectionForeground;
        mSelectionBackground = selectionBackground;
        mGridColor = gridColor;
    }

    private static String buildWorklistTableKey(String tableDescription, String type) {
        return "worklist." + tableDescription + ".table.text." + type;
    }

    private static String buildWorklistTableGridKey(String tableDescription) {
        return "worklist." + tableDescription + ".table.grid.color";
    }
}
