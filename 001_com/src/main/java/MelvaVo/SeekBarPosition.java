/*
 * Player listener that moves the seek-bar model to each new frame.
 */
package MelvaVo;

import javax.swing.BoundedRangeModel;

final class SeekBarPosition extends CinePlaybackAdapter
{
    final BoundedRangeModel model;
    
    SeekBarPosition(final BoundedRangeModel model) {
        super();
        this.model = model;
    }
    
    @Override
    public void onFrameChanged(final int n) {
        // The check skips setValue when the bar already shows the frame, as it does after a change
        // that came from the bar.
        if (n != this.model.getValue()) {
            this.model.setValue(n);
        }
    }
}
