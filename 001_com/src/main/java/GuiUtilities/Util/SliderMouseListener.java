/*
 * Moves an enabled slider straight to the value under a press inside its track, scaling the click
 * offset along the track to the slider's value range.
 */
package GuiUtilities.Util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SliderMouseListener extends MouseAdapter {

    final EnhancedJSlider slider;

    SliderMouseListener(EnhancedJSlider slider) {
        this.slider = slider;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (!slider.isEnabled()) {
            return;
        }

        if (!(slider.getUI() instanceof CustomMetalSliderUI)) {
            return;
        }

        CustomMetalSliderUI ui = (CustomMetalSliderUI) slider.getUI();
        if (!ui.getTrackRectangle().contains(e.getPoint())) {
            return;
        }

        int sliderTrackLength = ui.getTrackLength();
        int trackOffset = ui.getTrackRectangle().x;
        int sliderValueRange = slider.getMaximum() - slider.getMinimum();

        // Example: a track starting at x 10 with length 200, a range of 0 to 100 and a press at x
        // 60 give a factor of 0.25 and a value of 25. The int cast truncates fractions.
        double factorValue = ((double) (e.getX() - trackOffset) / (double) sliderTrackLength);
        slider.setValue((int) (factorValue * sliderValueRange + slider.getMinimum()));
    }
}
