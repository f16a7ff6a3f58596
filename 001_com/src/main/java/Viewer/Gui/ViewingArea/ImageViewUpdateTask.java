/*
 * Runnable that refreshes an image view's border when it runs.
 */
package Viewer.Gui.ViewingArea;

class ImageViewUpdateTask implements Runnable {
    final ImageView imageView;

    ImageViewUpdateTask(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void run() {
        this.imageView.updateBorder();
    }
}
