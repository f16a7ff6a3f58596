/*
 * Transformer that maps an AeInfo that accepts queries to the data source DicomSearchFactory finds
 * for it with the stored search parameters. It returns null for an AeInfo that does not accept
 * queries.
 */
package Viewer.Preferences;

import com.syrobex.viewer.dicomsearch.DicomSearchFactory;
import com.syrobex.viewer.dicomstorage.AeInfo;

import java.util.List;

import org.apache.commons.collections.Transformer;

class DicomSearchFilter implements Transformer {
    final List searchParams;

    final DicomPreferencePane owner;

    DicomSearchFilter(DicomPreferencePane owner, List searchParams) {
        this.owner = owner;
        this.searchParams = searchParams;
    }

    @Override
    public Object transform(Object arg0) {
        if (((AeInfo)arg0).isAcceptsQueries()) {
            return DicomSearchFactory.findDataSource(((AeInfo)arg0), this.searchParams);
        }

        return null;
    }
}
