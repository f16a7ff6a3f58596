/*
 * Maps an ImageGrid to its ImageId, for comparing grids by id and listing sorted ids; any other
 * input fails the cast.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.transform.ImageGrid;

import org.apache.commons.collections.Transformer;

final class ImageIdTransformer implements Transformer {

    @Override
    public Object transform(Object input) {
        return ((ImageGrid) input).getImageId();
    }
}
