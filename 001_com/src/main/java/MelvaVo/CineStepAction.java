/*
 * Adapts a timer tick callback into one playback step on its player.
 */
package MelvaVo;

class CineStepAction implements CineTickCallback {

    final CinePlayer player;

    CineStepAction(CinePlayer player) {
        this.player = player;
    }

    @Override
    public void onTick() {
        player.stepFrame();
    }
}
