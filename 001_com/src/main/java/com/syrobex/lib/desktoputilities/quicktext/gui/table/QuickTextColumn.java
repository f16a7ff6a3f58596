/*
 * Declares the three column keys that the quick text table, its structure and its filters use to
 * look up columns, each built once at class load from a name.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui.table;

import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

public class QuickTextColumn {
    public static final GenericTableColumn SCOPE = createColumn("SCOPE");
    public static final GenericTableColumn NAME = createColumn("NAME");
    public static final GenericTableColumn SHORTCUT = createColumn("SHORTCUT");

    private static GenericTableColumn createColumn(String name) {
        return GenericTableColumn.create(QuickTextColumn.class, name);
    }
}
