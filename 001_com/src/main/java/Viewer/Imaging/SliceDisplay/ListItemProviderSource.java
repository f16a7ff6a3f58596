/*
 * Anything that can hand out a ListItemProvider to its callers.
 */
package Viewer.Imaging.SliceDisplay;

public interface ListItemProviderSource
{
	ListItemProvider getListProvider();
}
