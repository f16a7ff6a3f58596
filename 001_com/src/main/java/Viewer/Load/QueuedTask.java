package Viewer.Load;

/**
 * A call waiting in, or running from, a ThrottledTaskQueue, with the listener for its result. Two
 * tasks with the same tag are the same task, so a tagged call is queued only once; untagged tasks
 * are the same only for the same call.
 */
final class QueuedTask {

    final Object mAsychronousCallable;
    final Object mAsychronousListener;
    final Object tag;

    QueuedTask(Object callable, Object listener, Object tag) {
        mAsychronousCallable = callable;
        mAsychronousListener = listener;
        this.tag = tag;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof QueuedTask)) {
            return false;
        }
        QueuedTask task = (QueuedTask) other;
        return tag != null ? tag.equals(task.tag) : task.tag == null && mAsychronousCallable == task.mAsychronousCallable;
    }

    @Override
    public int hashCode() {
        return tag != null ? tag.hashCode() : System.identityHashCode(mAsychronousCallable);
    }

    @Override
    public String toString() {
        return "QueuedTask[" + (tag != null ? tag : mAsychronousCallable) + "]";
    }
}
