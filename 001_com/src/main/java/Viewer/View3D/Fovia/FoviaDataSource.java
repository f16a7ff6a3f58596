/*
 * Volume loading strategy that derives slice state from the context's source and images with a
 * compression-aware calculator, and reports loading parameters that point at localhost. The
 * firstLoad flag is passed to CompressionAwareCalculator.create. It is cleared on the first load
 * where compression is usable, and at that point the context's reloading flag records whether
 * lossy data was detected.
 */
package Viewer.View3D.Fovia;

import Viewer.Imaging.Dataset.CompressionAwareCalculator;
import Viewer.Imaging.Dataset.SliceState;

import com.syrobex.volumerendering.lib.client.ConnectionParameters;
import com.syrobex.volumerendering.service.protocol.VolumeLoadingParameters;

public class FoviaDataSource extends VolumeLoadingStrategyBase {

    private boolean firstLoad = true;

    public FoviaDataSource(String volume,
            ConnectionParameters connectionParameters,
            FoviaSourceDataset foviaSourceDataset) {
        super(volume, connectionParameters, foviaSourceDataset);
    }

    @Override
    public SliceState loadVolumeData() {
        CompressionAwareCalculator calculator = CompressionAwareCalculator.create(context.getSource(), context.getImages(), firstLoad);

        if (calculator.canUseCompression()) {
            if (firstLoad) {
                firstLoad = false;
                context.setReloading(calculator.isLossyDetected());
            }
            calculator.getCoverage();
            SliceState loadedState = calculator.getBestQuality();
            return loadedState;
        }

        // Returns null when compression cannot be used; firstLoad then stays set, so the next call
        // is again treated as the first.
        return null;
    }

    @Override
    public VolumeLoadingParameters getVolumeLoadingParameters() {
        return buildLoadingParameters("localhost", context.getInstanceUid(),
                1.0);
    }

    @Override
    public boolean canBeLoaded() {
        return true;
    }

}
