/*
 * Configurable source listing items for a slice viewport, shaped like ItemProvider.
 */
package Viewer.Imaging.SliceDisplay;

import java.util.List;

public interface ListItemProvider extends MapConfigurable
{
	List listItems(SliceViewport viewport);
}
