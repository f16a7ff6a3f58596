/*
 * Sends seek-bar changes to the player: each change event sets the player's frame index to the
 * model's current value. SeekBarPosition updates the same model in the opposite direction.
 */
package MelvaVo;

import javax.swing.BoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SeekBarChangeListener implements ChangeListener
{
    final CinePlaybackModel player;
    final BoundedRangeModel model;
    
    SeekBarChangeListener(final CinePlaybackModel player, final BoundedRangeModel model) {
        super();
        this.player = player;
        this.model = model;
    }
    
    @Override
    public void stateChanged(final ChangeEvent changeEvent) {
        this.player.setFrameIndex(this.model.getValue());
    }
}
