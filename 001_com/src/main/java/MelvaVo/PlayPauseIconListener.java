/*
 * Swaps the action's icon on state changes: PLAY shows the pause icon, STOP shows the play icon,
 * and other states leave it unchanged.
 */
package MelvaVo;

import javax.swing.Action;

final class PlayPauseIconListener extends CinePlaybackAdapter {
	final Action action;

	PlayPauseIconListener(Action action) {
		this.action = action;
	}

	@Override
	public void onStateChanged(PlaybackState state) {
	    if(state == PlaybackState.PLAY) {
	    	action.putValue(Action.SMALL_ICON, PlayPausePanelFactory.pauseIcon);
	    } else if(state == PlaybackState.STOP) {
	    	action.putValue(Action.SMALL_ICON, PlayPausePanelFactory.playIcon);	    	
	    }
	}
}
