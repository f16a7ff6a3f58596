/*
 * Adapts a SliceViewport to the renderer's data-provider interface, answering each query by
 * reading the viewport or its dataset views at call time, with no cached state. PixelSourceFactory
 * builds the pixel source from the reference image size, the display-state buffer, a lossy flag
 * from the series header and the viewport's undersampling factor. Display states are copied out of
 * the displayed dataset's attributes, with each ConfigurableValue unwrapped to its inner value.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.VolumeImageBuffer;
import Viewer.Util.ConfigurableValue;

import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.ImagePixelSourceResult;
import com.syrobex.lib.rendering.ImageRendererDataProvider;
import com.syrobex.lib.rendering.PaletteColor;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SliceDataProvider implements ImageRendererDataProvider {

    private final SliceViewport slice;

    public SliceDataProvider(SliceViewport slice) {
        this.slice = slice;
    }

    @Override
    public ImageId getImageId() {
        // Null when the slice has no valid image; getDisplayShutter and getBitmapOverlayList pass
        // this id on unchanged.
        return slice.hasValidImage() ? slice.getSliceImageId() : null;
    }

    @Override
    public ImagePixelSourceResult getImagePixelSource() {
        ImageParameters imageParams = slice.getReferenceImageParameters();
        VolumeImageBuffer dataset = slice.getReferenceImageDisplayState();
        // Builds a new result on every call; nothing is reused between calls.
        return PixelSourceFactory.createSource(
                dataset,
                imageParams.getWidth(),
                imageParams.getHeight(),
                isLossy(),
                slice.computeUndersamplingFactor());
    }

    private boolean isLossy() {
        // Lossiness is judged for the reference image id, using the active dataset view's series
        // header.
        return SeriesHeaderUtils.isLossyCompressedImage(slice.getActiveDatasetView().getSeriesHeader(), slice.getReferenceImageId());
    }

    @Override
    public ImageParameters getImageParameters() {
        return slice.getReferenceImageParameters();
    }

    @Override
    public DisplayParameters getDisplayParameters() {
        return slice.getMutableDisplayParameters();
    }

    @Override
    public PaletteColor getPaletteColor() {
        ImageId id = slice.getReferenceImageId();
        return slice.getActiveDatasetView().getPaletteColor(id);
    }

    @Override
    public Dimension getPanelSize() {
        return slice.getPanelSize();
    }

    @Override
    public DisplayShutter getDisplayShutter() {
        return slice.getDatasetView().getSeriesHeader().getImageDisplayShutter(getImageId());
    }

    @Override
    public List getBitmapOverlayList() {
        return slice.getDatasetView().getDisplayModel().getOverlays(getImageId());
    }

    @Override
    public Map getDisplayStates() {
        Map map = unwrapStates(slice.getDisplayedDataset().getAttributes());
        // Added after unwrapping, so this entry replaces any attribute with the same key; its
        // value is the dataset's auto-scroll flag.
        map.put("DisplayShutterEnabledKey", slice.getDisplayedDataset().isAutoScroll());
        return map;
    }

    /**
     * Copies into a new HashMap, so the put above never touches the dataset's own attributes. A
     * null ConfigurableValue becomes a null entry, e.g. {a -> value 5, b -> null} becomes {a -> 5,
     * b -> null}.
     */
    private static Map unwrapStates(Map map) {
        Map result = new HashMap();

        for (Object entryObj : map.entrySet()) {
            Map.Entry entry = (Map.Entry)entryObj;

            ConfigurableValue state = (ConfigurableValue)entry.getValue();
            Object inner = null;
            if (state != null) {
                inner = state.getValue();
            }
            result.put(entry.getKey(), inner);
        }

        return result;
    }

    @Override
    public boolean hasValidImage() {
        // Uses isSliceValid, a separate check from the hasValidImage call that getImageId relies
        // on.
        return slice.isSliceValid();
    }

}
