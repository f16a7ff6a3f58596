package Viewer.Imaging.Dataset;

/**
 * A provider of a memory quantity as an abstract threshold/limit etc.
 */
interface MemorySizeProvider
{
	/**
	 * Returns the quantity this provider stands for, used as a memory limit or threshold.
	 */
	long getSize();
}
