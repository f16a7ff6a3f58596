package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.PixelDataStore;
import Viewer.Imaging.Dataset.VolumeImageBuffer;

import com.syrobex.lib.rendering.ImagePixelSourceResult;
import com.syrobex.lib.rendering.InvalidImagePixelSource;

/**
 * Constructs implementations of ImagePixelSource and wraps these in a simple data structure
 *  along with the undersampling factor that was used.
 */
class PixelSourceFactory {

    /**
     * Creates a pixel source based on the arguments provided, and returns it with
     *  the applied undersampling factor.
     * @param   buffer          Access to pixels
     * @param   width           The width of the source image in pixels
     * @param   height          The height of the source image in pixels
     * @param   lossy           True if the image is lossy
     * @param   undersampling   The net undersampling
     * @return  A struct containing the pixel source and the undersampling factor.
     */
    public static ImagePixelSourceResult createSource(
            VolumeImageBuffer buffer,
            int width,
            int height,
            boolean lossy,
            int undersampling) {

        // With neither loaded data nor a pixel store there is nothing to read, so a placeholder
        // source of the requested size is returned.
        if (!buffer.isLoaded() && !buffer.hasPixelStore()) {
            return createInvalidSource(width, height, undersampling);
        }

        // Uses the buffer's own height, not the requested height.
        int bufferSize = width * buffer.getHeight();

        PixelDataStore preview = buffer.getPixelStore();
        // A pixel store, when present, takes priority over the full dataset even if the dataset is
        // loaded.
        if (preview != null) {
            // Rounds the requested factor down to a multiple of the preview's factor, with the
            // preview factor as the floor. Example: preview 2, request 5 gives 4; request 1 gives
            // 2.
            int previewUndersampling = previewUndersampling(preview, undersampling);
            return createPreviewSource(preview, buffer.getStatistics().getMaximum(), previewUndersampling, bufferSize);

        } else {
            return createDatasetSource(buffer, width, height, lossy, undersampling, bufferSize);
        }
    }

    public static ImagePixelSourceResult createInvalidSource(int width, int height,
            int undersampling) {

        // The placeholder is always built with a factor of 1 while the result still reports the
        // requested undersampling.
        InvalidImagePixelSource source = new InvalidImagePixelSource(width, height, 1);
        return new ImagePixelSourceResult(source, undersampling);
    }

    private static ImagePixelSourceResult createDatasetSource(
            VolumeImageBuffer buffer,
            int width,
            int height,
            boolean lossy,
            int undersampling,
            int bufferSize) {

        DatasetPixelSource source;
        // A factor of 1 reads rows directly; any other factor goes through the undersampling
        // reader.
        if (undersampling == 1) {
            source = new SliceRowsDirect(buffer, width, height, lossy);
        } else {
            source = new SliceRowsUndersampled(buffer, width, height, lossy, undersampling, bufferSize);
        }
        return new ImagePixelSourceResult(source, undersampling);
    }

    private static ImagePixelSourceResult createPreviewSource(PixelDataStore preview, double maxPixelValue,
            int undersampling, int bufferSize) {

        // The preview's Y origin is read as the undersampling already baked into the preview; it
        // must not be 0 or the division below throws.
        int previewUndersampling = preview.getOriginY();
        int unaccountedUndersampling = undersampling / previewUndersampling;

        // Rejects factors that are not exact multiples of the preview factor. Example: preview 2,
        // request 6 leaves 3 to apply; request 5 fails.
        if (undersampling != previewUndersampling * unaccountedUndersampling) {
            throw new IllegalArgumentException(
                    String.format("Unsupported undersampling factor %d for preview image undersampling of %d", undersampling, previewUndersampling));
        }

        final PreviewPixelSource source;
        if (previewUndersampling == undersampling) {
            source = new SingleSliceRows(preview, maxPixelValue);
        } else {
            source = new UndersampledSliceRows(preview, maxPixelValue, unaccountedUndersampling, bufferSize);
        }

        return new ImagePixelSourceResult(source, undersampling);
    }

    private static int previewUndersampling(PixelDataStore preview, int undersampling) {

        int previewUndersampling = preview.getOriginY();
        int unaccountedUndersampling = undersampling / previewUndersampling;
        if(unaccountedUndersampling==0){
            return previewUndersampling;
        } else {
            return unaccountedUndersampling*previewUndersampling;
        }

    }

}
