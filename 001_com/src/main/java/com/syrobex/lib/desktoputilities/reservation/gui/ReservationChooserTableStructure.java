package com.syrobex.lib.desktoputilities.reservation.gui;

import com.syrobex.lib.desktoputilities.reservation.ReservationUser;
import com.syrobex.lib.desktoputilities.util.extractors.PersonNameExtractor;
import com.syrobex.lib.desktoputilities.util.extractors.UserNameExtractor;
import com.syrobex.lib.guiutilities.table.generic.ColumnDefault;
import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableStructure;
import com.syrobex.lib.guiutilities.table.generic.IdentityExtractorFactory;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;

/**
 * Defines the two chooser columns and creates the matching filters. Name is visible, sorted
 * ascending first and has no maximum width; User Name is hidden, capped at 80 and unsorted. Each
 * column reads its value from the ReservationUser row through an extractor wrapped in
 * IdentityExtractorFactory. The filters are built last, from this structure, so they see both
 * columns.
 */
public class ReservationChooserTableStructure extends GenericTableStructure {

    private final ReservationChooserFilters mReservationChooserFilters;

    public ReservationChooserTableStructure() {
        createColumn("Name", ReservationChooserColumn.NAME, DefaultColumnVisibility.VISIBLE,
            new PersonNameExtractor(), null, TernarySortOrder.FIRST_ASCENDING);
        createColumn("User Name", ReservationChooserColumn.USER_NAME, DefaultColumnVisibility.NOT_VISIBLE,
            new UserNameExtractor(), 80, TernarySortOrder.NOT_SORTED);
        // Passing this from the constructor is only sound because both columns already exist;
        // moving this above them would leave ReservationChooserFilters with fewer text-field
        // filters.
        mReservationChooserFilters = new ReservationChooserFilters(this);
    }

    public ReservationChooserFilters getFilters() {
        return mReservationChooserFilters;
    }

    /**
     * Combines visibility, sort order and maximum width into one ColumnDefault, and registers
     * every column with ReservationUser as its class. The remaining arguments passed to the
     * superclass are null.
     */
    private void createColumn(String columnName, GenericTableColumn identifier,
                              DefaultColumnVisibility columnVisibility, ComparableExtractor extractor, Integer maxWidth,
                              TernarySortOrder sortOrder) {
        // A null maxWidth, as used for Name, is passed straight into ColumnDefault.
        ColumnDefault columnDefault = new ColumnDefault(columnVisibility, sortOrder, maxWidth);
        super.createColumn(identifier, columnName, ReservationUser.class, new IdentityExtractorFactory(extractor),
            null, null, null, columnDefault, null);

    }

    /**
     * Static column identifiers, created once per name through GenericTableColumn.create with this
     * class as their owner.
     */
    public static class ReservationChooserColumn {
        public static final GenericTableColumn NAME = createColumn("NAME");
        public static final GenericTableColumn USER_NAME = createColumn("USER_NAME");

        private static GenericTableColumn createColumn(String name) {
            return GenericTableColumn.create(ReservationChooserColumn.class, name);
        }
    }
}
