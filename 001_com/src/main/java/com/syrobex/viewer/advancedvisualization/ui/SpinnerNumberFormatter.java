/*
 * A NumberFormatter whose minimum and maximum are read from and written to the spinner's
 * SpinnerNumberModel, so the text field and the spinner share one range.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import java.text.NumberFormat;

import javax.swing.SpinnerNumberModel;
import javax.swing.text.NumberFormatter;

class SpinnerNumberFormatter extends NumberFormatter {

	private final SpinnerNumberModel _model;

	SpinnerNumberFormatter(SpinnerNumberModel model, NumberFormat format) {
		super(format);
		_model = model;
		// The model must already hold a non-null value. Its class, for example Double, becomes the
		// type that parsed text is converted to.
		setValueClass(_model.getValue().getClass());
	}

	@Override
	public void setMinimum(Comparable minimum) {
		_model.setMinimum(minimum);
	}

	@Override
	public Comparable getMinimum() {
		return _model.getMinimum();
	}

	@Override
	public void setMaximum(Comparable maximum) {
		_model.setMaximum(maximum);
	}

	@Override
	public Comparable getMaximum() {
		return _model.getMaximum();
	}
}
