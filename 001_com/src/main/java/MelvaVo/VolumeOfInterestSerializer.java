/*
 * Reads and writes volume-of-interest measurements in an AnnotationItem. read collects position,
 * polygons, slice separation, volume index, text and text offset, and pairs them with a
 * VolumeOfInterestMeasurement from a cache kept per serializer and keyed by volume index. write
 * stores the header, copies of the polygons, the slice spacing and the volume index of a
 * VolumeSnapshotTool.
 */
package MelvaVo;

import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.VolumeSnapshotTool;
import com.archimed.dicom.DicomException;
import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VolumeOfInterestSerializer
        implements MeasurementReader, MeasurementWriter {

    private static final String TOOL_NAME = "Volume Of Interest";

    public static MeasurementToolDescriptor createProvider() {
        return new VolumeOfInterestProvider();
    }

    /**
     * Maps each Integer volume index to its VolumeOfInterestMeasurement. An entry is added on
     * first use of an index and kept for the serializer's lifetime, since no method removes one.
     */
    private final Map lookupTables = new HashMap();

    @Override
    public MeasurementCreator read(AnnotationItem markup) throws DicomException {
        Coordinate4D position = markup.readPosition();
        List polygons = markup.readPolygons();
        double sliceSeparation = markup.readSliceSeparation();
        int volumeOfInterest = markup.readVolumeOfInterest();

        String[] text = markup.readText();
        Coordinate4D textOffset = markup.readTextOffset();

        VolumeOfInterestMeasurement voiLook = getLookupTable(volumeOfInterest);

        return new VolumeOfInterestFactory(this, voiLook, sliceSeparation, position, polygons, text, textOffset);
    }

    /**
     * Returns the cached measurement, or creates and stores one, e.g. two items with index 3 share
     * one object while index 4 gets its own.
     */
    private VolumeOfInterestMeasurement getLookupTable(int index) {
        Integer key = new Integer(index);
        VolumeOfInterestMeasurement lut = (VolumeOfInterestMeasurement) lookupTables.get(key);
        if (lut == null) {
            lut = new VolumeOfInterestMeasurement(index);
            lookupTables.put(key, lut);
        }
        return lut;
    }

    @Override
    public void write(AnnotationItem markup, MeasurementTool tool) throws DicomException {
        VolumeSnapshotTool snapshot = (VolumeSnapshotTool) tool;

        markup.writeHeader(TOOL_NAME, snapshot);
        markup.writePolygons(snapshot.getPolygonCopies());
        markup.writeSliceSeparation(snapshot.getSliceSpacing());
        // The volume index written here is the value read later uses as its cache key.
        markup.writeVolumeOfInterest(snapshot.getVolumeIndex());
    }

}
