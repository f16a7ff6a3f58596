package Viewer.Imaging.Dataset;

/**
 * <p>Implements a memory meter that does nothing (returns 0).</p>
 */

final class NullMemoryMeter implements ByteSizeProvider
{
    /**
     * Reports zero bytes for every call.
     */
    NullMemoryMeter()
    {
    }

    @Override
    public long getSize()
    {
        return 0L;
    }
}
