package Viewer.Gui.ViewingArea;

/**
 * An interface to allow listeners to be attached to an ImageView
 */
public interface ImageViewListener {
    public void onFrameChanged(ImageView view, long frame);

    public void onViewChanged(ImageView imageView);
}
