/*
 * Anything that can hand out an ItemProvider to its callers.
 */
package Viewer.Imaging.SliceDisplay;

public interface ItemProviderSource
{
	ItemProvider getItemProvider();
}
