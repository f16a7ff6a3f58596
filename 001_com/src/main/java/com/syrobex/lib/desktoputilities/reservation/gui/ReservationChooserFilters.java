/*
 * Adds one text-field filter for every column of a ReservationChooserTableStructure, in column
 * order. It passes an empty ColumnFilterValueConverterMap to the superclass. The structure must
 * already hold its columns when this runs, because the loop reads getColumnCount at construction.
 */
package com.syrobex.lib.desktoputilities.reservation.gui;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.desktoputilities.table.AbstractWorklistTableFilters;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverterMap;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

public class ReservationChooserFilters extends AbstractWorklistTableFilters {
    
    public ReservationChooserFilters(ReservationChooserTableStructure worklistTableStructure) {
        super(new ColumnFilterValueConverterMap());
        final int COLUMN_WIDTH = 40;

        for (int i = 0; i < worklistTableStructure.getColumnCount(); i++) {
            GenericTableColumn columnIdentifier = worklistTableStructure.getColumnIdentifier(i);
            // Every filter gets the same list, built by CollectionUtilities.finalList from
            // COLUMN_WIDTH (40).
            addTextFieldFilter(columnIdentifier, CollectionUtilities.finalList(COLUMN_WIDTH));
        }
    }
}
