/*
 * Supplies a recipient's name as the comparable value of a table row. A row that is not a
 * Recipient fails the cast.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;

class RecipientNameExtractor implements ComparableExtractor {
    public Comparable getName(Recipient recipient) {
        return recipient.getName();
    }
    
    @Override
    public Comparable extractValue(Object row) {
        return getName((Recipient)row);
    }
}
