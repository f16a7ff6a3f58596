package Viewer.Gui.ViewingArea;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ImageViewFocusListener extends FocusAdapter {
    final ImageView imageView;

    ImageViewFocusListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void focusLost(FocusEvent e) {
        // Re-schedules this view's images with the series loader, at the priority focus now gives.
        this.imageView.attachMediator();
    }
}
