/*
 * Base for named overlay text entries. Each instance registers itself with OverlayRegistry when
 * constructed, and subclasses supply the text for a given dataset and image. Descriptors order by
 * sort key and then by name; equals and hashCode use the same two fields, so ordering and hashing
 * agree. The point-text, active, mode-text and select hooks default to doing nothing, and
 * TextOverlayItem calls them while painting.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;

import java.awt.Point;

public abstract class OverlayDescriptor implements Comparable {
    private final String name;
    private final String sortKey;

    /**
     * Creates a descriptor whose sort key is derived from its name.
     */
    protected OverlayDescriptor(String name) {
        // The sort key is OverlayRegistry.humanizeName applied to the name.
        this(name, OverlayRegistry.humanizeName(name));
    }

    protected OverlayDescriptor(String name, String orderString) {
        this.name = name;
        this.sortKey = orderString;
        // Registration runs before any subclass constructor body, so the registry receives the
        // object while subclass fields are still unset.
        OverlayRegistry.register(this);
    }

    public abstract String getText(Overlay owner, ImageDataset displayedDataset, ImageId displayedImageId, ImageDataset dataset, ImageId imageId);

    /**
     * The internal name of this descriptor
     */
    public String getName() {
        return name;
    }

    /**
     * The key used to order descriptors
     */
    public String getSortKey() {
        return sortKey;
    }

    public String getTextAtPoint(Overlay overlay, Point point) {
        return null;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int compareTo(Object object) {
        // The cast makes comparison with a non-descriptor throw ClassCastException. When sort keys
        // are equal, the names decide the order.
        OverlayDescriptor other = (OverlayDescriptor) object;
        int c = sortKey.compareTo(other.sortKey);
        if (c == 0) {
            c = name.compareTo(other.name);
        }
        return c;
    }

    public boolean isActive(Overlay overlay) {
        return false;
    }

    public String getTextForMode(Overlay overlay, boolean hovered) {
        return null;
    }

    public void onSelect(Overlay overlay) {
        // OK to be overriden.
    }


    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((sortKey == null) ? 0 : sortKey.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        OverlayDescriptor other = (OverlayDescriptor) obj;
        if (sortKey == null) {
            if (other.sortKey != null)
                return false;
        } else if (!sortKey.equals(other.sortKey))
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        return true;
    }

}
