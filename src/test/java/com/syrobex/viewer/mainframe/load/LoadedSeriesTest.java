/*
 * Checks LoaderUtilities.sortAndDeduplicateSeries on stub series models, once at the end of a
 * composite load and once called directly with a wanted order. In the first test each
 * addPartialSuccess stands for one study's load, and the accumulating listener gathers the lists.
 * When finished() is called, the listener hands a map of results to the adapter, which extracts
 * them and deduplicates them. The synchronous invoker runs that callback inside finished(), so
 * loaded[0] is already set when the assertions read it.
 */
package com.syrobex.viewer.mainframe.load;

import static org.junit.Assert.assertEquals;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.ObservableDataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.BasicCompositeTaskController;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.viewer.datasource.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Loading studies: each study's load gives the list of its series; the listener of the loads
 * (LoadResultsAdapter, RelatedSeriesFindListener) hands the accumulated results to
 * sortAndDeduplicateSeries, which reads series models.
 */
public class LoadedSeriesTest
{
    /**
     * The stub answers both the series UID and the data-source property with the same uid string
     * and every other property with null. setProperty discards its value, and getProperties names
     * only the series UID.
     */
    static DataModel series(final String uid)
    {
        return new ObservableDataModel() {
            public void setProperty(ModelProperty property, Object value) {
            }

            public Object getProperty(ModelProperty property) {
                return property.equals(DicomAttribute.SeriesInstanceUID)
                    || property.equals(DataSource.dataSourceProperty) ? uid : null;
            }

            public Collection getProperties() {
                return Collections.singletonList(DicomAttribute.SeriesInstanceUID);
            }
        };
    }

    @Test
    public void theSeriesOfEveryStudyLoadedAreOneListOfDistinctSeries()
    {
        // A one-element array lets the anonymous adapter store its result where the test can read
        // it afterwards.
        final List[] loaded = new List[1];
        AccumulatingCallListener listener = new AccumulatingCallListener(new CallAdapter() {
            public void handleSuccess(Object result) {
                loaded[0] = LoaderUtilities.sortAndDeduplicateSeries(
                    AccumulatingCallListener.extractResults((Map) result), Collections.EMPTY_LIST);
            }
        });
        BasicCompositeTaskController controller = new BasicCompositeTaskController(Cancellable.NULL_INSTANCE,
            listener, Invoker.SYNCHRONOUS_INVOKER);
        // Series 1.1 is added in both studies as two separate model objects, so a count of three
        // shows that models with equal values collapse even when they are distinct instances.
        DataModel first = series("1.1");
        controller.addPartialSuccess(Arrays.asList(first, series("1.2")), "study 1");
        controller.addPartialSuccess(Arrays.asList(series("1.1"), series("2.1")), "study 2");
        controller.finished();

        // Four models come in: 1.1 and 1.2 from study 1, then 1.1 and 2.1 from study 2; dropping
        // the repeated 1.1 leaves three.
        assertEquals(3, loaded[0].size());
        HashSet uids = new HashSet();
        for (Object model : loaded[0]) {
            uids.add(((DataModel) model).getProperty(DicomAttribute.SeriesInstanceUID));
        }
        assertEquals(new HashSet(Arrays.asList("1.1", "1.2", "2.1")), uids);
    }

    @Test
    public void theSeriesComeInTheWantedOrder()
    {
        // The input order 1, 3, 2 differs from the wanted order 3, 2, 1, so getting 3, 2, 1 back
        // shows that the second argument sets the order.
        List sorted = LoaderUtilities.sortAndDeduplicateSeries(
            Arrays.asList(series("1"), series("3"), series("2")), Arrays.asList("3", "2", "1"));
        List uids = new ArrayList();
        for (Object model : sorted) {
            uids.add(((DataModel) model).getProperty(DicomAttribute.SeriesInstanceUID));
        }
        assertEquals(Arrays.asList("3", "2", "1"), uids);
    }
}
