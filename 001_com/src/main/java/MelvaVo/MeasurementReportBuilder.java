/*
 * Builds a DICOM structured report of measurements from a list of slice viewports.
 * buildDicomObject walks each viewport and turns per-image measurement graphics and
 * volume-of-interest measurements into numbered finding items. It wraps them in one findings
 * container, which it hands to SrDocumentBuilder. While the items are built, the SOP instances
 * they point at are gathered per series UID in referencedUids, so the findings must be built
 * before the document. Each referenced image is paired with the presentation state recorded for
 * its dataset, which is looked up in the map copied at construction.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementGraphic;
import Viewer.Imaging.MeasurementTools.MeasurementStore;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.VolumeRegionTool;
import Viewer.Imaging.SliceDisplay.SliceViewport;
import Viewer.KeyImage.DicomObjectBuilder;
import Viewer.KeyImage.ReferencedImageFactory;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.datamodels.dicom.ReferencedSopInstance;
import com.syrobex.datamodels.dicom.sr.ContainerContentItem;
import com.syrobex.datamodels.dicom.sr.ContentItem;
import com.syrobex.datamodels.dicom.sr.ContinuityOfContent;
import com.syrobex.datamodels.dicom.sr.RelationshipType;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.logging.DebugManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.MultiHashMap;
import org.apache.commons.collections.MultiMap;

public class MeasurementReportBuilder implements DicomObjectBuilder {

    private static final String REPORT_TITLE = "MEASUREMENT REPORT";

    private final String studyUid;
    private final String seriesUid;
    private final List/* <SliceViewport> */slices;
    /**
     * Keyed by the DatasetId that a dataset's createSeriesKey returns; sopInstanceFor throws when
     * a key is absent.
     */
    private final Map presentationStates = new HashMap();
    private final SeriesHeader seriesHeader;
    private final int seriesNumber;

    /**
     * Maps a series instance UID to its referenced SOP instances; each put adds to the collection
     * under that UID instead of replacing it.
     */
    private final MultiMap referencedUids = new MultiHashMap();

    public MeasurementReportBuilder(String studyUid, String seriesUid, SeriesHeader seriesHeader, List slices, Map presentationStateMap, int seriesNumber) {
        this.studyUid = studyUid;
        this.seriesUid = seriesUid;
        this.seriesHeader = seriesHeader;
        this.slices = slices;
        this.seriesNumber = seriesNumber;
        presentationStates.putAll(presentationStateMap); // does a copy of the Map
    }

    @Override
    public DicomObject buildDicomObject() throws DicomException {

        // buildFindings must run first because it fills referencedUids, which the document builder
        // receives; when it finds nothing reportable, a warning is logged and null is returned.
        ContentItem findings = buildFindings(slices);
        if (findings == null) {
            DebugManager.getDefault().printWarning("Not generating an SR measurement report: no measurements were found");
            return null;
        }

        SrDocumentBuilder docBuilder = new SrDocumentBuilder(
            studyUid,
            seriesUid,
            seriesHeader,
            REPORT_TITLE,
            seriesNumber,
            1,
            new Date(),
            CodeSequences.PrsMeasurementReport,
            referencedUids,
            Collections.singletonList(findings)
        );
        return docBuilder.getDicomObject();
    }

    private ContentItem/* <CompositeContentItem> */buildFindings(List/* <SliceViewport> */ slices) throws DicomException {
        List/* <ContentItem> */ allItems = new ArrayList();
        for (Iterator iter = slices.iterator(); iter.hasNext(); ) {
            SliceViewport slice = (SliceViewport) iter.next();
            // Item indices are 1-based and continue across slices. If the first slice yields three
            // items, numbered 1 to 3, the second slice starts at allItems.size() + 1 = 4.
            allItems.addAll(buildSliceItems(slice, (allItems.size() + 1)));
        }
        // An empty list means there are no findings at all, which buildDicomObject receives as
        // null.
        if (allItems.isEmpty()) return null;

        return new ContainerContentItem(
            CodeSequences.Findings,
            RelationshipType.CONTAINS,
            ContinuityOfContent.SEPARATE,
            allItems
        );
    }

    private List/* <ContentItem> */buildSliceItems(SliceViewport slice, int startIndex) throws DicomException {
        ImageDataset dataset = slice.getDatasetView();
        // Measurements are read from the displayed dataset's series, while image references are
        // resolved through the dataset view.
        MeasurementStore measurementStore = slice.getDisplayedDataset().getSeries();

        List/* <ContentItem> */ measurements = buildMeasurementItems(dataset, measurementStore, startIndex);
        // Derived volume findings are numbered right after the image measurements. For example,
        // startIndex 4 with two measurements gives derived items starting at 6.
        List/* <ContentItem> */ derived = buildDerivedItems(dataset, measurementStore, startIndex + measurements.size());

        List/* <ContentItem> */ items = new ArrayList();
        items.addAll(measurements);
        items.addAll(derived);

        return items;
    }

    /**
     * For each measured image, reportable measurements become findings. The image's own SOP
     * instance is recorded only when at least one finding came from it. Each distinct
     * presentation-state instance is recorded once, through the set.
     */
    private List /*<ContentItem>*/ buildMeasurementItems(ImageDataset dataset, MeasurementStore measurementStore, int startIndex) throws DicomException {
        List /*<ImageId>*/ measuredImages = measurementStore.getImageIdsWithMeasurements();
        String referencedSeriesUid = dataset.getSeriesHeader().getSeriesInstanceUid();

        Set /*<ReferencedSopInstance>*/ referencedSopInstances = new HashSet();

        List /*<ContentItem>*/ findings = new ArrayList();
        for (Iterator iter = measuredImages.iterator(); iter.hasNext(); ) {

            ImageId measuredImage = (ImageId) iter.next();
            ReferencedImageIdentifier referencedImage = identifierFor(dataset, measuredImage);
            // This is resolved before it is known whether any measurement is reportable. A missing
            // presentation state therefore fails the report even for images that end up with no
            // findings.
            ReferencedSopInstance sopInstance = sopInstanceFor(dataset, measuredImage);

            boolean hasMeasurements = false;
            List/* <MeasurementTool> */ measurements = measurementStore.get(measuredImage, false);
            for (Iterator iterator = measurements.iterator(); iterator.hasNext(); ) {
                MeasurementTool measurement = (MeasurementTool) iterator.next();
                // The index counts only the findings kept so far, so skipped measurements leave no
                // gap in the numbering.
                ContentItem tItem = buildMeasurementItem(measurement, referencedImage, sopInstance, (startIndex + findings.size()));
                if (tItem == null) continue;

                findings.add(tItem);
                referencedSopInstances.add(sopInstance);
                hasMeasurements = true;
            }
            if (hasMeasurements) {
                addReference(referencedSeriesUid, referencedImage.getReferencedSopInstance());
            }
        }
        addReferencesFromIterable(referencedSeriesUid, referencedSopInstances);

        return findings;
    }

    /**
     * Only MeasurementGraphic tools with at least one non-NaN result qualify, and volume region
     * tools are excluded even then; null tells the caller to skip the tool.
     */
    private ContentItem buildMeasurementItem(MeasurementTool measurement, ReferencedImageIdentifier referencedImage, ReferencedSopInstance sopInstance, int index) {
        if ((!(measurement instanceof MeasurementGraphic)) || (!hasValidValues(measurement))) {
            return null;
        } else if (measurement instanceof VolumeRegionTool) {
            // single volume region tools are not reported as measurements
            return null;
        } else {
            return new MeasurementFindingBuilder((MeasurementGraphic) measurement, referencedImage, sopInstance, index).toContentItem();
        }
    }

    /**
     * Returns true as soon as one result is a number. Results NaN and 4.2 give true, while all-NaN
     * results or a measurement count of zero give false.
     */
    private boolean hasValidValues(MeasurementTool measurement) {
        for (int i = 0; i < measurement.getMeasurementCount(); i++) {
            if (!Double.isNaN(measurement.getResultAmount(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only VolumeOfInterestMeasurement entries that have items become findings. Each one uses its
     * first region as the graphic, references every unique image it covers, and takes its
     * presentation state from the first unique image. All those image SOP instances, plus that
     * presentation state, go into referencedUids.
     */
    private List /*<ContentItem>*/ buildDerivedItems(ImageDataset dataset, MeasurementStore measurementStore, int startIndex) throws DicomException {
        String referencedSeriesUid = dataset.getSeriesHeader().getSeriesInstanceUid();

        List /*<ContentItem>*/ findings = new ArrayList();
        List /*<MeasurementTool>*/ globalMeasurements = measurementStore.getGlobalMeasurements();
        for (Iterator iter = globalMeasurements.iterator(); iter.hasNext(); ) {
            MeasurementTool measurement = (MeasurementTool) iter.next();
            if (!(measurement instanceof VolumeOfInterestMeasurement)) {
                continue;
            }

            VolumeOfInterestMeasurement voi = (VolumeOfInterestMeasurement) measurement;
            if (!voi.hasItems()) {
                continue;
            }

            VolumeRegionTool region = voi.getFirstRegion();
            List/*<ImageId>*/ uniqueImageIds = voi.getUniqueItems();

            List/*<ReferencedImageIdentifier>*/ referencedImages = new ArrayList(uniqueImageIds.size());
            // get(0) relies on a measurement that has items also having at least one unique image.
            ReferencedSopInstance sopInstance = sopInstanceFor(dataset, (ImageId) uniqueImageIds.get(0));
            for (Iterator it = uniqueImageIds.iterator(); it.hasNext(); ) {
                referencedImages.add(identifierFor(dataset, (ImageId) it.next()));
            }

            // Numbered after the findings already added in this method, continuing on from the
            // slice's image measurements.
            ContentItem finding = new MeasurementFindingBuilder(region, referencedImages, sopInstance, (startIndex + findings.size())).toContentItem();
            findings.add(finding);

            addReferencesFromList(referencedSeriesUid, referencedImages);
            addReference(referencedSeriesUid, sopInstance);
        }

        return findings;
    }

    /**
     * Pairs the image's own dataset with the image ID as normalized by the view, which gives the
     * reference used inside each finding.
     */
    private ReferencedImageIdentifier identifierFor(ImageDataset dataset, ImageId imageId) throws DicomException {
        return ReferencedImageFactory.toReferencedImage(dataset.getDatasetFor(imageId), dataset.normalizeImageId(imageId));
    }

    /**
     * Finds the presentation state stored for the dataset that holds the image and reads its SOP
     * class and instance UIDs. An absent entry raises IllegalStateException, which is unchecked
     * and passes up through buildDicomObject.
     */
    private ReferencedSopInstance sopInstanceFor(ImageDataset dataset, ImageId imageId) throws IllegalStateException {
        ImageDataset datasetView = dataset.getDatasetFor(imageId);
        DatasetId datasetId = datasetView.createSeriesKey();
        DicomObject prDicomObject = (DicomObject) presentationStates.get(datasetId);
        if (prDicomObject == null) {
            throw new IllegalStateException("Cannot locate PR for dataset " + datasetId);
        }

        String sopClassUid = (String) prDicomObject.get(62);
        String sopInstanceUid = (String) prDicomObject.get(63);
        return new ReferencedSopInstance(sopClassUid, sopInstanceUid);
    }

    /**
     * Records the image's own SOP instance for each referenced image, under the given series UID.
     */
    private void addReferencesFromList(String seriesUid, List/*<ReferencedImageIdentifier>*/ referencedImages) {
        for (Iterator iter = referencedImages.iterator(); iter.hasNext(); ) {
            ReferencedImageIdentifier image = (ReferencedImageIdentifier) iter.next();
            addReference(seriesUid, image.getReferencedSopInstance());
        }
    }

    private void addReferencesFromIterable(String seriesUid, Iterable/*<ReferencedSopInstance>*/ sopInstances) {
        for (Iterator iterator = sopInstances.iterator(); iterator.hasNext(); ) {
            ReferencedSopInstance instance = (ReferencedSopInstance) iterator.next();
            addReference(seriesUid, instance);
        }
    }

    private void addReference(String seriesUid, ReferencedSopInstance sopInstance) {
        referencedUids.put(seriesUid, sopInstance);
    }
}
