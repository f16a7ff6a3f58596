/*
 * A JSlider that always installs a StackSliderUI built from the owning panel's marker provider,
 * including when the look and feel is updated.
 */
package Viewer.Gui.ViewingArea;

import javax.swing.JSlider;

class SliceSlider extends JSlider {

    final SliceScrollPanel panel;

    SliceSlider(SliceScrollPanel panel, int orientation, int min, int max, int startingValue) {
        super(orientation, min, max, startingValue);
        this.panel = panel;
        // JSlider's constructor calls updateUI() before the panel is set
        updateUI();
    }

    public void updateUI() {
        // Without this guard, the superclass call would dereference the still-null panel.
        if (panel == null) {
            return;
        }
        setUI(new StackSliderUI(panel.sliderStateProvider));
    }
}
