/*
 * Keeps the slider in step with its image view. On an event whose source is that view, and while
 * its slice display is active, it syncs the slider maximum and labels, then moves the slider to
 * the display's current index.
 */
package Viewer.Gui.ViewingArea;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

class ViewChangedListener implements EventListener {

    final SliceScrollPanel panel;

    ViewChangedListener(SliceScrollPanel panel) {
        this.panel = panel;
    }

    public void eventReceived(EventObject evt) {
        // Events from other image views are ignored, so each panel reacts only to its own view.
        if (evt.getSource() != panel.imageView) {
            return;
        }
        if (!panel.imageView.getSliceDisplay().isSliceDisplayActive()) {
            return;
        }
        // The maximum is synced first, so the index set below fits the current slider range.
        panel.syncSliderMaximum();
        int currentValue = panel.imageView.getSliceDisplayModel().getIndex();
        if (currentValue != panel.slider.getValue()) {
            panel.slider.setValue(currentValue);
        }
    }
}
