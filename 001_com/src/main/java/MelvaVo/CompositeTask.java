/*
 * Runs two callables one after the other and returns both results as a Pair. First it calls finish
 * on the shared reporter, sets its status text to the title and sets its progress to 10.
 */
package MelvaVo;

import DataStructures.Pair;

import java.util.concurrent.Callable;

class CompositeTask extends TaskCallableBase {

    private final Callable first;
    private final Callable second;
    private final String title;
    final ProgressTaskExecutor owner;

    public CompositeTask(ProgressTaskExecutor owner, Callable one, Callable two, ProgressTrackerProvider aProvider, String aTitle) {
        this.owner = owner;
        this.first = one;
        this.second = two;
        this.title = aTitle;
        this.setContext(aProvider);
    }

    @Override
    public Object call() throws Exception {
        this.getReporter().finish();
        this.getReporter().setStatusText(this.title);
        this.getReporter().setProgress(10);
        Object oneResult = this.first.call();
        // Reached only if the first call returns normally; an exception from the first call means
        // the second never runs.
        Object twoResult = this.second.call();
        return new Pair(oneResult, twoResult);
    }
}
