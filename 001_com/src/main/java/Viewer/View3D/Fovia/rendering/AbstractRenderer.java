/*
 * Base class for RenderController.Renderer implementations with do-nothing defaults: it never
 * reports itself modified, returns a default-constructed world coordinate, and ignores close and
 * context changes. It also holds static helpers that turn a Provider's current image and display
 * state into ImageRenderParameters. createRenderParameters builds asynchronous-mode parameters
 * around a 1×1 pixel source that carries only quality and lossiness. createInvalidRenderParameters
 * builds a fixed set for when no valid image exists. Provider is the contract through which
 * subclasses read all their state.
 */
package Viewer.View3D.Fovia.rendering;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.LinearTransform1D;
import com.syrobex.lib.rendering.ColourmapParameters;
import com.syrobex.lib.rendering.DefaultImageRenderParameters;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.ImagePixelSource;
import com.syrobex.lib.rendering.ImageRenderParameters;
import com.syrobex.lib.rendering.ImageRendererDataProvider;
import com.syrobex.lib.rendering.Interpolation;
import com.syrobex.lib.rendering.InvalidImagePixelSource;
import com.syrobex.lib.rendering.NullImageParameters;
import com.syrobex.lib.rendering.SliceToScreenConverter;
import com.syrobex.lib.rendering.jai.JaiSliceToScreenConverter;
import com.syrobex.volumerendering.lib.client.VolumeDataContext;
import com.syrobex.volumerendering.lib.client.VolumeRenderDataProvider;

import java.awt.Dimension;
import java.awt.geom.Point2D;

abstract class AbstractRenderer implements RenderController.Renderer {
    protected final Provider mProvider;

    protected AbstractRenderer(Provider p) {
        mProvider = p;
    }

    @Override
    public boolean isModified(VolumeDataContext currentVolumeDataContext) {
        return false;
    }

    @Override
    public Coordinate4D getWorldCoordinate(Point2D pt) {
        return new Coordinate4D();
    }

    @Override
    public void close() {
    }

    @Override
    public void changeVolumeDataContext(VolumeDataContext vd) {
    }

    /**
     * Unless forceNormalConvertOutput is true, a provider without a valid image yields the invalid
     * parameter set; PipelineVolumeRenderer passes true so that parameters are always built from
     * the current image.
     */
    static ImageRenderParameters createRenderParameters(Provider p, boolean forceNormalConvertOutput) {
        ImageRendererDataProvider rdp = p.getImageRendererDataProvider();

        if (!forceNormalConvertOutput && !rdp.hasValidImage()) {
            return createInvalidRenderParameters();
        }

        ImageId imageId = rdp.getImageId();
        ImageParameters ip = rdp.getImageParameters();
        DisplayParameters dp = new DisplayParameters(rdp.getDisplayParameters());
        Dimension size = rdp.getPanelSize();
        // The slice-to-screen converter is built from the image parameters, display parameters and
        // current panel size; PipelineVolumeRenderer takes its zoom factor from this converter.
        final SliceToScreenConverter xform = new JaiSliceToScreenConverter(ip, dp, size);
        ImagePixelSource source = createImagePixelSource(p.getImageQuality(), p.isLossyImage());

        // The anonymous subclass exists only to report ASYNCHRONOUS rendering mode, with a zero in
        // the same argument position where the invalid set passes 1.
        return new DefaultImageRenderParameters(imageId, ip, dp, rdp.getPaletteColor(), xform, source, 0, null, null, null) {
            @Override
            public RenderingMode getRenderingMode() {
                return RenderingMode.ASYNCHRONOUS;
            }
        };
    }

    /**
     * Uses a null image id, NullImageParameters, a colourmap built from (1, 0.0, 0.0), a fixed
     * 1000×1000 converter size, an InvalidImagePixelSource(1,1,1), and an empty list and map.
     */
    static ImageRenderParameters createInvalidRenderParameters() {
        ImageParameters ip = NullImageParameters.getInstance();
        DisplayParameters dp = new DisplayParameters(new ColourmapParameters(1, 0.0, 0.0));
        SliceToScreenConverter xform = new JaiSliceToScreenConverter(ip, dp, new Dimension(1000,1000));
        return new DefaultImageRenderParameters(null, ip, dp, null, xform
                , new InvalidImagePixelSource(1,1,1)
                , 1, null, ImmutableList.of(), ImmutableMap.of()
                );
    }

    /**
     * Reports a single-sample 1×1 image with no valid pixel data; row reads throw
     * UnsupportedOperationException, and only the captured quality and lossy flag are real values.
     */
    private static ImagePixelSource createImagePixelSource(final double imageQuality, final boolean lossyImage) {
        return new ImagePixelSource() {
            @Override
            public void getImageRowPixels(int rowIndex, int zOffset, int xStride, short[] pixelData) {
                throw new UnsupportedOperationException("Cannot get pixels from VolumeRendering pixel source.");
            }

            @Override
            public boolean hasValidPixelData() {
                return false;
            }

            @Override
            public void beginPixelAccess() {
            }

            @Override
            public void endPixelAccess() {
            }

            @Override
            public int getImageHeight() {
                return 1;
            }

            @Override
            public int getImageWidth() {
                return 1;
            }

            @Override
            public double getImageQuality() {
                return imageQuality;
            }

            @Override
            public int getImageSamplesPerPixel() {
                return 1;
            }

            @Override
            public boolean isLossyImage() {
                return lossyImage;
            }

            @Override
            public boolean isStale() {
                return false;
            }
        };
    }

    /**
     * Everything a renderer reads from its host: data providers, the normalising pixel transform,
     * interpolation, octree availability, and image quality.
     */
    interface Provider {
        VolumeRenderDataProvider getVolumeRenderDataProvider();

        ImageRendererDataProvider getImageRendererDataProvider();

        LinearTransform1D getNormalizedPixelValueTransform();

        Interpolation getInterpolation();

        boolean hasOctree();
        double getImageQuality();
        boolean isLossyImage();
    }
}
