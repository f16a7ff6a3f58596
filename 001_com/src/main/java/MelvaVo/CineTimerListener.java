/*
 * Swing timer listener that forwards each firing to FrameDurationPoller.tick.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CineTimerListener implements ActionListener {
    final FrameDurationPoller player;

    CineTimerListener(FrameDurationPoller player) {
        super();
        this.player = player;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        player.tick();
    }
}
