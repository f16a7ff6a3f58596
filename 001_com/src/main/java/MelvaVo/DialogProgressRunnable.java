/*
 * Event-thread task that makes the status window redraw its retrieval progress.
 */
package MelvaVo;

class DialogProgressRunnable implements Runnable
{
    final RetrieveStatusFrame dialog;

    DialogProgressRunnable(RetrieveStatusFrame dialog) { this.dialog = dialog; }

    public void run()
    {
        dialog.refreshProgress();
    }
}
