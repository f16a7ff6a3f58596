package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;

/**
 * Installs a key listener for a text annotation on an image view and restores the previous state when removed.
 */
public class KeyListenerInstaller {


    private TextAnnotation annotation;
    // The view that the key listener has been added to
    private ImageView currentView = null;

    // The state of the view before this listener was added, restored on detach
    private KeyHandler previousState = null;

    /**
     * Creates an installer whose listener edits the given annotation.
     */
    public KeyListenerInstaller(TextAnnotation annotation) {
        this.annotation = annotation;
    }

    /**
     * Calling this again before detach overwrites currentView and previousState, so the first
     * saved state is lost.
     */
    public void attachToView(ImageView view) {
        currentView = view;

        // The state saved here is what detachFromView restores through setKeyHandler.
        previousState = view.getImageCollection();
        view.setKeyListener(
                new ImageKeyAdapter(view.getSliceDisplay().getMeasurementTool(),
                        annotation));
    }

    /**
     * Call this method to remove the annotation listener and restore the previous listener
     */
    public void detachFromView() {
        // Detaching before any attach does nothing; currentView is not cleared, so detaching twice
        // restores the same state again.
        if (currentView != null ) {
            currentView.setKeyListener(previousState);

            // repaint view will only repaint if its safe to do so
            ImageKeyAdapter.repaintView(currentView, annotation);
        }
    }



}
