/*
 * A spinner number formatter that appends " mm" to every formatted value, so 2.5 with the editor's
 * default pattern shows as "2.5 mm". Parsing is left to the superclass.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.SpinnerNumberModel;

class MillimetreFormatter extends SpinnerNumberFormatter {
	final MillimetreSpinnerEditor _editor;

	MillimetreFormatter(MillimetreSpinnerEditor editor, SpinnerNumberModel model, NumberFormat format) {
		super(model, format);
		_editor = editor;
	}

	@Override
	public String valueToString(Object value) throws ParseException {
		return super.valueToString(value) + " mm";
	}
}
