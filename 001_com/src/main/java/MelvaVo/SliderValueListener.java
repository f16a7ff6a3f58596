/*
 * Pushes slider changes to the player: each change reads the model value, maps that index to a
 * frame rate and sets the rate on the cine playback model.
 */
package MelvaVo;

import javax.swing.BoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SliderValueListener implements ChangeListener {

    final FrameRateMapper mapper;
    final BoundedRangeModel model;
    final CinePlaybackModel owner;

    SliderValueListener(FrameRateMapper mapper, BoundedRangeModel model, CinePlaybackModel owner) {
        this.mapper = mapper;
        this.model = model;
        this.owner = owner;
    }

    public void stateChanged(ChangeEvent evt) {
        double frameRate = mapper.indexToFrameRate(model.getValue());
        owner.setRate(frameRate);
    }
}
