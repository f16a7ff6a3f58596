/*
 * Defines the two columns of the recipient table: an untitled Boolean column drawn with a
 * check-box renderer, and a Recipient name column. Both take their values from RecipientListModel
 * rows through identity extractor factories. It also builds a filter registry, exposed by
 * getColumnSettings, that gives the name column a text filter and the check-box column no filter.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.guiutilities.table.generic.ColumnDefault;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableStructure;
import com.syrobex.lib.guiutilities.table.generic.IdentityExtractorFactory;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;

class RecipientTableStructure extends GenericTableStructure {   
    /**
     * Column keys are static and created once for the class, so every structure instance and its
     * filter registry use the same two key objects.
     */
    static final GenericTableColumn recipientColumn = GenericTableColumn.create(RecipientTableStructure.class, "RECIPIENT");
    static final GenericTableColumn userIdColumn = GenericTableColumn.create(RecipientTableStructure.class, "USER_ID");
    
    private final FilterHeaderRegistry columnSettings;
    
    public RecipientTableStructure() {
        createColumn(
            recipientColumn, 
            "", 
            Boolean.class, 
            IdentityExtractorFactory.createFactory(
                new RecipientComparableExtractor(), 
                RecipientListModel.class
            ),
            null,
            new CheckBoxCellRenderer(),
            null,
            new ColumnDefault(
                DefaultColumnVisibility.VISIBLE, 
                TernarySortOrder.NOT_SORTED,
                20
            ),
            ""
        );
        
        // The name column is the only one with a default sort order set, first ascending. The
        // check-box column starts unsorted.
        createColumn(
            userIdColumn, 
            "Recipient", 
            String.class, 
            IdentityExtractorFactory.createFactory(
                new RecipientNameExtractor(), 
                RecipientListModel.class 
            ),
            null, 
            null,
            null,
            new ColumnDefault(
                DefaultColumnVisibility.VISIBLE, 
                TernarySortOrder.FIRST_ASCENDING,
                200
            ),
            ""
        );
        
        columnSettings = new FilterHeaderRegistry();
        columnSettings.addTextFilter(userIdColumn, CollectionUtilities.finalList(40));
        columnSettings.addNoFilter(recipientColumn);
    }
    
    final FilterHeaderRegistry getColumnSettings() {
        return columnSettings;
    }
}
