/*
 * Maps a Series2 to its patient's ID; SeriesLoader uses this as the inner grouping key, so each
 * remote source's series split into one group per patient.
 */
package MelvaVo;

import org.apache.commons.collections.Transformer;

class PatientIdTransformer implements Transformer {
    final SeriesLoader owner;

    PatientIdTransformer(SeriesLoader seriesLoader) {
        this.owner = seriesLoader;
    }

    @Override
    public Object transform(Object object) {
        final Series2 series = (Series2) object;
        return series.getPatient().getPatientId();
    }
}
