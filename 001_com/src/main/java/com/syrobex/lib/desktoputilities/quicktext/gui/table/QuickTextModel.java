/*
 * Holds the quick texts shown in the table as a private copy and answers row lookups by index or
 * by identifier.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui.table;

import com.syrobex.datamodels.worklistcommon.mmr.QuickText;
import com.syrobex.lib.guiutilities.table.generic.GenericModel;

import java.util.ArrayList;
import java.util.List;

public class QuickTextModel implements GenericModel {
    private List mQuickTexts;

    public QuickTextModel(List quickTexts) {
        setQuickTexts(quickTexts);
    }

    public void setQuickTexts(List quickTexts) {
        // Copied so the caller's list can change without altering the rows; a null list throws
        // here.
        mQuickTexts = new ArrayList(quickTexts);
    }

    public QuickText getRowAt(int row) {
        return (QuickText)mQuickTexts.get(row);
    }

    /**
     * Matches on getId rather than on object identity, so a reloaded copy of a quick text still
     * finds its row. Returns -1 when no row matches.
     */
    public int getRowIndex(QuickText quickText) {
        for (int i = 0; i < mQuickTexts.size(); i++) {
            if (((QuickText)mQuickTexts.get(i)).getId().equals(quickText.getId())) {
                return i;
            }
        }
        return -1;
    }

    public List getRows() {
        return new ArrayList(mQuickTexts);
    }
}
