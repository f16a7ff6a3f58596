package Viewer.Imaging.Dataset;

/**
 * When true, waitForMemory trims immediately instead of blocking until memory is freed.
 */
public interface ReclaimPolicy
{
	// TODO rename to canReclaim()
	boolean isReclaimable();
}
