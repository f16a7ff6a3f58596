/*
 * Forwards each playback state change from the cine player to PlayControlPanel.updatePlayState,
 * together with the three actions fixed at construction, so those actions track the current state.
 */
package MelvaVo;

import javax.swing.Action;

final class ActionGroupHandler extends CinePlaybackAdapter {

    final Action firstAction, secondAction, thirdAction;

    ActionGroupHandler(Action firstAction, Action secondAction, Action thirdAction) {
        this.firstAction = firstAction;
        this.secondAction = secondAction;
        this.thirdAction = thirdAction;
    }

    @Override
    public void onStateChanged(PlaybackState newPlaybackState) {
        PlayControlPanel.updatePlayState(newPlaybackState, firstAction, secondAction, thirdAction);
    }
}
