/*
 * Holds the values read for an arrow text annotation item (position, half-vector, text lines and
 * text anchor) and builds an ArrowTextAnnotation from them on request, passing null as the last
 * argument.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementTool;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;

/**
 * Item factory for text annotations.
 */
class TextAnnotationItemFactory implements MeasurementCreator {

    final ArrowTextAnnotationHandler codec;

    /**
     * The array is stored as given, so it stays shared with whoever passed it in.
     */
    final String lines[];
    final Coordinate4D position;
    final Coordinate4D halfVector;
    final Coordinate4D anchor;

    TextAnnotationItemFactory(
            ArrowTextAnnotationHandler codec,
            Coordinate4D position,
            Coordinate4D halfVector,
            String[] lines,
            Coordinate4D anchor) {
        this.codec = codec;
        this.position = position;
        this.halfVector = halfVector;
        this.lines = lines;
        this.anchor = anchor;
    }

    @Override
    public MeasurementTool create(ImageDataset dataset, ImageId imageId) {
        // The dataset and image id are not used; each call returns a new tool built from the same
        // stored values.
        return new ArrowTextAnnotation(position, halfVector, lines, anchor, null);
    }
}
