/*
 * Defines a table with a single entry column that is visible by default and sorted ascending
 * first. Its values are RosterPresenceSortKey objects, drawn by RosterEntryRenderer.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;

/**
 * Only contains a single entry column.
 */
public class EntryTable extends ContactTableStructure {

    private static final String ENTRY_LABEL = "Entry";

    @Override
    public void initColumns() {
        // Post-increment gives this column order 0; a column added after it would take 1.
        int curColumnOrder = 0;

        addColumn(RosterColumns.ENTRY_INFO_COLUMN, curColumnOrder++, ENTRY_LABEL, RosterPresenceSortKey.class,
                createPresenceAccessor(), new RosterEntryRenderer(), DefaultColumnVisibility.VISIBLE, TernarySortOrder.FIRST_ASCENDING);
    }

    private static RosterEntryComparableExtractor createPresenceAccessor() {
        return new EntrySortKeyExtractor();
    }
}
