package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;

import java.util.Collections;
import java.util.List;

/**
 * Allocates {@link Cursor3DLayer cursor layers} for various 2D image views.
 */
final class Cursor3DViewProvider implements ImageViewLister {

    final ViewingFrame window;

    Cursor3DViewProvider(ViewingFrame c) {
        this.window = c;
    }

    /**
     * Allocates a {@link Cursor3DLayer cursor layer} for the given view and returns a
     * singleton list containing it.
     *
     * @param view the view to allocate a cursor layer for
     * @return a singleton list containing a {@link Cursor3DLayer cursor layer}, or an empty list
     * if the frame's session is not enabled.
     */
    @Override
    public List listImages(ImageView view) {
        // A disabled session gets no cursor layer at all.
        if (!window.getStackingSession().is3DCursorEnabled()) {
            return Collections.emptyList();
        }
        ImageView mainView = ImageView.getOwningView(view);
        // A fresh layer is made on every call, tied to both the view and its owning view.
        return Collections.singletonList(new Cursor3DLayer(view, mainView));
    }
}
