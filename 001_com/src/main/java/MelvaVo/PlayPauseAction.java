/*
 * Toggle action: when playing it stops the model; in any other state it turns looping on and
 * starts playback.
 */
package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

final class PlayPauseAction extends AbstractAction {
	PlayPauseAction(String title, Icon icon, CinePlaybackModel model) {
		super(title, icon);
		this.model = model;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if(model.isInState(PlaybackState.PLAY)) {
			model.setState(PlaybackState.STOP);
		} else {
			// Looping is enabled before the switch to PLAY, so playback starts already looping.
			model.setLooping(true);
			model.setState(PlaybackState.PLAY);				
		}
	}

	final CinePlaybackModel model;
}
