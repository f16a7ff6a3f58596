/*
 * Swing action that, when triggered, sets the given player's loop mode to LOOP. Its text and icon
 * are passed straight through to AbstractAction.
 */
package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

final class BounceModeAction extends AbstractAction
{
    final CinePlaybackModel player;
    
    BounceModeAction(final String s, final Icon icon, final CinePlaybackModel player) {
        super(s, icon);
        this.player = player;
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        this.player.setLoopMode(LoopMode.LOOP);
    }
}
