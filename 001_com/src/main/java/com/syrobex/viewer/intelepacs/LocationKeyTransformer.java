package com.syrobex.viewer.intelepacs;

import com.syrobex.viewer.patientsearch.client.search.SeriesKey2;

import org.apache.commons.collections.Transformer;

/**
 * Maps a SeriesKey2 to its series UID, which is the form the server query takes.
 */
class LocationKeyTransformer implements Transformer {
    final SeriesLocationLoader owner;

    LocationKeyTransformer(SeriesLocationLoader owner) {
        this.owner = owner;
    }

    @Override
    public Object transform(Object obj) {
        SeriesKey2 k = (SeriesKey2) obj;
        return k.getSeriesUid();
    }
}
