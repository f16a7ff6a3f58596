/*
 * Transformer that turns one map entry, pairing a data source with a collection, into a
 * DataSourcePatientSearchTask for that source.
 */
package MelvaVo;

import com.syrobex.viewer.datasource.DataSource;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.Transformer;

class EntryToCallableTransformer implements Transformer {

    final SeriesLoader owner;

    EntryToCallableTransformer(SeriesLoader seriesLoader) {
        owner = seriesLoader;
    }

    public Object transform(Object input) {
        Map.Entry entry = (Map.Entry) input;
        DataSource dataSource = (DataSource) entry.getKey();
        // Copies the values into a new HashSet, so duplicates collapse and the task does not share
        // the entry's own collection.
        Set imagesRetrieve = new HashSet((Collection) entry.getValue());
        return new DataSourcePatientSearchTask(this, dataSource, imagesRetrieve);
    }
}
