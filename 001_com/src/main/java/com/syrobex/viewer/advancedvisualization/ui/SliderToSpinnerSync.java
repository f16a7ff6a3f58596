/*
 * Copies the spinner's value onto the slider by dividing it by the step and rounding. With step
 * 0.1, a spinner value of 0.625 becomes slider position 6.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderToSpinnerSync implements ChangeListener {

    final Double step;
    final FilterControlPanel panel;

    SliderToSpinnerSync(FilterControlPanel panel, Double step) {
        super();
        this.panel = panel;
        this.step = step;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        Double value = (Double) panel.valueSpinner.getValue();
        int integerValue = new Long(Math.round(value.doubleValue() / step.doubleValue())).intValue();
        panel.slider.setValue(integerValue);
    }
}
