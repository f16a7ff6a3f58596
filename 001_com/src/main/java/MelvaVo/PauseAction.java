/*
 * Swing action that sets the player's state to STOP. PlayControlPanel creates it disabled and
 * enables it when the state is PLAY.
 */
package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

final class PauseAction extends AbstractAction
{
    final CinePlaybackModel player;
    
    PauseAction(final String s, final Icon icon, final CinePlaybackModel player) {
        super(s, icon);
        this.player = player;
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        this.player.setState(PlaybackState.STOP);
    }
}
