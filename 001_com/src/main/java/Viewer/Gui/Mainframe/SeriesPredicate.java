/*
 * Collection-filter predicate that keeps a data model when its Series Instance UID is among the
 * requested series. It also keeps a visible presentation state whose UID is among the visible
 * UIDs; every other entry is dropped.
 */
package Viewer.Gui.Mainframe;

import MelvaVo.DataModelDataSet;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;

import java.util.List;

import org.apache.commons.collections.Predicate;

class SeriesPredicate implements Predicate
{
    final List seriesUids;
    final List visibleUids;
    final SeriesInitialiser initialiser;

    SeriesPredicate( SeriesInitialiser initialiser, List seriesUids, List visibleUids )
    {
        super();
        this.initialiser = initialiser;
        this.seriesUids = seriesUids;
        this.visibleUids = visibleUids;
    }

    @Override
    public boolean evaluate( final Object object )
    {
        DataModel model = (DataModel)object;
        String seriesUid = (String) model.getProperty( DicomAttribute.SeriesInstanceUID );
        // Requested series are kept without checking their series type.
        if( this.seriesUids.contains( seriesUid ) )
        {
            return true;
        }
        // Also keep a visible presentation state series whose uid is among the visible uids.
        boolean visiblePresentationState = new DataModelDataSet( model ).getSeriesType().isVisiblePresentationState()
                && this.visibleUids.contains( seriesUid );
        // Example: a visible presentation state listed only in visibleUids is kept, while any
        // other series type listed only there is dropped.
        return visiblePresentationState;
    }
}
