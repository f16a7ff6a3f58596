/*
 * On each slider change, multiplies the slider position by the step, writes the result into the
 * spinner and reports it as the threshold. Position 6 with step 0.1 gives about 0.6.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SpinnerToSliderSync implements ChangeListener {

    final Double step;
    final FilterListener listener;
    final FilterControlPanel panel;

    SpinnerToSliderSync(FilterControlPanel panel, Double step, FilterListener listener) {
        super();
        this.panel = panel;
        this.step = step;
        this.listener = listener;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        double value = panel.slider.getValue() * step;
        panel.valueSpinner.setValue(value);
        listener.setThreshold(value);
    }
}
