/*
 * Configurable source that lists the items shown in a given slice viewport.
 */
package Viewer.Imaging.SliceDisplay;

import java.util.List;

public interface ItemProvider extends MapConfigurable
{
	List listItems(SliceViewport viewport);
}
