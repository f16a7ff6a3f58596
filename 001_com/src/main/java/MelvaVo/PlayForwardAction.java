/*
 * Swing action that starts forward playback. It turns looping on first and then sets the player's
 * state to PLAY, so looping is already set when the PLAY state is applied.
 */
package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

final class PlayForwardAction extends AbstractAction
{
    final CinePlaybackModel player;
    
    PlayForwardAction(final String s, final Icon icon, final CinePlaybackModel player) {
        super(s, icon);
        this.player = player;
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        this.player.setLooping(true);
        this.player.setState(PlaybackState.PLAY);
    }
}
