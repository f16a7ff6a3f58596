package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ImageViewListener;

class ViewImageListener implements ImageViewListener
{
    final CineController controller;
    
    ViewImageListener(final CineController controller) {
        super();
        this.controller = controller;
    }
    
    /**
     * Passes the frame time to the player only when the view renders an image. The event is
     * ignored while no player is set.
     */
    @Override
    public void onFrameChanged(final ImageView imageView, final long time) {
        if (this.controller.listener == null) {
            return;
        }
        if (imageView.isRenderReady()) {
            this.controller.listener.setFrameDuration(time);
        }
    }
    
    @Override
    public void onViewChanged(final ImageView imageView) {
    }
}
