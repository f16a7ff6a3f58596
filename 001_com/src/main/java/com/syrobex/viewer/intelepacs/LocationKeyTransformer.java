package com.syrobex.viewer.intelepacs;

import com.syrobex.viewer.patientsearch.client.search.StudySeriesKey;

import org.apache.commons.collections.Transformer;

/**
 * Maps a StudySeriesKey to its series UID, which is the form the server query takes.
 */
class LocationKeyTransformer implements Transformer {
    final SeriesLocationLoader owner;

    LocationKeyTransformer(SeriesLocationLoader owner) {
        this.owner = owner;
    }

    @Override
    public Object transform(Object obj) {
        StudySeriesKey k = (StudySeriesKey) obj;
        return k.getSeriesUid();
    }
}
