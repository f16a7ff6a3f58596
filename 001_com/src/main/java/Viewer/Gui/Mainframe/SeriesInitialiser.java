package Viewer.Gui.Mainframe;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import Viewer.Util.Log;

import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.viewer.datasource.SearchMatchValidator;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

/**
 * Load Initialiser that only considers loading by Series, with the ability to filter the results by Series uids.
 */
final class SeriesInitialiser implements LoadInitialiser
{

    /**
     * The lists are held as given, not copied, so later changes by the caller show up in the match
     * and filter.
     */
    final List seriesUids;
    final List visibleUids;

    SeriesInitialiser( final List seriesUids, final List visibleUids )
    {
        this.seriesUids = seriesUids;
        this.visibleUids = visibleUids;
    }

    @Override
    public UniversalWorkflowItemId getWorkflowItemId()
    {
        return null;
    }

    @Override
    public void filter( final List items )
    {
        Predicate predicate = this.createPredicate( this.seriesUids, this.visibleUids );
        // Keeps items in place only when the predicate accepts them.
        CollectionUtils.filter( items, predicate );
    }

    @Override
    public Match getMatch()
    {
        return this.buildMatch( this.seriesUids );
    }

    @Override
    public void showFailure( final ViewingFrame frame )
    {
        // The return value of canClose is ignored.
        frame.canClose();
        frame.frameManager.resetState();
        final String text = "Could not locate requested series";
        Log.warning( text );
        frame.getViewingArea().setError( text );
    }

    private Match buildMatch( final List seriesUids )
    {
        // One equals term on Series Instance UID, with all requested uids joined into one operand.
        Term[] terms = {
            new Term( DicomAttribute.SeriesInstanceUID.getName(),
                      Operator.EQUALS,
                      Operator.joinOperand( seriesUids ) ) };
        return SearchMatchValidator.buildMatch( terms );
    }

    /**
     * Keeps the entries of the requested series, and visible presentation states whose series is in the visible
     * uids.
     *
     * @param seriesUids
     *            list of the Series Instance Uids we are looking for.
     */
    @SuppressWarnings( "unchecked" )
    private Predicate createPredicate( final List seriesUids, final List visibleUids )
    {
        // Kept in the list: items in the requested series, or visible presentation states in a
        // visible uid series.
        return new SeriesPredicate( this, seriesUids, visibleUids );
    }
}
