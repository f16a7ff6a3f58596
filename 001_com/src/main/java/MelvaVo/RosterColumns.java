/*
 * Declares the ten column identities of the roster tables as static constants. Each one is created
 * from this class and a string key.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

class RosterColumns {
    public static final GenericTableColumn PRESENCE_COLUMN = createColumn("PRESENCE");
    public static final GenericTableColumn NAME_COLUMN = createColumn("NAME");
    public static final GenericTableColumn JID_COLUMN = createColumn("JID");
    public static final GenericTableColumn DEPARTMENT_COLUMN = createColumn("DEPARTMENT");
    public static final GenericTableColumn SPECIALTY_COLUMN = createColumn("SPECIALTY");
    public static final GenericTableColumn LOCATION_COLUMN = createColumn("LOCATION");
    public static final GenericTableColumn PHONE_PERSONAL_COLUMN = createColumn("PHONE_PERSONAL");
    public static final GenericTableColumn PHONE_LOCATION_COLUMN = createColumn("PHONE-LOCATION");
    public static final GenericTableColumn EMAIL_COLUMN = createColumn("EMAIL");
    public static final GenericTableColumn ENTRY_INFO_COLUMN = createColumn("ENTRY_INFO");

    /**
     * The key is passed exactly as written, together with RosterColumns.class, to
     * GenericTableColumn.create.
     */
    private static GenericTableColumn createColumn(String s) {
        return GenericTableColumn.create(RosterColumns.class, s);
    }
}
