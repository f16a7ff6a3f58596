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
        // Tells the slice display loader that this view lost focus.
        this.imageView.getSliceDisplay().getLoader().notifyFocusLost(this.imageView);
    }
}
