/*
 * Commons Collections Transformer that turns each input, a VolumeRegionTool, into the region
 * returned by its getRegion method.
 */
package MelvaVo;

import Viewer.Imaging.MeasurementTools.VolumeRegionTool;

import org.apache.commons.collections.Transformer;

class MeasurementValueTransformer implements Transformer
{
    final VolumeOfInterestMeasurement owner;

    MeasurementValueTransformer(VolumeOfInterestMeasurement measurement)
    {
        owner = measurement;
    }

    @Override
    public Object transform(Object obj)
    {
        // Any input of another type throws ClassCastException here.
        return ((VolumeRegionTool) obj).getRegion();
    }
}
