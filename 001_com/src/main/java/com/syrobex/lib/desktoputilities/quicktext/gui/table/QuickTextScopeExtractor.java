/*
 * Yields true for a public quick text and false for a private one; the scope column sorts and
 * filters on this value.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui.table;

import com.syrobex.datamodels.worklistcommon.mmr.QuickText;
import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;

public class QuickTextScopeExtractor implements ComparableExtractor<QuickText> {
    @Override
    public Comparable extractValue(QuickText quickText) {
        return !quickText.isPrivate();
    }
}
