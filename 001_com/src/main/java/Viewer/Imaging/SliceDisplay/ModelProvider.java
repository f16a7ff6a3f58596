/*
 * Adapts a ViewerStack to FrameSource, returning its sorted images as the frame.
 */
package Viewer.Imaging.SliceDisplay;

final class ModelProvider implements FrameSource {

    final ViewerStack model;

    ModelProvider(final ViewerStack theModel) {
        model = theModel;
    }

    @Override
    public ImageStack getFrame() {
        return this.model.getSortedImages();
    }

}
