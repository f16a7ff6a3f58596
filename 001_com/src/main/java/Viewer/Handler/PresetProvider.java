/*
 * Supplies the preset list for one image to a PresetCycler.
 */
package Viewer.Handler;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.ImageId;

interface PresetProvider {

    ImmutableList getPresets(ImageId currentImageId);

}
