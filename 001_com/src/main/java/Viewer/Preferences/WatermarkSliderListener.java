/*
 * Handles one watermark slider. It keeps the low watermark at or below the high one by moving the
 * partner slider, stores the value as a fraction on the pane and shows it in bytes.
 */
package Viewer.Preferences;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class implements the listener for watermark sliders.
 */
class WatermarkSliderListener implements ChangeListener
{

    final JSlider slider;

    final boolean isHighWatermark;

    final JSlider otherSlider;

    final JLabel valueLabel;

    final LocalStoragePreferencePane pane;

    WatermarkSliderListener(LocalStoragePreferencePane pane, JSlider slider, boolean isHighWatermark,
            JSlider otherSlider, JLabel valueLabel)
    {
        this.pane = pane;

        this.slider = slider;
        this.isHighWatermark = isHighWatermark;
        this.otherSlider = otherSlider;
        this.valueLabel = valueLabel;
    }

    public void stateChanged(ChangeEvent changeEvent)
    {
        int wmValue = slider.getValue();
        // High slider below the low slider, or low slider at or above the high slider, pulls the
        // partner to this value. For example, moving the high slider to 40 while low sits at 60
        // sets low to 40.
        if (isHighWatermark == (wmValue < otherSlider.getValue()))
        {
            otherSlider.setValue(wmValue);
        }
        // Slider positions 0 to 100 become fractions, so 75 is stored as 0.75.
        double watermark = wmValue / 100.0;
        if (isHighWatermark)
        {
            pane.highWatermark = watermark;
        }
        else
        {
            pane.lowWatermark = watermark;
        }
        valueLabel.setText(pane.formatByteSize(watermark));
    }

}
