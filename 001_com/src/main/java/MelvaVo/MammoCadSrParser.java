/*
 * Turns a DICOM structured-report object for mammography CAD into an ImageCadResult object graph.
 * parse converts the object with SrContentConverter, matches the content against the document-root
 * template, and then walks it from the top down: identifying values read directly from the
 * DicomObject, a detection summary, image references, and the rendered findings of each
 * impression. Each level fetches its children through a template accessor and hands them to a
 * static build method, so the call tree follows the report's nesting, and calcification clusters
 * recurse back into buildSingleImageFinding. The parser keeps no per-parse state; its only static
 * fields are a shared empty OperatingPoints and a logger.
 */
package MelvaVo;

import DateUtilities.DateUtilities;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.sr.SpatialCoordinatesContentItem;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils;
import com.syrobex.datamodels.dicom.srtemplates.CadAlgorithmIdentificationTemplate;
import com.syrobex.datamodels.dicom.srtemplates.CadDetectionPerformedTemplate;
import com.syrobex.datamodels.dicom.srtemplates.CadDetectionsPerformedTemplate;
import com.syrobex.datamodels.dicom.srtemplates.CadImageLibraryEntryTemplate;
import com.syrobex.datamodels.dicom.srtemplates.CadOperatingPointsTemplate;
import com.syrobex.datamodels.dicom.srtemplates.MammoCadCalcificationClusterTemplate;
import com.syrobex.datamodels.dicom.srtemplates.MammoCadCompositeFeatureBodyTemplate;
import com.syrobex.datamodels.dicom.srtemplates.MammoCadCompositeFeatureTemplate;
import com.syrobex.datamodels.dicom.srtemplates.MammoCadDensityTemplate;
import com.syrobex.datamodels.dicom.srtemplates.MammoCadDocumentRootTemplate;
import com.syrobex.datamodels.dicom.srtemplates.MammoCadGeometryTemplate;
import com.syrobex.datamodels.dicom.srtemplates.MammoCadIndividualCalcificationTemplate;
import com.syrobex.datamodels.dicom.srtemplates.MammoCadIndividualImpressionRecommendationTemplate;
import com.syrobex.datamodels.dicom.srtemplates.MammoCadOverallImpressionRecommendationTemplate;
import com.syrobex.datamodels.dicom.srtemplates.MammoCadSingleImageFindingTemplate;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.mammocad.model.DeviceManufacturer;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * Default parser for Mammo CAD SR documents.
 * 
 * 
 */
public class MammoCadSrParser implements MammoCadParser
{
    /**
     * <p>
     * Attempts to locate and load an unparsed SR document contained inside a DicomObject.
     * 
     * <p>
     * If the given DicomObject does not appear to describe an applicable SR document, a
     * MammoCadParseException is thrown.
     * 
     * @param object The object to search for an SR document to parse.
     * @return the parsed Mammo CAD result
     * @throws MammoCadParseException if any error occurs during the parse
     */
    public static com.syrobex.viewer.mammocad.model.ImageCadResult parseDocument(final DicomObject object)
            throws MammoCadParseException
    {
        // Convenience entry point. Each call uses a fresh parser, which has no fields of its own,
        // so the result equals calling parse on any instance.
        return new MammoCadSrParser().parse(object);
    }

    @Override
    @SuppressWarnings("unchecked")
    public com.syrobex.viewer.mammocad.model.ImageCadResult parse(final DicomObject object)
            throws MammoCadParseException
    {
        // One catch covers every step below. A conversion error, a template mismatch, a failed
        // cast or a null dereference all reach the caller only as MammoCadParseException, with the
        // original exception as its cause.
        try
        {
            // The content tree is matched against the root template once, up front, and every
            // template lookup below starts from this parsed root.
            final SrTemplateInstance root = SrTemplateUtils.parse(MammoCadDocumentRootTemplate.MammoCadDocumentRoot,
                    SrContentConverter.convert(object));

            final com.syrobex.viewer.mammocad.model.ImageCadResultBuilder imageCadResultBuilder = new com.syrobex.viewer.mammocad.model.ImageCadResultBuilder();

            // These identifying values come from the DicomObject itself, read by numeric index
            // through getS, and not from the template tree.
            imageCadResultBuilder.setSopInstanceUid(object.getS(63));
            // getContentDate returns null when the date or time cannot be read, so a result can
            // still be built without a date.
            imageCadResultBuilder.setDate(getContentDate(object));
            imageCadResultBuilder.setManufacturer(DeviceManufacturer.lookup(object.getS(84)));

            imageCadResultBuilder.setAnalysisSummary(buildDetectionSummary(root));
            addImageLibraryEntries(imageCadResultBuilder, root);

            // The overall impression section is fetched from the root and passed on. Each of its
            // individual impressions becomes one RenderedFindings entry of the result, in report
            // order.
            addOverallImpressionRecommendations(imageCadResultBuilder,
                    MammoCadDocumentRootTemplate.MammoCadDocumentRoot
                            .getOverallImpressionRecommendation(root));

            // build is reached only when every section above parsed without throwing, so no
            // partial result is ever returned.
            return imageCadResultBuilder.build();
        } catch (final Exception e)
        {
            throw new MammoCadParseException(e);
        }
    }

    /**
     * Adds one ImageReference for each image library entry, in the order the root template returns
     * them; an empty list adds none.
     */
    private static void addImageLibraryEntries(
            final com.syrobex.viewer.mammocad.model.ImageCadResultBuilder imageCadResultBuilder,
            final SrTemplateInstance root)
    {
        for (final SrTemplateInstance entryInstance : (List<SrTemplateInstance>) MammoCadDocumentRootTemplate.MammoCadDocumentRoot
                .getImageLibraryEntries(root))
        {
            imageCadResultBuilder.addImageReference(buildImageLibraryEntry(entryInstance));
        }
    }

    /**
     * Copies the referenced image identifier and the row and column patient orientation values of
     * one library entry into an ImageReference unchanged.
     */
    private static com.syrobex.viewer.mammocad.model.ImageReference buildImageLibraryEntry(
            final SrTemplateInstance instance)
    {
        return new com.syrobex.viewer.mammocad.model.ImageReference(
                CadImageLibraryEntryTemplate.CadImageLibraryEntry.getReferencedImageIdentifier(instance),
                CadImageLibraryEntryTemplate.CadImageLibraryEntry.getPatientOrientationRow(instance),
                CadImageLibraryEntryTemplate.CadImageLibraryEntry.getPatientOrientationColumn(instance));
    }

    private static void addOverallImpressionRecommendations(
            final com.syrobex.viewer.mammocad.model.ImageCadResultBuilder imageCadResultBuilder,
            final SrTemplateInstance overallImpressionRecommendation)
    {
        for (final SrTemplateInstance impressionRecommendation : (List<SrTemplateInstance>) MammoCadOverallImpressionRecommendationTemplate.MammoCadOverallImpressionRecommendation
                .getIndividualImpressionRecommendations(overallImpressionRecommendation))
        {
            imageCadResultBuilder.addRenderedFindings(buildImpressionRecommendation(impressionRecommendation));
        }
    }

    /**
     * Builds one RenderedFindings in a fixed order: the impression's rendering intent, then its
     * single-image findings, then its composite features.
     */
    private static com.syrobex.viewer.mammocad.model.RenderedFindings buildImpressionRecommendation(
            final SrTemplateInstance impressionRecommendation)
    {
        final com.syrobex.viewer.mammocad.model.RenderedFindingsBuilder rendredFindingsBuilder = new com.syrobex.viewer.mammocad.model.RenderedFindingsBuilder();

        // The intent here is built from the code alone, with no operating point, unlike
        // buildRenderingIntent, which is used for single findings.
        rendredFindingsBuilder
                .setRenderingIntent(new com.syrobex.viewer.mammocad.model.RenderingIntent(
                        MammoCadIndividualImpressionRecommendationTemplate.MammoCadIndividualImpressionRecommendation
                                .getRenderingIntent(impressionRecommendation)));

        for (final SrTemplateInstance single : (List<SrTemplateInstance>) MammoCadIndividualImpressionRecommendationTemplate.MammoCadIndividualImpressionRecommendation
                .getSingleImageFindings(impressionRecommendation))
        {
            final com.syrobex.viewer.mammocad.model.LocatedFinding findingNode = buildSingleImageFinding(single);
            // buildSingleImageFinding returns null for finding codes other than cluster, density
            // and individual calcification, so those findings are dropped here and not added.
            if (findingNode != null)
            {
                rendredFindingsBuilder.addFinding(findingNode);
            }
        }

        // No null check is needed here, because buildCompositeFeature has no null return path of
        // its own.
        for (final SrTemplateInstance composite : (List<SrTemplateInstance>) MammoCadIndividualImpressionRecommendationTemplate.MammoCadIndividualImpressionRecommendation
                .getCompositeFeatures(impressionRecommendation))
        {
            rendredFindingsBuilder.addCompositeFeature(buildCompositeFeature(composite));
        }

        return rendredFindingsBuilder.build();
    }

    /**
     * Dispatches on the finding's code to one of three builders, each given the same three derived
     * parts: rendering intent, algorithm and geometry. The comparison is by reference with ==, so
     * a code matches only when the template returns the very CodeSequences constant object.
     */
    private static com.syrobex.viewer.mammocad.model.LocatedFinding buildSingleImageFinding(
            final SrTemplateInstance instance)
    {
        final CodeSequence singleImageFindingCode = MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding
                .getSingleImageFinding(instance);

        if (singleImageFindingCode == CodeSequences.CalcificationCluster)
        {
            return buildCalcificationClusterFinding(
                    buildRenderingIntent(instance),
                    buildAlgorithmIdentification(MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding
                            .getAlgorithmIdentification(instance)),
                    buildGeometry(MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding
                            .getCadGeometry(instance)), instance);
        }
        else if (singleImageFindingCode == CodeSequences.BreastDensity)
        {
            return buildBreastDensityFinding(
                    buildRenderingIntent(instance),
                    buildAlgorithmIdentification(MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding
                            .getAlgorithmIdentification(instance)),
                    buildGeometry(MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding
                            .getCadGeometry(instance)), instance);
        }
        else if (singleImageFindingCode == CodeSequences.IndividualCalcification)
        {
            return buildIndividualCalcificationFinding(
                    buildRenderingIntent(instance),
                    buildAlgorithmIdentification(MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding
                            .getAlgorithmIdentification(instance)),
                    buildGeometry(MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding
                            .getCadGeometry(instance)), instance);
        }

        // Other finding types are ignored
        return null;
    }

    /**
     * Builds a cluster finding. Its member calcifications are the nested single-image findings of
     * this instance, each built by a recursive call to buildSingleImageFinding.
     */
    private static com.syrobex.viewer.mammocad.model.LocatedFinding buildCalcificationClusterFinding(
            final com.syrobex.viewer.mammocad.model.RenderingIntent renderingIntent,
            final com.syrobex.viewer.mammocad.model.Algorithm algorithm,
            final com.syrobex.viewer.mammocad.model.FindingGeometry geometry, final SrTemplateInstance instance)
    {
        final com.syrobex.viewer.mammocad.model.CalcificationClusterFindingBuilder calcificationClusterFindingBuilder = new com.syrobex.viewer.mammocad.model.CalcificationClusterFindingBuilder();

        calcificationClusterFindingBuilder.setRenderingIntent(renderingIntent);
        calcificationClusterFindingBuilder.setAlgorithm(algorithm);
        calcificationClusterFindingBuilder.setLocation(geometry);

        for (final SrTemplateInstance singleImageFinding : (List<SrTemplateInstance>) MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding
                .getSingleImageFindings(instance))
        {
            // The cast requires each nested finding to build as an IndividualCalcificationFinding.
            // Any other built type throws ClassCastException, which parse reports as
            // MammoCadParseException.
            calcificationClusterFindingBuilder
                    .addCalcification((com.syrobex.viewer.mammocad.model.IndividualCalcificationFinding) buildSingleImageFinding(singleImageFinding));
        }

        final SrTemplateInstance calcificationClusterInstance = MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding
                .getCalcificationCluster(instance);

        // The distribution code is optional: when the cluster sub-item is absent, setCode is not
        // called.
        if (calcificationClusterInstance != null)
        {
            calcificationClusterFindingBuilder.setCode(MammoCadCalcificationClusterTemplate.MammoCadCalcificationCluster
                    .getCalcificationDistribution(calcificationClusterInstance));
        }

        return calcificationClusterFindingBuilder.build();
    }

    /**
     * Follows the same pattern as the cluster builder, but takes its details from the
     * calcification types of an optional sub-item and has no nested findings.
     */
    private static com.syrobex.viewer.mammocad.model.LocatedFinding buildIndividualCalcificationFinding(
            final com.syrobex.viewer.mammocad.model.RenderingIntent renderingIntent,
            final com.syrobex.viewer.mammocad.model.Algorithm algorithm,
            final com.syrobex.viewer.mammocad.model.FindingGeometry geometry, final SrTemplateInstance instance)
    {
        final com.syrobex.viewer.mammocad.model.IndividualCalcificationFindingBuilder individualCalcificationFindingBuilder = new com.syrobex.viewer.mammocad.model.IndividualCalcificationFindingBuilder();

        individualCalcificationFindingBuilder.setRenderingIntent(renderingIntent);
        individualCalcificationFindingBuilder.setAlgorithm(algorithm);
        individualCalcificationFindingBuilder.setLocation(geometry);

        final SrTemplateInstance individualCalcificationInstance = MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding
                .getIndividualCalcification(instance);

        // When the sub-item is absent, setDetails is not called.
        if (individualCalcificationInstance != null)
        {
            individualCalcificationFindingBuilder
                    .setDetails(MammoCadIndividualCalcificationTemplate.MammoCadIndividualCalcification
                            .getCalcificationTypes(individualCalcificationInstance));
        }

        return individualCalcificationFindingBuilder.build();
    }

    /**
     * A breast density finding takes its density value from the shape and its details from the
     * margins, both read from one optional density sub-item.
     */
    private static com.syrobex.viewer.mammocad.model.LocatedFinding buildBreastDensityFinding(
            final com.syrobex.viewer.mammocad.model.RenderingIntent renderingIntent,
            final com.syrobex.viewer.mammocad.model.Algorithm algorithm,
            final com.syrobex.viewer.mammocad.model.FindingGeometry geometry, final SrTemplateInstance instance)
    {
        final com.syrobex.viewer.mammocad.model.BreastDensityFindingBuilder breastDensityFindingBuilder = new com.syrobex.viewer.mammocad.model.BreastDensityFindingBuilder();

        breastDensityFindingBuilder.setRenderingIntent(renderingIntent);
        breastDensityFindingBuilder.setAlgorithm(algorithm);
        breastDensityFindingBuilder.setLocation(geometry);

        final SrTemplateInstance densityInstance = MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding
                .getDensity(instance);

        // Shape and margins are set together or not at all, depending on whether the density
        // sub-item exists.
        if (densityInstance != null)
        {
            breastDensityFindingBuilder.setDensity(MammoCadDensityTemplate.MammoCadDensity.getShape(densityInstance));
            breastDensityFindingBuilder.setDetails(MammoCadDensityTemplate.MammoCadDensity.getMargins(densityInstance));
        }

        return breastDensityFindingBuilder.build();
    }

    /**
     * Pairs the finding's rendering intent code with its operating point when one is present. The
     * Double is truncated toward zero by intValue, so 3.9 becomes 3 and -1.5 becomes -1.
     */
    private static com.syrobex.viewer.mammocad.model.RenderingIntent buildRenderingIntent(
            final SrTemplateInstance instance)
    {
        final CodeSequence renderingIntentCode = MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding
                .getRenderingIntent(instance);

        final Double operatingPoint = MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding
                .getOperatingPoint(instance);

        if (operatingPoint == null)
        {
            return new com.syrobex.viewer.mammocad.model.RenderingIntent(renderingIntentCode);
        }
        else
        {
            return new com.syrobex.viewer.mammocad.model.RenderingIntent(renderingIntentCode, operatingPoint
                    .intValue());
        }
    }

    /**
     * Builds a CadResult for a composite feature from its type code, its rendering intent, the
     * algorithm found in its body sub-item, and the located findings it groups.
     */
    private static com.syrobex.viewer.mammocad.model.CadResult buildCompositeFeature(
            final SrTemplateInstance instance)
    {
        final com.syrobex.viewer.mammocad.model.CadResultBuilder cadResultBuilder = new com.syrobex.viewer.mammocad.model.CadResultBuilder();

        cadResultBuilder.setCode(MammoCadCompositeFeatureTemplate.MammoCadCompositeFeature
                .getCompositeFeatureType(instance));
        cadResultBuilder
                .setRenderingIntent(new com.syrobex.viewer.mammocad.model.RenderingIntent(
                        MammoCadCompositeFeatureTemplate.MammoCadCompositeFeature
                                .getRenderingIntent(instance)));

        // The body is passed straight to the body template with no null check. The algorithm
        // identification is read only from the body, not from the composite instance itself.
        final SrTemplateInstance compositeFeatureBody = MammoCadCompositeFeatureTemplate.MammoCadCompositeFeature
                .getCompositeFeatureBody(instance);
        cadResultBuilder.setAlgorithm(buildAlgorithmIdentification(MammoCadCompositeFeatureBodyTemplate.MammoCadCompositeFeatureBody
                .getAlgorithmIdentification(compositeFeatureBody)));

        // Unsupported finding types yield null from buildSingleImageFinding and are skipped, as in
        // buildImpressionRecommendation.
        for (final SrTemplateInstance featureInstance : (List<SrTemplateInstance>) MammoCadCompositeFeatureTemplate.MammoCadCompositeFeature
                .getSingleImageFindings(instance))
        {
            final com.syrobex.viewer.mammocad.model.LocatedFinding finding = buildSingleImageFinding(featureInstance);
            if (finding != null)
            {
                cadResultBuilder.addFinding(finding);
            }
        }

        return cadResultBuilder.build();
    }

    /**
     * Sets the detection result status code. Each successful detection then becomes an operating
     * point and each failed detection an alternate operating point, so the two lists stay apart.
     */
    private static com.syrobex.viewer.mammocad.model.AnalysisSummary buildDetectionSummary(
            final SrTemplateInstance instance)
    {
        final com.syrobex.viewer.mammocad.model.AnalysisSummaryBuilder detectionSummaryBuilder = new com.syrobex.viewer.mammocad.model.AnalysisSummaryBuilder();

        detectionSummaryBuilder
                .setCode(MammoCadDocumentRootTemplate.MammoCadDocumentRoot.getDetectionResultStatus(instance));

        final SrTemplateInstance detectionsPerformed = MammoCadDocumentRootTemplate.MammoCadDocumentRoot
                .getDetectionsPerformed(instance);

        for (final SrTemplateInstance detection : (List<SrTemplateInstance>) CadDetectionsPerformedTemplate.CadDetectionsPerformed
                .getSuccessfulDetections(detectionsPerformed))
        {
            detectionSummaryBuilder.addOperatingPoint(buildDetection(detection));
        }

        for (final SrTemplateInstance detection : (List<SrTemplateInstance>) CadDetectionsPerformedTemplate.CadDetectionsPerformed
                .getFailedDetections(detectionsPerformed))
        {
            detectionSummaryBuilder.addAlternateOperatingPoint(buildDetection(detection));
        }

        return detectionSummaryBuilder.build();
    }

    /**
     * Each OperatingPointResult gets the detection code, its algorithm, its operating points (or
     * the shared empty pair when they are absent) and its referenced image identifiers.
     */
    private static com.syrobex.viewer.mammocad.model.OperatingPointResult buildDetection(
            final SrTemplateInstance instance)
    {
        return new com.syrobex.viewer.mammocad.model.OperatingPointResult(
                CadDetectionPerformedTemplate.CadDetectionPerformed.getDetectionPerformed(instance),
                buildAlgorithmIdentification(CadDetectionPerformedTemplate.CadDetectionPerformed
                        .getAlgorithmIdentification(instance)),
                buildOperatingPoints(CadDetectionPerformedTemplate.CadDetectionPerformed.getOperatingPoints(instance)),
                CadDetectionPerformedTemplate.CadDetectionPerformed.getReferencedImageIdentifiers(instance));
    }

    /**
     * Shared value returned whenever a detection has no operating-points sub-item, so every such
     * detection gets this same instance, with both thresholds null.
     */
    private static final com.syrobex.viewer.mammocad.model.OperatingPoints emptyOperatingPoints = new com.syrobex.viewer.mammocad.model.OperatingPoints(
            null, null);

    private static com.syrobex.viewer.mammocad.model.OperatingPoints buildOperatingPoints(
            final SrTemplateInstance instance)
    {
        if (instance == null)
            return emptyOperatingPoints;

        final Double threshold = CadOperatingPointsTemplate.CadOperatingPoints.getMaximumOperatingPoint(instance);
        final Double recommendedThreshold = CadOperatingPointsTemplate.CadOperatingPoints
                .getRecommendedOperatingPoint(instance);

        // Each threshold is truncated to an int on its own, and a missing one stays null. For
        // example, a maximum of 72.8 with no recommended value gives (72, null).
        return new com.syrobex.viewer.mammocad.model.OperatingPoints(threshold == null ? null : threshold.intValue(),
                recommendedThreshold == null ? null : recommendedThreshold.intValue());
    }

    /**
     * Passes the template's name, version and parameters unchanged into an Algorithm.
     */
    private static com.syrobex.viewer.mammocad.model.Algorithm buildAlgorithmIdentification(
            final SrTemplateInstance instance)
    {
        return new com.syrobex.viewer.mammocad.model.Algorithm(
                CadAlgorithmIdentificationTemplate.CadAlgorithmIdentification.getName(instance),
                CadAlgorithmIdentificationTemplate.CadAlgorithmIdentification.getVersion(instance),
                CadAlgorithmIdentificationTemplate.CadAlgorithmIdentification.getParameters(instance));
    }

    /**
     * The center is the first point of the center item's graphic data, so a center item with fewer
     * than two values makes get(0) throw and the parse fails. The outline is optional and stays
     * null when absent.
     */
    private static com.syrobex.viewer.mammocad.model.FindingGeometry buildGeometry(final SrTemplateInstance instance)
    {
        final Point2D centerPoint = (Point2D) toPoints(MammoCadGeometryTemplate.MammoCadGeometry.getCenter(instance)
                .getGraphicData()).get(0);

        final SpatialCoordinatesContentItem outlineContentItem = MammoCadGeometryTemplate.MammoCadGeometry
                .getOutline(instance);

        return new com.syrobex.viewer.mammocad.model.FindingGeometry(
                centerPoint,
                outlineContentItem == null ? null : buildGraphic(outlineContentItem),
                MammoCadGeometryTemplate.MammoCadGeometry.getCenterReferencedImage(instance));
    }

    /**
     * Keeps the outline's graphic type and converts its flat coordinate array into points.
     */
    private static com.syrobex.viewer.mammocad.model.GraphicOutline buildGraphic(
            final SpatialCoordinatesContentItem item)
    {
        return new com.syrobex.viewer.mammocad.model.GraphicOutline(item.getGraphicType(),
                toPoints(item.getGraphicData()));
    }

    /**
     * Reads the array as consecutive x,y pairs, so {10, 20, 30, 40} gives (10,20) and (30,40). The
     * loop runs length / 2 times, so with an odd length the last value is ignored.
     */
    private static List toPoints(final double[] graphicData)
    {
        final List points = new ArrayList(graphicData.length);
        for (int i = 0; i < graphicData.length / 2; i++)
        {
            points.add(new Point2D.Double(graphicData[i * 2], graphicData[i * 2 + 1]));
        }
        return points;
    }

    /**
     * Combines the date and time values read through getS into one Date. Only DicomException is
     * handled: it is logged together with the SOP instance UID and null is returned, while any
     * other exception goes on to parse.
     */
    private static Date getContentDate(final DicomObject object)
    {
        try
        {
            return DateUtilities.getDate(object.getS(67), object.getS(73));
        } catch (final DicomException e)
        {
            logger.printWarning("DefaultMammoCadParser: Missing content date/time from SR document: "
                    + JdtUtil.getSopInstanceUid(object));
        }
        return null;
    }

    /**
     * Global debug logger, used here only for the missing content date warning.
     */
    private static final Debug logger = DebugManager.getGlobalDefault();
}
