package com.syrobex.volumerendering.lib.client;

import com.syrobex.lib.imaging.transform.Coordinate4D;

/**
 * The axes of a loaded volume and its sample count along each.
 */
public interface VolumeDescription {

    Coordinate4D getRowVector();

    Coordinate4D getColumnVector();

    Coordinate4D getSliceVector();

    int getRowSamples();

    int getColumnSamples();

    int getSliceSamples();
}
