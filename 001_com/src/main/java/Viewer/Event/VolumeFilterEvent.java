/*
 * Event from an ImageView that names a volume render filter type; getImageView casts the source
 * back and the filter type is stored unchecked, so it may be null.
 */
package Viewer.Event;

import Viewer.Gui.ViewingArea.ImageView;

import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

import java.util.EventObject;

public class VolumeFilterEvent extends EventObject
{
    private final FilterType filterType;

    public VolumeFilterEvent(ImageView imageView, FilterType filterType)
    {
        super(imageView);
        this.filterType = filterType;
    }

    public ImageView getImageView()
    {
        return (ImageView) getSource();
    }

    public FilterType getFilterType()
    {
        return filterType;
    }
}
