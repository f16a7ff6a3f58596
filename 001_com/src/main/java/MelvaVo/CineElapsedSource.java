/*
 * Exposes a player's measured average frame rate as a configurable display value, which returns
 * null and reports itself disabled whenever the player is not in the PLAY state.
 */
package MelvaVo;

import Viewer.Util.ConfigurableValue;

class CineElapsedSource implements ConfigurableValue {

    final CinePlayer player;

    CineElapsedSource(CinePlayer player) {
        this.player = player;
    }

    @Override
    public Object getValue() {
        if (!isEnabled()) {
            return null;
        }
        double d = player.getAverageRate();
        return new Double(d);
    }

    @Override
    public boolean isEnabled() {
        return player.isInState(PlaybackState.PLAY);
    }
}
