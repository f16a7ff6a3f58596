/*
 * Supplies the quick text's name as the value of the name column, which the table also sorts on.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui.table;

import com.syrobex.datamodels.worklistcommon.mmr.QuickText;
import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;

public class QuickTextNameExtractor implements ComparableExtractor<QuickText> {
    @Override
    public Comparable extractValue(QuickText quickText) {
        return quickText.getName();
    }
}
