/*
 * Background task that prefetches the given set through the fetcher and returns null once
 * prefetching finishes.
 */
package Viewer.Layout;

import MelvaVo.DatasetInspectorManager;

import com.google.common.collect.Lists;

import java.util.Set;
import java.util.concurrent.Callable;

class FetchTask implements Callable {
    final DatasetInspectorManager fetcher;
    /**
     * Despite the name, the navigation state fills this with series links.
     */
    final Set studies;
    final TomosynthesisNavigationState state;

    FetchTask(TomosynthesisNavigationState state, DatasetInspectorManager fetcher, Set set) {
        this.state = state;
        this.fetcher = fetcher;
        this.studies = set;
    }

    public Void run() throws Exception {
        // Copied into a list because prefetch takes a list.
        this.fetcher.prefetch(Lists.newArrayList(this.studies));
        return null;
    }
    
    @Override
    public Object call() throws Exception {
        // call delegates to run, so any exception from prefetch reaches the executor.
        return run();
    }
}
