/*
 * Date picker whose minimum size is its preferred size, so layouts that honor minimum sizes never
 * shrink it below what it needs.
 */
package com.syrobex.viewer.dicomsearch;

import GuiUtilities.Util.SearchDatePicker;
import GuiUtilities.Util.ValidityChangeListener;

import java.awt.Dimension;

class MinimumSizeDatePicker extends SearchDatePicker {
    final DicomSearchPanel owner;

    MinimumSizeDatePicker(DicomSearchPanel owner, ValidityChangeListener changeListener) {
        super(changeListener);
        this.owner = owner;
    }

    @Override
    public Dimension getMinimumSize() {
        return super.getPreferredSize();
    }
}
