package MelvaVo;

/**
 * Forwards launch completion to the feature's refresh listeners.
 */
class GeAwRefreshListener implements GeAwLaunchCallback {
    final GeAwFeature2 feature;

    GeAwRefreshListener(GeAwFeature2 feature) {
        this.feature = feature;
    }

    public void onLaunchFinished() {
        this.feature.notifyRefresh();
    }
}
