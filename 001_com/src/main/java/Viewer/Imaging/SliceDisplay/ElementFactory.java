/*
 * Creates an overlay item from one indexed element of a display item.
 */
package Viewer.Imaging.SliceDisplay;

import java.util.List;

interface ElementFactory {
    OverlayItem create(SliceDisplayItem item, List elements, int index);
}
