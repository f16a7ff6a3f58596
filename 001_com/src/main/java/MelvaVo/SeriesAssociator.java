/*
 * Attaches the reslice datasets for one series to the viewing frame and later detaches them.
 * associate resolves the presentations into render results, adds each result's source data set and
 * its reslice to the stacking session, and registers the reslice. The datasets set remembers each
 * FoviaDataset added, so that unassociate can reset views showing it, remove it from the stacking
 * session and discard the reslice. Each distinct source is removed at the end. unassociate only
 * undoes what an earlier associate recorded.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Imaging.Dataset.DatasetDefaults;
import Viewer.View3D.Fovia.FoviaDataset;
import Viewer.View3D.Fovia.FoviaReconstruction;
import Viewer.View3D.Fovia.FoviaSourceDataset;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.Sets;
import com.syrobex.lib.logging.DebugManager;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SeriesAssociator
{
    /**
     * Each FoviaDataset registered by associateDataset; unassociate drains it, so a second
     * unassociate with no associate in between does nothing.
     */
    private final Set datasets;
    private final String seriesUid;
    private final ViewingFrame mainframe;
    
    public SeriesAssociator(final String seriesUid, final ViewingFrame mainframe) {
        this.datasets = Sets.newHashSet();
        this.seriesUid = seriesUid;
        this.mainframe = mainframe;
    }
    
    public void associate(final ImmutableCollection presentations) {
        DebugManager.getDefault().printTrace("Associating " + presentations.size() + " Fovia datasets to " + this.seriesUid);
        final Set resolvedPresentations = RenderSourceResolver.resolveRenderers(this.mainframe, presentations, false);
        // An empty result means nothing could be resolved. By then AssociationSet has already
        // stored this associator, so the exception leaves it in place.
        if (resolvedPresentations.isEmpty()) {
            throw new IllegalStateException("There aren't any presentation states. The associator shouldn't have been created");
        }
        for (final RenderResult rr : (Set<RenderResult>) resolvedPresentations) {
            final FoviaDataset dataset = (FoviaDataset)rr.getValue();
            // The source data set is added before the reslice itself, so the stacking session
            // holds the source whenever the reslice is there.
            this.mainframe.getStackingSession().addDataItem(dataset.getSource().getDataSet());
            this.associateDataset(rr);
        }
    }
    
    public void unassociate() {
        final Set unassociatedDatasets = Sets.newHashSet();
        final Iterator it = this.datasets.iterator();
        while (it.hasNext()) {
            final FoviaDataset dataset = (FoviaDataset) it.next();
            unassociatedDatasets.add(dataset.getSource());
            // The view reset and the stacking removal happen before discardReslice, so no view
            // still shows the reslice when it is discarded.
            this.refreshViewingArea(dataset);
            this.mainframe.getStackingSession().removeItem(dataset.getDataSet());
            FoviaReconstruction.discardReslice(this.mainframe, dataset);
            DebugManager.getDefault().printTrace("Unassociated reformatted series: " + dataset.getSeries().getSeriesInstanceUid() + " from " + this.seriesUid);
            // Removing through the iterator avoids ConcurrentModificationException and leaves the
            // set empty once the loop ends.
            it.remove();
        }
        // Sources were collected in a set, so one shared by several reslices is removed once, and
        // only after all of its reslices are gone.
        for (final FoviaSourceDataset sourceDataset : (Set<FoviaSourceDataset>) unassociatedDatasets) {
            this.mainframe.getStackingSession().removeItem(sourceDataset.getDataSet());
        }
    }
    
    private void refreshViewingArea(final FoviaDataset dataset) {
        final ViewingArea area = this.mainframe.getViewingArea();
        for (final SeriesView view : (List<SeriesView>) area.getSeriesViews()) {
            final String candidate = view.getDataset().getSeries().getSeriesInstanceUid();
            if (candidate.equals(dataset.getSeries().getSeriesInstanceUid())) {
                // Any view showing the reslice's series gets the default dataset at the same
                // position and layout.
                area.replaceDataset(view.getPosition(), DatasetDefaults.getDefaultValue(), view.getLayoutInfo());
            }
        }
    }
    
    private void associateDataset(final RenderResult rr) {
        final FoviaDataset dataset = (FoviaDataset)rr.getValue();
        // The trace is printed only when addDataItem reports that it added the item.
        if (this.mainframe.getStackingSession().addDataItem(dataset.getDataSet())) {
            DebugManager.getDefault().printTrace("Associated reformatted series: " + dataset.getSeries().getSeriesInstanceUid() + " to " + dataset.getSource().getSeriesInstanceUid2());
        }
        // Only results flagged as new have their view reference removed; results that are not new
        // keep theirs.
        if (rr.isNew()) {
            dataset.getDataSet().removeViewReference();
        }
        this.datasets.add(dataset);
        FoviaReconstruction.registerReslice(this.mainframe, dataset);
    }
}
