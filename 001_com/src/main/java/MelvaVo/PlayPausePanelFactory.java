/*
 * Builds a black panel holding one flat button bound to a play/pause action. A listener is
 * registered on the player so the icon follows playback state.
 */
package MelvaVo;

import java.awt.Color;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JPanel;

public class PlayPausePanelFactory {
	
	/**
	 * Loaded once when the class loads and shared by every panel and by PlayPauseIconListener.
	 */
	static final Icon playIcon = IconLoader.loadIcon("media-play-forward.png");
	static final Icon pauseIcon = IconLoader.loadIcon("media-pause.png");

	public static JPanel createPlayPausePanel(final CinePlaybackModel player) {
		final PlayPauseAction action = new PlayPauseAction(
				null,
				playIcon,
				player);

		// Without this listener the button would keep the play icon after playback starts.
		player.addListener(createIconUpdater(action));

		final JPanel panel = new JPanel();
		panel.setBackground(Color.BLACK);
		panel.add(new IconButton(action));
		return panel;
	}

	private static CinePlaybackListener createIconUpdater(final Action action) {
		return new PlayPauseIconListener(action);		
	}
}
