/*
 * Answers a slice display's render requests by queuing a repaint task on the AWT event thread, so
 * the rendering happens there.
 */
package MelvaVo;

import Viewer.Imaging.SliceDisplay.RenderRequestHandler;

import java.awt.EventQueue;

class RepaintScheduler implements RenderRequestHandler {
    final ThumbnailBuilder owner;

    RepaintScheduler(ThumbnailBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void requestRender() {
        EventQueue.invokeLater(new RepaintTask(this));
    }
}
