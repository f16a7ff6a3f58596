/*
 * Builds a small black panel with a threshold spinner, a filter combo, a threshold slider and a
 * close button, and wires each control to listener objects. The slider works in whole steps of
 * STEP, so slider position times STEP gives the threshold. Showing the panel registers a
 * toolkit-wide event listener that hides it on presses elsewhere. Hiding it, by the close button
 * or by that listener, removes the registration again.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.guiutilities.tab.CloseableTabHeader.CloseTabButton;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;

public class FilterControlPanel extends JPanel {

    public static final double STEP = 0.1;

    final JSpinner valueSpinner;
    private final JComboBox filterCombo;
    final JSlider slider;
    private final CloseTabButton closeButton;
    /**
     * Created once, so the identical instance is added and removed in setVisible; removal only
     * works with the same object.
     */
    private final AWTEventListener outsideClickListener = createOutsideClickListener();

    public FilterControlPanel(FilterProvider filterProvider, FilterListener filterListener, double threshold,
            FilterType filter) {
        super(new GridBagLayout());
        Double initialThreshold = threshold;
        Double step = STEP;
        valueSpinner = ControlFactory.createSpinner(initialThreshold.doubleValue(), step.doubleValue());
        filterCombo = ControlFactory.createComboBox(filter, filterProvider.getFilterTypes(), ControlFactory
                .createFilterLabelFormatter());
        filterCombo.setFocusable(false);
        // The division truncates: a threshold of 0.625 with step 0.1 gives slider position 6, and
        // the upper bound is 500 at that step.
        int initialSliderValue = (int) (initialThreshold / step);
        int maxSliderValue = (int) (50.0 / step);
        slider = new JSlider(0, 0, maxSliderValue, initialSliderValue);
        slider.setOpaque(false);
        closeButton = new CloseTabButton();
        closeButton.setToolTipText("Close");
        filterCombo.addItemListener(new FilterComboListener(this, filterListener));
        // Spinner edits move the slider, and the slider listener below writes the stepped value
        // back into the spinner and reports it. Spinner edits therefore reach the filter listener
        // only through a slider change.
        valueSpinner.addChangeListener(new SliderToSpinnerSync(this, step));
        slider.addChangeListener(new SpinnerToSliderSync(this, step, filterListener));
        CloseButtonListener closeButtonListener = new CloseButtonListener(this);
        closeButton.addActionListener(closeButtonListener);
        GridBagBuilder builder = new GridBagBuilder().setInsets(2, 0, 2, 5);
        add(valueSpinner, builder.getConstraints());
        add(filterCombo, builder.getConstraints());
        add(slider, builder.getConstraints());
        add(closeButton, builder.getConstraints());
        setBackground(Color.BLACK);
        setSize(getPreferredSize());

    }

    public Double getSpinnerValue() {
        return (Double) valueSpinner.getValue();
    }

    public FilterType getFilterType() {
        return (FilterType) filterCombo.getSelectedItem();
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            Toolkit.getDefaultToolkit().addAWTEventListener(outsideClickListener, 24);
        } else {
            Toolkit.getDefaultToolkit().removeAWTEventListener(outsideClickListener);
        }
        super.setVisible(visible);
    }

    final void hidePanel() {
        setVisible(false);
    }

    private AWTEventListener createOutsideClickListener() {
        return new OutsideClickListener(this);
    }
}
