/*
 * Bridges render requests from the slice display to a Swing repaint of the image view.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Imaging.SliceDisplay.RenderRequestHandler;

class ImageViewRepaintListener implements RenderRequestHandler {
    final ImageView imageView;

    ImageViewRepaintListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void requestRender() {
        this.imageView.repaint();
    }
}
