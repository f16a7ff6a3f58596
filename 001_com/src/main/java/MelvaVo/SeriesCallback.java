/*
 * Delivers the load outcome to its owning wavelet state. On success it stores the persistent map
 * on the request and calls onSeriesLoaded; on failure the exception goes to the listener's
 * onError.
 */
package MelvaVo;

import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.tools.lib.concurrent.CallAdapter;

class SeriesCallback extends CallAdapter<SeriesLoadResult> {

    final AbstractWaveletState owner;

    SeriesCallback(AbstractWaveletState owner) {
        this.owner = owner;
    }

    @Override
    public void handleSuccess(SeriesLoadResult result) {
        // onSeriesLoaded receives the map returned by setImageMap, not the one held in the result.
        ImmutableMap<PersistentImageId, DisplayOffset> persistentMap = owner.request.setImageMap(result.getPersistentMap());
        owner.onSeriesLoaded(result.getHeader(), persistentMap, result.getImageIdMap(), result.getSource());
    }

    @Override
    public void handleException(Exception ex) {
        owner.thumbnailFactory.onError(ex);
    }
}
