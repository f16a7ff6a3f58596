/*
 * Two LoadQueues share the manager's comparator: one is capped at the default thread count, the
 * other is effectively unbounded at Integer.MAX_VALUE.
 */
package Viewer.Load;

import com.syrobex.viewer.dicomsearch.SeriesSearchSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class LoadQueues {

    private final LoadQueue     standardQueue;
    private final LoadQueue     unlimitedQueue;

    private final List          queues;
    final DatasetLoaderManager  settings;

    public LoadQueues(final DatasetLoaderManager manager) {
        this.settings = manager;

        this.standardQueue = new LoadQueue(settings.comparator, DatasetLoaderManager.defaultThreadCount());
        this.unlimitedQueue = new LoadQueue(settings.comparator, Integer.MAX_VALUE);

        List list = new ArrayList(2);
        list.add(standardQueue);
        list.add(unlimitedQueue);

        this.queues = Collections.unmodifiableList(list);
    }

    public LoadQueue queueFor(final Class c) {
        // isAssignableFrom is true when c is SeriesSearchSource or one of its supertypes, such as
        // Object.class. Those classes get the unbounded queue and all others get the standard one.
        if (c.isAssignableFrom(SeriesSearchSource.class)) {
            return unlimitedQueue;
        }

        return standardQueue;
    }

    public List getQueues() {
        return queues;
    }
}
