/*
 * Rewrites the presentation objects loaded for a study so that reslice presentations are stored as
 * bins under one parent object per source series. loadPresentations splits the loaded objects into
 * those kept as loaded and those tied to a reslice dataset visible in the frame. It then adds
 * objects built from reslice datasets of the same study in series not yet covered, and hangs every
 * added object under a parent found in the result or newly created. createPresentations reverses
 * this by appending the bins of each supported dataset after the datasets themselves.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.View3D.Fovia.FoviaDataset;
import Viewer.View3D.Fovia.FoviaSourceDataset;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.tools.Sequences;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.Sets;
import com.syrobex.lib.dicomtools.DicomUtils;
import com.syrobex.lib.dicomtools.Uid;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.presentation.PresentationLoader;
import com.syrobex.viewer.presentation.PresentationStateSaver;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Series merger for the {@link FoviaDataset} and {@link FoviaSourceDataset} classes.
 */

public class FoviaSeriesMerger implements PresentationLoader {

    /**
     * Supplies the datasets searched by the matchers and the stacking session whose series feed
     * addMatchingDatasets.
     */
    private final ViewingFrame frame;

    public FoviaSeriesMerger(ViewingFrame frame) {
        this.frame = frame;
    }

    /**
     * When nothing ends up added, loadedObjects come back unchanged. Objects the partition drops
     * (unmatched or internal-source reslices) are therefore removed only if at least one object is
     * added.
     */
    @Override
    public ImmutableList loadPresentations(String study, ImmutableList loadedObjects) throws DicomException {
        ObjectPartition objectPartition = partitionByReslice(loadedObjects, frame);
        objectPartition = addMatchingDatasets(study, objectPartition, frame);
        ImmutableList added = objectPartition.getAdded();
        if (added.isEmpty()) {
            return loadedObjects;
        } else {
            ImmutableList remaining = objectPartition.getRemaining();
            ImmutableList merged = mergeObjects(remaining, added);
            return merged;
        }
    }

    /**
     * Datasets keep their order and are followed by the bins of each dataset that
     * DicomResliceUtil.isSupported accepts, in dataset order.
     */
    @Override
    public ImmutableList createPresentations(ImmutableList datasets) throws DicomException {
        ImmutableList.Builder<DicomObject> builder = ImmutableList.builder();
        builder.addAll(datasets);
        builder.addAll(collectSubObjects(datasets));
        return builder.build();
    }

    /**
     * Kept objects seed the builder, and findOrCreateReformatted may append new parents to that
     * same builder, so a later added object of the same source finds and reuses them. The multimap
     * keeps insertion order, so each parent receives its bins in the order the added objects
     * arrived.
     */
    private ImmutableList mergeObjects(List remaining, List added) throws DicomException {
        ImmutableList.Builder<DicomObject> builder = ImmutableList.builder();
        builder.addAll(remaining);
        ImmutableListMultimap.Builder<DicomObject,DicomObject> byReformat = ImmutableListMultimap.builder();
        for (Object element0 : added) {
            DicomObject element = (DicomObject)element0;
            DicomObject reformatted = findOrCreateReformatted(element, builder);
            byReformat.put(reformatted, element);
        }
        ImmutableListMultimap<DicomObject,DicomObject> reformats = byReformat.build();
        for (DicomObject obj : reformats.keySet()) {
            List subObjects = reformats.get(obj);
            setSubObjects(obj, subObjects);
        }
        return builder.build();
    }

    private DicomObject findOrCreateReformatted(DicomObject dicomObject, ImmutableList.Builder builder) throws DicomException {
        // Find the FoviaSourceDataset
        SeriesMatcher sourceMatcher = sourceMatcher(getSeriesUid(dicomObject));
        // A failure to find the source aborts the whole load with IllegalStateException rather
        // than skipping the object.
        FoviaSourceDataset source = (FoviaSourceDataset)DicomResliceUtil.findMatch(frame, sourceMatcher);
        if (source == null) {
            throw new IllegalStateException("There is no FoviaSourceDataset for " + getSeriesUid(dicomObject) + ". All the " +
                    "references to the source must have been removed. Bin not saved.");
        }
        String sourceSeriesUid = source.getSeriesInstanceUid2();
        if (sourceSeriesUid == null) {
            throw new IllegalStateException(dicomObject + " was wrongly identified as a DicomObject with reformatted " +
                    "information since no source series UID was found");
        }
        // Snapshot of the result so far (kept objects plus parents created by earlier calls), used
        // both to reuse a parent and to number a new one.
        ImmutableList alreadyCreated = builder.build();
        // A parent is reused when the UID in its reformat sequence equals the source's series UID.
        for (Object alreadyCreated0 : alreadyCreated) {
            DicomObject dicomObjectToCheck = (DicomObject)alreadyCreated0;
            if (sourceSeriesUid.equals(getSeriesUid(dicomObjectToCheck))) {
                return dicomObjectToCheck;
            }
        }
        // A new parent defaults to a random UID prefix, number 0 and the current time. Each
        // existing object whose tag 425 equals the study UID overrides the prefix and date-time,
        // with the last one winning, and adds its tag 63 value to the set of taken keys.
        Series2 originalSeries = source.getSeries();
        Study2 originalStudy = originalSeries.getStudy();
        String sourceSeriesForRandomUid = Uid.getRandomUid();
        int seriesNumberForRandomUid = 0;
        Date randomUidSeriesDateTime = new Date();
        Set sources = Sets.newHashSet();
        for (Object alreadyCreated1 : alreadyCreated) {
            DicomObject dicomObjectToCheck = (DicomObject)alreadyCreated1;
            String referenceUid = getReferenceUid(dicomObjectToCheck);
            if (originalStudy.getStudyUid().equals(referenceUid)) {
                sourceSeriesForRandomUid = getSourceSeriesUid(dicomObjectToCheck);
                randomUidSeriesDateTime = getSeriesDateTime(dicomObjectToCheck);
                sources.add(getSourceKey(dicomObjectToCheck));
            }
        }
        // Tries prefix.0, prefix.1 and so on, at most twice as many times as there are taken keys,
        // and stops at the first free one. E.g. with keys P.0 and P.1 the number becomes 2; with
        // no keys it stays 0; if every try is taken it ends at the limit.
        int maxIterations = 2 * sources.size();
        for (int i = 0; i < maxIterations; i++, seriesNumberForRandomUid++) {
            String newUid = sourceSeriesForRandomUid + '.' + seriesNumberForRandomUid;
            if (!sources.contains(newUid)) {
                break;
            }
        }
        // Appending to the shared builder puts the new parent in the caller's result and makes it
        // visible to later calls.
        DicomObject created = createDicomObject(sourceSeriesForRandomUid, originalStudy, seriesNumberForRandomUid, randomUidSeriesDateTime, source.getSource(), frame);
        builder.add(created);
        return created;
    }

    private static String getSourceKey(DicomObject dicomObjectToCheck) throws DicomException {
        return dicomObjectToCheck.getS(63);
    }

    /**
     * Objects with a reference are kept for merging only when the frame shows a matching reslice
     * not backed by the internal data source. A missing match is logged and a legacy match is
     * skipped silently; either way the object lands in neither list.
     */
    private static ObjectPartition partitionByReslice(ImmutableList loadedObjects, ViewingFrame frame) throws DicomException {
        ImmutableList.Builder<DicomObject> addedBuilder = ImmutableList.builder();
        ImmutableList.Builder<DicomObject> remainingBuilder = ImmutableList.builder();
        for (Object loadedObject0 : loadedObjects) {
            DicomObject loadedObject = (DicomObject)loadedObject0;
            // Objects without a reference are kept unchanged
            if (!DicomResliceUtil.hasReference(loadedObject)) {
                remainingBuilder.add(loadedObject);
                continue;
            }
            // Only add FoviaResliceDataset instances
            SeriesMatcher resliceMatcher = resliceMatcher(getSeriesUid(loadedObject));
            FoviaDataset reslice = (FoviaDataset)DicomResliceUtil.findMatch(frame, resliceMatcher);
            if (reslice == null) {
                DebugManager.getDefault().printDebug("There is no FoviaResliceDataset for " + getSeriesUid(loadedObject) + ". All the " +
                        "references to the source must have been removed. Bin not saved.");
                continue;
            }
            if (isLegacyReslice(reslice)) {
                continue;
            }
            addedBuilder.add(loadedObject);
        }
        return new ObjectPartition(remainingBuilder.build(), addedBuilder.build());
    }

    private static ImmutableList collectSubObjects(List datasets) throws DicomException {
        ImmutableList.Builder<DicomObject> builder = ImmutableList.builder();
        for (Object dataset0 : datasets) {
            DicomObject dataset = (DicomObject)dataset0;
            if (DicomResliceUtil.isSupported(dataset)) {
                builder.addAll(getSubObjects(dataset));
            }
        }
        return builder.build();
    }

    /**
     * Series UIDs read from the added objects' reformat sequences mark the series already covered.
     * Datasets from other series of the study are turned into presentation objects by
     * PresentationStateSaver, and every value of its multimap is appended after the existing added
     * objects; the kept list passes through unchanged.
     */
    private static ObjectPartition addMatchingDatasets(String study, ObjectPartition objectPartition, ViewingFrame frame) throws DicomException {
        Set seriesMatches = Sets.newHashSet();
        List added = objectPartition.getAdded();
        for (Object added0 : added) {
            DicomObject dicomObject = (DicomObject)added0;
            seriesMatches.add(getSeriesUid(dicomObject));
        }
        List series = frame.getStackingSession().getItems();
        ImmutableList matchingUnclaimedDatasets = findUnusedDatasets(study, series, seriesMatches);
        if (matchingUnclaimedDatasets.isEmpty()) {
            return objectPartition;
        }
        ImmutableListMultimap map = PresentationStateSaver.buildFromSlices(matchingUnclaimedDatasets, frame);
        ImmutableList.Builder builder = ImmutableList.builder();
        builder.addAll(objectPartition.getAdded());
        builder.addAll(map.values());
        return new ObjectPartition(objectPartition.getRemaining(), builder.build());
    }

    /**
     * Every qualifying frame of a series is collected, so one series can contribute several
     * datasets. Frames that are not FoviaDataset instances, or that come from the internal data
     * source, are skipped.
     */
    private static ImmutableList findUnusedDatasets(String study, List seriesList, Set seriesMatches){
        ImmutableList.Builder builder = ImmutableList.builder();
        for (Object seriesList0 : seriesList) {
            Series2 series = (Series2)seriesList0;
            if (!series.getStudy().getStudyUid().equals(study) || seriesMatches.contains(series.getSeriesInstanceUid())) {
                continue;
            }
            int frameCount = series.getNumberOfFrames();
            for (int i = 0; i < frameCount; i++) {
                ImageDataset frame = series.getFrame(i);
                if (frame instanceof FoviaDataset) {
                    FoviaDataset foviaDataset = (FoviaDataset)frame;
                    if (!isLegacyReslice(foviaDataset)) {
                        builder.add(foviaDataset);
                    }
                }
            }
        }
        return builder.build();
    }


    /**
     * A null object from PresentationStateSaver becomes an IllegalStateException naming the source
     * dataset's series key.
     */
    private static DicomObject createDicomObject(String sourceSeriesForRandomUid, Study2 originalStudy, int seriesNumberForRandomUid, Date randomUidSeriesDateTime, ImageDataset source, ViewingFrame frame) throws DicomException {
        DicomObject dicomObject = PresentationStateSaver.createPresentationObject(originalStudy.getStudyUid(), sourceSeriesForRandomUid, seriesNumberForRandomUid, randomUidSeriesDateTime, source, frame);
        if (dicomObject == null) {
            throw new IllegalStateException("Failed to create any DicomObjects for Dataset: " + source.createSeriesKey());
        }
        return dicomObject;
    }

    private static SeriesMatcher sourceMatcher(String seriesInstanceUid) {
        return new SourceSeriesMatcher(seriesInstanceUid);
    }

    private static SeriesMatcher resliceMatcher(String seriesInstanceUid) {
        return new ResliceSeriesMatcher(seriesInstanceUid);
    }

    /**
     * Reslices whose series comes from InternalDataSource.INTERNAL count as legacy and are
     * excluded from both the partition and the unclaimed datasets.
     */
    private static boolean isLegacyReslice(FoviaDataset reslice) {
        return InternalDataSource.INTERNAL.equals(reslice.getSeries().getDataSource());
    }

    /**
     * Both bin accessors wrap the given object in AdvancedVisualizationData; setSubObjects is
     * applied to each parent once, with all of its bins.
     */
    private static void setSubObjects(DicomObject dicomObject, List subObjects) throws DicomException {
        AdvancedVisualizationData data = new AdvancedVisualizationData(dicomObject);
        data.setPresentationBins(subObjects);
    }

    private static List getSubObjects(DicomObject dataset) throws DicomException {
        AdvancedVisualizationData data = new AdvancedVisualizationData(dataset);
        return data.getPresentationBins();
    }

    private static String getSourceSeriesUid(DicomObject dicomObject) throws DicomException {
        return dicomObject.getS(426);
    }

    /**
     * Reads tag 426 from the first item of the sequence under tag 109, whereas getSourceSeriesUid
     * reads tag 426 from the object itself.
     */
    private static String getSeriesUid(DicomObject dicomObject) throws DicomException {
        Sequences reformatSeq = new Sequences(dicomObject);
        return reformatSeq.getS(109, 0, 426);
    }

    private static String getReferenceUid(DicomObject dicomObject) throws DicomException{
        return dicomObject.getS(425);
    }

    /**
     * A missing series date-time becomes a DicomException that carries the object's own tag 426
     * value.
     */
    private static Date getSeriesDateTime(DicomObject dicomObject) throws DicomException {
        Date seriesDateTime = DicomUtils.getSeriesDateTime(dicomObject);
        if (seriesDateTime == null) {
            String seriesUid = dicomObject.getS(426);
            throw new DicomException("Cannot determine the date and time of series " + seriesUid);
        }
        return seriesDateTime;
    }
}
