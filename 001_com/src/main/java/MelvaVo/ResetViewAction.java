package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * An action that turns off looping on a CinePlaybackModel and sets its state to play.
 */
final class ResetViewAction extends AbstractAction {

    final CinePlaybackModel owner;

    ResetViewAction(final String arg0, Icon icon, final CinePlaybackModel owner) {
        super(arg0, icon);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        // Looping is turned off before play starts, so playback does not begin in loop mode.
        owner.setLooping(false);
        owner.setState(PlaybackState.PLAY);
    }
}
