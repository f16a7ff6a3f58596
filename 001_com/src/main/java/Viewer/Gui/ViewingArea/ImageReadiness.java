/*
 * Reports whether image readiness checking is on and whether a given image id is loaded.
 */
package Viewer.Gui.ViewingArea;

import com.syrobex.lib.imaging.ImageId;

public interface ImageReadiness {

    boolean isEnabled();
    boolean isLoaded(ImageId id);
}
