/*
 * Builds the black play-control strip of three icon buttons (backward, pause, forward), each bound
 * to an action on the player. Enabled states follow the playback state. updatePlayState runs once
 * at build time with the player's current state, and an ActionGroupHandler registered on the
 * player receives the same three actions for later changes.
 */
package MelvaVo;

import java.awt.Color;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JPanel;

public class PlayControlPanel
{
    private static final Icon playForwardIcon;
    private static final Icon playBackwardIcon;
    private static final Icon pauseIcon;
    
    public static JPanel createPanel(final CinePlaybackModel cinePlayer) {
        final PauseAction pauseAction = new PauseAction(null, PlayControlPanel.pauseIcon, cinePlayer);
        // Pause starts disabled; updatePlayState enables it only for PLAY.
        pauseAction.setEnabled(false);
        final PlayForwardAction playForwardAction = new PlayForwardAction(null, PlayControlPanel.playForwardIcon, cinePlayer);
        final ResetViewAction resetViewAction = new ResetViewAction(null, PlayControlPanel.playBackwardIcon, cinePlayer);
        cinePlayer.addListener(createSelectionState(playForwardAction, resetViewAction, pauseAction));
        updatePlayState(cinePlayer.getState(), playForwardAction, resetViewAction, pauseAction);
        final JPanel panel = new JPanel();
        panel.setBackground(Color.BLACK);
        panel.add(new IconButton(resetViewAction));
        panel.add(new IconButton(pauseAction));
        panel.add(new IconButton(playForwardAction));
        return panel;
    }
    
    private static CinePlaybackListener createSelectionState(final Action action, final Action action2, final Action action3) {
        return new ActionGroupHandler(action, action2, action3);
    }
    
    /**
     * The arguments are forward, backward and pause, in that order. PLAY enables only pause and
     * leaves the other two as they are. STOP enables both play actions and disables pause. Any
     * other state changes nothing.
     */
    static void updatePlayState(final PlaybackState playbackState, final Action action, final Action action2, final Action action3) {
        if (playbackState == PlaybackState.PLAY) {
            action3.setEnabled(true);
        }
        else if (playbackState == PlaybackState.STOP) {
            action.setEnabled(true);
            action2.setEnabled(true);
            action3.setEnabled(false);
        }
    }
    
    static {
        // All three icons are loaded once at class initialisation, without scaling.
        playForwardIcon = ViewerIconLoader.loadIcon("media-play-forward.png");
        playBackwardIcon = ViewerIconLoader.loadIcon("media-play-backward.png");
        pauseIcon = ViewerIconLoader.loadIcon("media-pause.png");
    }
}
