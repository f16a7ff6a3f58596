/*
 * Launch callback that forwards each finished launch to GeAwSettings.notifyRefresh, so the
 * feature's refresh listeners run.
 */
package MelvaVo;

class GeAwRefreshListener implements GeAwLaunchCallback {
    final GeAwSettings feature;

    GeAwRefreshListener(GeAwSettings feature) {
        this.feature = feature;
    }

    public void onLaunchFinished() {
        this.feature.notifyRefresh();
    }
}
