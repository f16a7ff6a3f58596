/*
 * Builds VOI LUT transforms for a key image series from the display parameters stored with each
 * key image: its window level and its colour map's pixel mapping function, with the optional
 * argument left absent.
 */
package MelvaVo;

import Viewer.KeyImage.KeyImageSeries;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.PixelDisplayValueMappingFunction;
import com.syrobex.lib.rendering.VoiLutTransform;

final class KeyImageVoiLutProvider
        implements VoiLutProvider
{
    final KeyImageSeries keyImage;

    KeyImageVoiLutProvider( KeyImageSeries keyImageSeries )
    {
        this.keyImage = keyImageSeries;
    }

    @Override
    public VoiLutTransform getTransform( ImageId id )
    {
        // Computed afresh on every call; nothing is cached.
        return computeTransform( keyImage, id );
    }

    @Override
    public ImmutableList<VoiLutTransform> getTransforms( ImageId id )
    {
        // A key image has one set of display parameters, so this list always holds exactly one
        // transform.
        return ImmutableList.of( computeTransform( keyImage, id ) );
    }

    /**
     * Both interface methods use this helper, so the single and list forms agree for the same id.
     */
    private VoiLutTransform computeTransform( KeyImageSeries series, ImageId imageId )
    {
        final DisplayParameters parameters = series.getImage( imageId ).getDisplayParameters();
        final WindowLevel windowLevel = parameters.getWindowLevel();
        final PixelDisplayValueMappingFunction pixelDisplayValueMappingFunction = parameters.getColourmapParameters()
                .getPixelDisplayValueMappingFunction();
        return new VoiLutTransform( pixelDisplayValueMappingFunction, windowLevel, Optional.absent() );
    }
}
