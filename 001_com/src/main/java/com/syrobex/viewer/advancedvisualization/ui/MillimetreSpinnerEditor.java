/*
 * A spinner editor whose text field formats numbers through MillimetreFormatter. The field is
 * editable and right-aligned, and its width fits the longer of the formatted model bounds.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

class MillimetreSpinnerEditor extends JSpinner.DefaultEditor {
	public MillimetreSpinnerEditor(JSpinner spinner) {
		// The default pattern groups thousands and shows at most three decimals, for example
		// 1234.5 becomes "1,234.5".
		this(spinner, "#,##0.###;-#,##0.###");
	}

	public MillimetreSpinnerEditor(JSpinner spinner, String decimalFormatPattern) {
		this(spinner, new DecimalFormat(decimalFormatPattern));
	}

	public MillimetreSpinnerEditor(JSpinner spinner, DecimalFormat decimalFormat) {
		super(spinner);
		// The formatter reads its bounds and value class from a SpinnerNumberModel, so any other
		// model is rejected before a formatter is built.
		if (!(spinner.getModel() instanceof SpinnerNumberModel)) {
			throw new IllegalArgumentException("model not a SpinnerNumberModel");
		}

		SpinnerNumberModel model = (SpinnerNumberModel)spinner.getModel();
		NumberFormatter formatter = new MillimetreFormatter(this, model, decimalFormat);
		DefaultFormatterFactory factory = new DefaultFormatterFactory(formatter);

		final JFormattedTextField ftf = getTextField();
		ftf.setEditable(true);
		ftf.setFormatterFactory(factory);
		ftf.setHorizontalAlignment(JTextField.RIGHT);
		// The width counts the " mm" suffix because it comes from the same formatter. If
		// formatting throws ParseException, the field keeps its default column count.
		try {
			String maxString = formatter.valueToString(model.getMinimum());
			String minString = formatter.valueToString(model.getMaximum());
			ftf.setColumns(Math.max(maxString.length(), minString.length()));
		} catch (ParseException e) {
		}
	}
}
