package Viewer.Imaging.SliceDisplay;

/**
 * Provides access to an image stack.
 * @see DatasetProvider
 * @see ModelProvider
 */
public interface FrameSource {
    /** Returns the stack of images. */
    ImageStack getFrame();
}
