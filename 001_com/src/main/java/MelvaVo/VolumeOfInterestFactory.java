/*
 * Holds the values read for one saved volume-of-interest measurement, including the
 * VolumeOfInterestMeasurement shared by its volume index, and builds a VolumeRegionTool from them
 * on each call to create.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.VolumeRegionTool;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.util.List;

class VolumeOfInterestFactory implements MeasurementCreator {
    final VolumeOfInterestSerializer serializer;
    final VolumeOfInterestMeasurement measurement;
    final double sliceSeparation;
    final Coordinate4D position;
    final List polygons;
    final String[] text;
    final Coordinate4D textOffset;

    VolumeOfInterestFactory(VolumeOfInterestSerializer serializerIn, VolumeOfInterestMeasurement measurementIn, double sliceSeparationIn, Coordinate4D positionIn, List polygonsIn, String[] textIn, Coordinate4D textOffsetIn) {
        this.serializer = serializerIn;
        this.measurement = measurementIn;
        this.sliceSeparation = sliceSeparationIn;
        this.position = positionIn;
        this.polygons = polygonsIn;
        this.text = textIn;
        this.textOffset = textOffsetIn;

    }

    @Override
    public MeasurementTool create( ImageDataset dataset, ImageId i) {
        VolumeRegionTool reading =
                new VolumeRegionTool( dataset, i, measurement, sliceSeparation, position, polygons);
        reading.setText(text);
        // The stored text offset becomes the tool's control point after the text is set.
        reading.setControlPoint(textOffset);
        return reading;
    }

}
