/*
 * Timer task that calls refresh on the OfflineStudyRetriever it was built with each time it runs.
 */
package MelvaVo;

import java.util.TimerTask;

class DelegatingTimerTask extends TimerTask {
    final OfflineStudyRetriever owner;

    DelegatingTimerTask(OfflineStudyRetriever owner_) {
        super();
        owner = owner_;
    }

    @Override
    public void run() {
        owner.refresh();
    }
}
