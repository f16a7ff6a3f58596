/*
 * Callback run on the Swing thread with the tracker's completion state.
 */
package Viewer.Load;

interface LoadCompletionListener
{
    void onComplete( boolean complete );
}
