/*
 * Switches the owner's progress bar to determinate mode and shows the fraction as a whole percent,
 * truncating, so 0.427 gives 42.
 */
package MelvaVo;

class ProgressUpdater implements Runnable
{
    final double progress;
    final ProgressAdapter owner;
    
    ProgressUpdater(ProgressAdapter owner, double progress)
    {
        this.owner = owner;
        this.progress = progress;
    }
    
    public void run()
    {
        owner.owner.progressBar.setIndeterminate(false);
        owner.owner.progressBar.setValue((int)(progress * 100));
    }
}
