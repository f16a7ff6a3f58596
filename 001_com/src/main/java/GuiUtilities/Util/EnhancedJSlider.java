/*
 * A slider that jumps to the clicked track position. It installs the custom Metal UI, whose track
 * geometry SliderMouseListener uses to turn a press into a value.
 */
package GuiUtilities.Util;

import java.awt.event.MouseListener;

import javax.swing.JSlider;

public class EnhancedJSlider extends JSlider {

    public EnhancedJSlider(int minimum, int maximum) {
        super(minimum, maximum);
        addMouseListener(createSliderMouseListener());
        setUI(new CustomMetalSliderUI());
    }

    private MouseListener createSliderMouseListener() {
        return new SliderMouseListener(this);
    }
}
