/*
 * Queued refresh step that runs refreshViews only when no newer task has replaced it since
 * scheduling.
 */
package MelvaVo;

class DeferredRefreshTask implements Runnable {

    final CineSyncController owner;

    DeferredRefreshTask(CineSyncController controller) {
        owner = controller;
    }

    @Override
    public void run() {
        if (this == owner.refreshTask) {
            owner.refreshViews();
        }
    }

}
