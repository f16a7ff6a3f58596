/*
 * Wraps one rectangular pixel copy as a Runnable so it can be handed to a thread or executor. run
 * copies copyWidth by copyHeight pixels from the source at (sourceX, sourceY) to the target at
 * (targetX, targetY).
 */
package Viewer.Imaging.Dataset;

class PixelCopyTask implements Runnable
{
    final int sourceX;
    final int sourceY;
    final PixelStorage target;
    final int targetX;
    final int targetY;
    final int copyWidth;
    final int copyHeight;
    final PixelArray source;

    PixelCopyTask( PixelArray source, int sourceX, int sourceY, PixelStorage target, int targetX, int targetY,
            int copyWidth, int copyHeight )
    {
        this.source = source;
        this.sourceX = sourceX;
        this.sourceY = sourceY;
        this.target = target;
        this.targetX = targetX;
        this.targetY = targetY;
        this.copyWidth = copyWidth;
        this.copyHeight = copyHeight;
    }

    @Override
    public void run()
    {
        // The target must be a PixelArray when this runs, or the cast throws ClassCastException.
        this.source.nativeCopyPixels( sourceX, sourceY, (PixelArray)target, targetX, targetY, copyWidth, copyHeight );
    }
}
