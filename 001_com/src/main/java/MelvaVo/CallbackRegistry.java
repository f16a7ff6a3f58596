/*
 * Keeps, per series instance uid, the listener and data model pairs waiting on a retrieval, and
 * hands each listener its own models when any model of that series is reported done.
 */
package MelvaVo;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Multimap;
import com.google.common.collect.SetMultimap;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;

import java.util.List;

public class CallbackRegistry
{
    private final Multimap callbacksBySeries = HashMultimap.create();

    public void register(List items, RetrievalListener listener)
    {
        for (Object obj : items) {
            DataModel model = (DataModel)obj;
            callbacksBySeries.put(seriesUidOf(model), new ModelPair(listener, model));
        }
    }

    public void notifyCallbacks(List items)
    {
        SetMultimap callbacks = groupCallbacksBySeries(items);
        for (Object listenerObj : callbacks.keySet()) {
            RetrievalListener listener = (RetrievalListener)listenerObj;
            // Each listener is called once, with a copy of its models gathered across all given
            // items, in no defined order.
            listener.onRetrieved(ImmutableList.copyOf(callbacks.get(listener)));
        }
    }

    private SetMultimap groupCallbacksBySeries(List items)
    {
        SetMultimap callbacks = HashMultimap.create();
        for (Object obj : items) {
            DataModel model = (DataModel)obj;
            String seriesUid = seriesUidOf(model);
            // A listener gets the models it registered, not the reported ones: if A registered m1
            // and m2 of series S and m3 from S is reported, A gets the list m1, m2.
            for (Object pairObj : callbacksBySeries.get(seriesUid)) {
                ModelPair entry = (ModelPair)pairObj;
                callbacks.put(entry.getKey(), entry.getDataModel());
            }
        }
        return callbacks;
    }

    private String seriesUidOf(DataModel model)
    {
        return (String)model.getProperty(DicomAttribute.SeriesInstanceUID);
    }

    public void unregister(List items)
    {
        for (Object obj : items) {
            DataModel model = (DataModel)obj;
            // Removes every pair under the uid, whichever listener registered it.
            callbacksBySeries.removeAll(seriesUidOf(model));
        }
    }

    public void clear()
    {
        callbacksBySeries.clear();
    }
}
