/*
 * Turns presentation-state DICOM objects into reslice datasets grouped by source series UID, and
 * attaches or detaches them as the viewer reports slice selection. create builds the immutable
 * series-to-datasets map once. onSliceSelected then makes one SeriesAssociator for each series
 * that has none yet and hands it that series' datasets, while onSliceDeselected removes and
 * unassociates every live associator. The associators map is the only mutable state and is what
 * keeps repeated selections from associating a series twice.
 */
package MelvaVo;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.syrobex.viewer.presentation.SliceSelectionListener;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.KeyImage.KeyImageReference;

import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AssociationSet implements SliceSelectionListener
{
    private final ImmutableMap associationsBySeries;
    /**
     * Live associators by series UID, present from a selection until the next deselection.
     */
    private final Map associators;
    private final ViewingFrame mainframe;

    public static AssociationSet create(final ViewingFrame mainframe, final ImmutableList dicomObjects) throws DicomException {
        final ImmutableMap associationsBySeries = buildAssociations(dicomObjects);
        return new AssociationSet(mainframe, associationsBySeries);
    }

    private AssociationSet(final ViewingFrame mainframe, final ImmutableMap associationsBySeries) {
        this.associators = Maps.newHashMap();
        this.mainframe = mainframe;
        this.associationsBySeries = associationsBySeries;
    }

    @Override
    public void onSliceSelected(final SeriesView seriesView) throws Exception {
        for (final String seriesUid : (Set<String>) this.associationsBySeries.keySet()) {
            if (!this.associators.containsKey(seriesUid)) {
                final SeriesAssociator associator = new SeriesAssociator(seriesUid, this.mainframe);
                final ImmutableSet datasets = (ImmutableSet)this.associationsBySeries.get(seriesUid);
                // The associator is stored before associate runs, so if associate throws its entry
                // stays here and the next deselection still unassociates it.
                this.associators.put(seriesUid, associator);
                associator.associate(datasets);
            }
        }
    }

    @Override
    public void onSliceDeselected(final SeriesView seriesView) throws Exception {
        for (final String seriesUid : (Set<String>) this.associationsBySeries.keySet()) {
            // remove returns null for series never associated, and those are skipped.
            final SeriesAssociator associator = (SeriesAssociator)this.associators.remove(seriesUid);
            if (associator != null) {
                associator.unassociate();
            }
        }
    }

    private static ImmutableMap buildAssociations(final ImmutableList dicomObjects) throws DicomException {
        final ImmutableMap.Builder builder = ImmutableMap.builder();
        // Objects DicomResliceUtil does not support are skipped. Each supported object must name a
        // different series, since Guava's ImmutableMap builder rejects duplicate keys when build()
        // runs.
        for (final DicomObject dicomObject : (List<DicomObject>) dicomObjects) {
            if (DicomResliceUtil.isSupported(dicomObject)) {
                final KeyImageReference keyImageRef = new KeyImageReference(dicomObject, false);
                final String seriesUid = keyImageRef.getSeriesUid();
                putEntry(builder, seriesUid, dicomObject);
            }
        }
        return builder.build();
    }

    private static void putEntry(final ImmutableMap.Builder builder, final String seriesUid, final DicomObject dob) throws DicomException {
        final ImmutableSet seriesSet = buildSeriesSet(seriesUid, dob);
        builder.put(seriesUid, seriesSet);
    }

    /**
     * One reslice dataset per presentation bin, all tagged with seriesUid; an object with no
     * stored bin count yields an empty set, and equal datasets collapse into one entry.
     */
    private static ImmutableSet buildSeriesSet(final String seriesUid, final DicomObject presentationDob) throws DicomException {
        final AdvancedVisualizationData visualization = new AdvancedVisualizationData(presentationDob);
        final List bins = visualization.getPresentationBins();
        final ImmutableSet.Builder builder = ImmutableSet.builder();
        for (final DicomObject bin : (List<DicomObject>) bins) {
            builder.add(DicomResliceUtil.createResliceDataset(seriesUid, bin));
        }
        return builder.build();
    }
}
