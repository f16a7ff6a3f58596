/*
 * Chooses which queued read task the work queue runs next by giving each task a score and taking
 * the highest. The scoring pass also remembers, through a weak reference, the latest task found to
 * share the serializer's current reader. When no task scores above the lowest level, the queue
 * stays with that remembered task as long as it is still in the list. The weak reference does not
 * keep a finished task alive.
 */
package Viewer.Imaging.Dataset;

import DataStructures.WorkQueueSelectStrategy;

import MelvaVo.SeriesImageKey;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Picks the next task to run: tasks with pending work first, then tasks of the serializer's current reader, falling back to the
 * last task seen for that reader.
 */
class ActiveTaskSelectStrategy implements WorkQueueSelectStrategy {

    private static final int RANK_COMPLETE = 1;
    private static final int RANK_ACTIVE = 0;
    private static final int RANK_OTHER = -1;

    private WeakReference lastActiveTask;
    final ImageReaderSerializer ism;

    ActiveTaskSelectStrategy(final ImageReaderSerializer ism) {
        this.ism = ism;
        lastActiveTask = new WeakReference<ImageReadTask>(null);
    }

    /**
     * Scores 1 when the task has pending work, 0 when its reader equals the serializer's reader,
     * and -1 otherwise. A score of 0 also overwrites the remembered task, so a task that scores 1
     * on this pass is not remembered by it.
     */
    private int rankTask(final ImageReadTask task) {
        if (task.hasPendingInList()) {
            return RANK_COMPLETE;
        }

        final SeriesImageKey reader = task.getReader();
        if (reader != null && reader.equals(ism.getReader())) {
            lastActiveTask = new WeakReference<ImageReadTask>(task);
            return RANK_ACTIVE;
        }
        return RANK_OTHER;
    }

    @Override
    public int getWorkIndex(final List workTasks) {
        // Needs a non-empty list, since the first task seeds the best score. A later task wins
        // only with a strictly higher score, so the earliest of equal scores is kept; for example,
        // scores -1, 0, 1, 1 give index 2.
        int execIndex = 0;
        int execRank = rankTask((ImageReadTask) workTasks.get(0));
        for (int i = 1; i < workTasks.size(); ++i) {
            final int rank = rankTask((ImageReadTask) workTasks.get(i));
            if (execRank < rank) {
                execIndex = i;
                execRank = rank;
            }
        }
        // Every task scored -1, so the remembered task's position is used if it is still in the
        // list; otherwise index 0 is returned.
        if (execRank < 0) {
            final int lastActiveTaskIndex = workTasks.indexOf(lastActiveTask.get());
            if (lastActiveTaskIndex != -1) {
                return lastActiveTaskIndex;
            }
        }
        return execIndex;
    }

}
