/*
 * Runs on the Swing event thread when an annotation's reset timer fires: it clears the owner's
 * resetTask, then has a non-null callback update the owner's label.
 */
package MelvaVo;

class LabelOffsetResetRunnable implements Runnable
{
    final LabelOffsetResetTask task;
    
    LabelOffsetResetRunnable(final LabelOffsetResetTask task) {
        super();
        this.task = task;
    }
    
    @Override
    public void run() {
        // Cleared before the callback so the owner no longer counts as animating when its label is
        // updated.
        task.owner.resetTask = null;
        if (task.owner.callback != null) {
            task.owner.callback.updateLabel(task.owner.getLabel());
        }
    }
}
