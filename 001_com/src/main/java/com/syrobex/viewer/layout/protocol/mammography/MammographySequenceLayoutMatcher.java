/*
 * Chooses mammography hanging protocols for a study and the prior studies to show with it.
 * createSequence takes the first study with a known mammography view, scores every stored protocol
 * by realizing its primary steps, and returns them ranked, with unmatched ones or a default
 * protocol on request. matchPriorStudies, reached through createLayoutResult, prefetches datasets,
 * scores each prior against the chosen protocol's secondary steps and keeps priors that supply a
 * prior image type. The most relevant prior comes from the site-specific rule for diagnostic
 * studies, else from a date window set by the offset and radius settings.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import DataStructures.CollectionUtilities;

import MelvaVo.ChronologyMap;
import MelvaVo.ChronologyTags;
import MelvaVo.ControlFileLookup;
import MelvaVo.DatasetInspector;
import MelvaVo.DatasetInspectorProvider;
import MelvaVo.DatasetInspectors;
import MelvaVo.ModalityHolder;
import MelvaVo.StudyModel;
import MelvaVo.Study2;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.Grid;
import Viewer.Layout.LayoutEntryFactory;
import Viewer.Layout.LayoutFactory;
import Viewer.Layout.LayoutItem;
import Viewer.Layout.LayoutProtocolSource;
import Viewer.Layout.MammographyTomosynthesisFeature;
import Viewer.Layout.PriorStudyCandidates;
import Viewer.Layout.ProtocolLayouts;
import Viewer.Layout.RequestedProcedureResolver;
import Viewer.Layout.StudyLayoutResult;
import Viewer.Layout.TomosynthesisUtils;
import Viewer.Layout.ViewingFrameLayoutMatcher;
import Viewer.Session.ViewerSession;
import Viewer.Util.LogicalModality;
import Viewer.Util.Log;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.viewer.layout.protocol.DynamicProtocolStep;
import com.syrobex.viewer.layout.protocol.DynamicStepId;
import com.syrobex.viewer.layout.protocol.ProtocolDefinition;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.ProtocolRealizer;
import com.syrobex.viewer.layout.protocol.ProtocolSequence;
import com.syrobex.viewer.layout.protocol.ProtocolSequenceFactory;
import com.syrobex.viewer.layout.protocol.ProtocolStep2;
import com.syrobex.viewer.layout.protocol.RealizedStep;
import com.syrobex.viewer.layout.protocol.ViewSelectionUtils;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepository;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolItemStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Instances are normally built by create from session settings; all state is final and set once in
 * the constructor.
 */
public class MammographySequenceLayoutMatcher implements LayoutFactory {

    private static final String defaultName = "Default";

    private static final String defaultProtocolName = "Default Protocol";

    /**
     * Dynamic steps with these ids are dropped before scoring, so a protocol's catch-all or
     * extra-views steps never raise its match counts or its step total.
     */
    private static final Set ignoredStepIds = CollectionUtilities.finalSet(new DynamicStepId[] {
        DynamicStepId.MAMMOGRAPHY_CATCH_ALL, DynamicStepId.FOUR_BY_TWO_ADDITIONAL_VIEWS });

    private final DatasetInspectorProvider displaySet;

    private final ControlFileLookup smartPriorSettings;

    /**
     * Days back from the current study's date to the centre of the default prior window, used in
     * findDefaultPrior.
     */
    private final int priorDateRangeOffsetDays;

    /**
     * Width of that window in days either side, passed to PriorStudyCandidates.findPriors.
     */
    private final int priorDateRangeRadiusDays;

    private final ProtocolItemStore protocolRepository;

    private final ProtocolSequenceFactory protocolFactory;

    /**
     * Applied by ProtocolRealizer.realizeAll while scoring; create builds it from tomosynthesis
     * availability.
     */
    private final Predicate stepFilter;

    private static final String diagnosticToken = "DIAG";

    /**
     * True only when the session's organization code equals specialSiteCode; it enables the
     * diagnostic-study prior rule.
     */
    private final boolean siteSpecificMode;

    private static final String specialSiteCode = "ACME";

    private static final String offsetKey = "priorDateRangeOffsetInDays";

    private static final String radiusKey = "priorDateRangeRadiusInDays";

    private static final int DEFAULT_OFFSET_DAYS = 365;

    private static final int DEFAULT_RADIUS_DAYS = 60;

    public MammographySequenceLayoutMatcher(ProtocolItemStore protocolRepository, ProtocolSequenceFactory protocolFactory,
            DatasetInspectorProvider displaySet, ControlFileLookup smartPriorSettings, int priorDateRangeOffsetDays,
            int priorDateRangeRadiusDays, boolean siteSpecificMode, Predicate stepFilter) {

        this.protocolRepository = protocolRepository;
        this.protocolFactory = protocolFactory;
        this.displaySet = displaySet;
        this.smartPriorSettings = smartPriorSettings;
        this.priorDateRangeOffsetDays = priorDateRangeOffsetDays;
        this.priorDateRangeRadiusDays = priorDateRangeRadiusDays;
        this.siteSpecificMode = siteSpecificMode;
        this.stepFilter = stepFilter;

    }

    @Override
    public StudyLayoutResult createSequence(LayoutProtocolSource source, RequestedProcedureResolver unused,
            boolean includeUnmatched, boolean returnDefaultIfNoMatch) {

        Log.trace("________[SEARCHING FOR MAMMOGRAPHY SEQUENCE PROTOCOLS]_______");
        // Only the first study with a known mammography view is scored; when none has one, the
        // source's protocol study is returned with an empty protocol list.
        Study2 study = selectMammographyStudy(source);
        if (study == null) {
            Log.trace("    Not matching sequence protocols since the study does not contain any MG images.");
            return LayoutEntryFactory.create(source.getProtocol(), Collections.emptyList());
        }

        int matched = 0;
        List list = new ArrayList();
        // Matches come sorted by image type count first, so all matched protocols precede
        // unmatched ones in the list.
        for (ProtocolMatch match : (List<ProtocolMatch>) sortedProtocolMatches(study)) {
            // A protocol counts as matched when it realizes at least one distinct current image
            // type.
            if (match.getImageTypeCount() > 0) {
                Log.trace("    Matched: " + match.getProtocol().getName());
                matched++;
                list.add(match.getProtocol());
            } else {
                Log.trace("    Not matched: " + match.getProtocol().getName());
                if (includeUnmatched) {
                    list.add(match.getProtocol());
                }
            }
        }
        Log.trace(" => Matched " + matched + " out of " + list.size() + " SequenceProtocols"
                + (returnDefaultIfNoMatch && matched == 0 ? ", returning the default protocol." : "."));
        // The default protocol goes in front, ahead of any unmatched protocols added above, and
        // only when nothing matched.
        if (returnDefaultIfNoMatch && matched == 0) {
            list.add(0, defaultProtocol());
        }
        return LayoutEntryFactory.create(study, list);
    }

    /**
     * Returns the current study alone when it has no date or the scan is interrupted; otherwise a
     * layout over the smart priors merged with one built around the most relevant prior.
     */
    public StudyModel matchPriorStudies(ProtocolSequence currentProtocolSequence, Study2 currentStudy,
            List list, Map unused) {

        Log.trace(" __________[LOOKING FOR MATCHING PRIOR STUDIES]__________");

        if (currentStudy.getStudyDate() == null) {
            Log.warning("    Current study has no date, will not match a prior study.");
            return ChronologyMap.single(currentStudy);
        }
        // Null here signals thread interruption, which differs from an empty map meaning no prior
        // matched.
        Map<Study2, ProtocolMatch> priorCandidates = buildPriorCandidates(currentProtocolSequence, currentStudy, list);
        if (priorCandidates == null) {
            return ChronologyMap.single(currentStudy);
        }
        // Key order comes from a HashMap, so smartPriors has no defined order.
        ArrayList smartPriors = new ArrayList(priorCandidates.keySet());
        StudyModel mammographyStudies = ProtocolLayouts.buildPriorLayout(currentProtocolSequence, currentStudy, smartPriors);
        Study2 mostRelevantPrior = null;
        // The site-specific rule runs first for diagnostic studies; the map passed as unused is
        // read there to resolve each candidate's modality.
        if (isDiagnosticStudy(currentStudy)) {
            mostRelevantPrior = findSiteSpecificPrior(currentStudy, list, unused);
        }
        // Falls back to the date-window search when the rule is off or found nothing.
        if (mostRelevantPrior == null) {
            mostRelevantPrior = findDefaultPrior(currentStudy, list, priorCandidates);
        }
        return ProtocolLayouts.buildLayout(currentStudy, smartPriors, mostRelevantPrior).merge(mammographyStudies);
    }

    /**
     * Chooses among scored priors only: first those in the date window ranked by
     * ProtocolDateComparator, then more recent studies, then older ones, taking the first entry of
     * the first non-empty group.
     */
    private Study2 findDefaultPrior(Study2 currentStudy, List allPriorStudies, Map priorCandidates) {

        assert currentStudy.getStudyDate() != null;
        List matchingPriorCandidates;
        Log.trace("[Looking for DEFAULT prior. Smart prior range : " + priorDateRangeOffsetDays + " days ago +/- "
                + priorDateRangeRadiusDays + " days]");
        // With the defaults 365 and 60 the target is the day boundary 365 days before the current
        // study, and the search range is logged as that day +/- 60 days.
        Date targetPriorDate = PriorStudyCandidates.getDayBoundary(currentStudy.getStudyDate(), -priorDateRangeOffsetDays, false);

        PriorStudyCandidates studyCandidates = PriorStudyCandidates.findPriors(currentStudy, allPriorStudies,
                targetPriorDate, priorDateRangeRadiusDays, true);
        Log.trace("    Looking at studies in date range:");
        // The ProtocolMatch entries of priorCandidates for the in-range studies are sorted with
        // most matched prior image types first, then nearest to the target date.
        matchingPriorCandidates = CollectionUtilities.sort(
                CollectionUtilities.collect(priorCandidates, studyCandidates.getInDateRange()),
                ProtocolMatch.dateComparator(targetPriorDate));

        if (matchingPriorCandidates.isEmpty()) {
            Log.trace("    No matching prior in date range, looking at more recent studies:");
            // The recent and older fallbacks are not sorted by score; the more-recent list is
            // taken reversed, and its first match wins.
            matchingPriorCandidates = CollectionUtilities.collect(priorCandidates, CollectionUtilities
                    .reverse(studyCandidates.getMoreRecent()));

        }
        if (matchingPriorCandidates.isEmpty()) {
            Log.trace("    No matching prior in date range or more recent,looking at older studies:");
            matchingPriorCandidates = CollectionUtilities.collect(priorCandidates, studyCandidates.getOlder());

        }
        if (matchingPriorCandidates.isEmpty()) {
            Log.trace("    No matching DEFAULT prior.");
            return null;
        }
        Study2 prior = ((ProtocolMatch) matchingPriorCandidates.get(0)).getStudy();
        Log.trace("    Found a matching prior: " + Study2.describeStudy(prior));
        return prior;
    }

    private Map buildPriorCandidates(ProtocolSequence currentProtocolSequence, Study2 currentStudy,
            List allPriorStudies) {

        // Keyed by study, so a prior listed twice keeps its last match.
        Map priorCandidates = Maps.newHashMap();
        List studiesToLoad = Lists.newArrayList(new Study2[] { currentStudy });
        studiesToLoad.addAll(allPriorStudies);

        loadDatasetsForStudies(studiesToLoad);

        for (Study2 prior : (List<Study2>) allPriorStudies) {
            // Checked before each prior so a long scoring run stops promptly; the null return
            // makes matchPriorStudies show only the current study.
            if (Thread.currentThread().isInterrupted()) {
                return null;
            }
            ProtocolMatch match = scoreProtocol(currentProtocolSequence, currentStudy, prior);

            Log.trace("        " + match.getMatchedStepCount() + " matching prior dataset types for: "
                    + Study2.describeStudy(prior) + describeViews(prior, displaySet));

            // matchedStepCount holds the count of distinct prior image types, so a prior is kept
            // only if it supplies at least one.
            if (match.getMatchedStepCount() > 0) {
                priorCandidates.put(match.getStudy(), match);
            }
        }
        return priorCandidates;
    }

    private void loadDatasetsForStudies(List studiesToLoad) {

        // All series lists are gathered into one prefetch call instead of one per study.
        List datasetsToLoad = new ArrayList();
        for (Study2 study : (List<Study2>) studiesToLoad) {
            datasetsToLoad.addAll(study.getSeriesList());
        }
        displaySet.prefetch(datasetsToLoad);
    }

    private void loadDatasetsForStudy(Study2 study) {
        displaySet.prefetch(study.getSeriesList());
    }

    private ProtocolSequence defaultProtocol() {

        ProtocolDefinition protocolDefinition = new ProtocolDefinition(LogicalModality.MG, defaultName, defaultProtocolName, null,
                Collections.EMPTY_LIST, Collections.EMPTY_LIST);

        return protocolFactory.createSequence(protocolDefinition);
    }

    private List sortedProtocolMatches(Study2 currentStudy) {
        List matches = new ArrayList();
        for (ProtocolDefinition candidate : (List<ProtocolDefinition>) allProtocols()) {
            // A null prior makes scoreProtocol use the primary steps, so imageTypeCount counts
            // only the current study's image types.
            matches.add(scoreProtocol(protocolFactory.createSequence(candidate), currentStudy, (Study2) null));
        }

        return CollectionUtilities.sort(matches, ProtocolMatch.imageTypeComparator());
    }

    List allProtocols() {
        List protocols = new ArrayList();
        // Items are copied into a new list, so callers can change the result without touching the
        // repository's collection.
        for (ProtocolDefinition protocol : (Collection<ProtocolDefinition>) protocolRepository.getAllItems()) {
            protocols.add(protocol);
        }
        return protocols;
    }

    /**
     * Scorer shared by protocol ranking and prior ranking: a null prior scores primary steps, a
     * non-null prior scores secondary steps.
     */
    ProtocolMatch scoreProtocol(ProtocolSequence candidateProtocol, Study2 currentStudy, Study2 priorStudy) {

        List steps = filterIgnoredSteps(
                priorStudy == null ? candidateProtocol.getPrimarySteps() : candidateProtocol.getSecondarySteps());

        // Realization runs in a 1x1 grid over a layout holding the current study and the single
        // prior.
        List items = ProtocolRealizer.realizeAll(steps,
                ProtocolLayouts.buildLayout(currentStudy, Collections.singletonList(priorStudy), priorStudy), displaySet,
                smartPriorSettings, new Grid(1, 1), stepFilter);

        // The current count feeds imageTypeCount and the prior count feeds matchedStepCount;
        // items.size() becomes stepCount, as the constructor's argument order shows.
        int currentImageTypeCount = countImageTypes(items, true);
        int priorImageTypeCount = countImageTypes(items, false);
        // Fraction of filtered steps that were realized, e.g. 6 of 8 gives 0.75; with no steps the
        // double division gives NaN or Infinity rather than an exception.
        double matchedPercentage = (double) items.size() / steps.size();
        return new ProtocolMatch(candidateProtocol, priorStudy, currentImageTypeCount, items.size(), priorImageTypeCount,
                matchedPercentage);

    }

    /**
     * Keeps order and every step except dynamic steps whose id is in ignoredStepIds.
     */
    private static List filterIgnoredSteps(List allSteps) {

        List filteredSteps = new ArrayList();
        for (ProtocolStep2 step : (List<ProtocolStep2>) allSteps) {
            if (step instanceof DynamicProtocolStep && ignoredStepIds.contains(((DynamicProtocolStep) step).getStepId())) {
                continue;
            }
            filteredSteps.add(step);
        }
        return filteredSteps;
    }

    private int countImageTypes(List matchingViewports, boolean current) {

        Set imageTypes = new HashSet();
        for (RealizedStep viewport : (List<RealizedStep>) matchingViewports) {

            for (ProtocolItem2 item : (List<ProtocolItem2>) ViewSelectionUtils.flattenSeries(viewport)) {
                // Reads as (tag == CURRENT) == current: true counts items tagged CURRENT, false
                // counts all others, and only items with positive weight in their viewport count.
                if (item.getChronologyTag() == ChronologyTags.CURRENT == current && viewport.getWeight(item) > 0) {
                    // The set collapses repeats, so one dataset type shown in three viewports
                    // counts once.
                    imageTypes.add(item.getDatasetType());
                }
            }
        }
        return imageTypes.size();
    }

    /**
     * Absolute difference in milliseconds; both dates must be non-null or getTime throws
     * NullPointerException.
     */
    static long dateDistance(Date referenceDate, Date testDate) {
        return Math.abs(referenceDate.getTime() - testDate.getTime());
    }

    /**
     * Tries the source's protocol study first, then the other candidates in order, skipping that
     * same instance; each study checked is prefetched and logged.
     */
    protected Study2 selectMammographyStudy(LayoutProtocolSource source) {

        Study2 primaryCandidate = source.getProtocol();
        if (hasMammographyViews(primaryCandidate)) {
            return primaryCandidate;
        }
        for (Study2 candidate : (List<Study2>) source.getCandidates()) {
            if (candidate != primaryCandidate && hasMammographyViews(candidate)) {
                return candidate;
            }
        }

        return null;
    }

    protected boolean hasMammographyViews(Study2 study) {
        loadDatasetsForStudy(study);
        logStudy(study, displaySet);

        for (DatasetInspector next : (List<DatasetInspector>) DatasetInspectors.collectInspectors(displaySet, study)) {
            if (DatasetInspectors.getMammographyView(next).getView() != MammographyViewCode.UNKNOWN) {
                return true;
            }
        }

        return false;
    }

    private static void logStudy(Study2 study, DatasetInspectorProvider displaySet) {
        Log.trace("    " + Study2.describeStudy(study) + ", " + describeViews(study, displaySet));
    }

    private static String describeViews(Study2 study, DatasetInspectorProvider displaySet) {

        List viewCodes = new ArrayList();
        List inspectors = DatasetInspectors.collectInspectors(displaySet, study);

        for (DatasetInspector inspector : (List<DatasetInspector>) inspectors) {
            viewCodes.add(DatasetInspectors.getMammographyView(inspector));
        }
        // Prints unknown when the study has no inspectors, otherwise the list of view objects.
        return "mammography views: " + (inspectors.isEmpty() ? "unknown" : viewCodes.toString());
    }

    private boolean isDiagnosticStudy(Study2 presentationStudy) {
        String description = presentationStudy.getDescription();
        String upperCaseDescription = description == null
                ? "" : description.toUpperCase();
        // Case-insensitive substring test with a missing description treated as empty, e.g.
        // Bilateral Diag Mammo becomes BILATERAL DIAG MAMMO and matches when siteSpecificMode is
        // on.
        return siteSpecificMode && (upperCaseDescription.indexOf(diagnosticToken) >= 0);
    }

    /**
     * Returns the first study, in the order CollectionUtilities.sort gives, that is not the
     * current one, has a date not after the current date (same-day studies pass, since after is
     * strict), and resolves to MG; unlike findDefaultPrior it ignores protocol scores.
     */
    private Study2 findSiteSpecificPrior(Study2 currentStudy, List allStudies, Map modalities) {
        assert currentStudy.getStudyDate() != null;
        Log.trace("[Current study: " + Study2.describeStudy(currentStudy) + "]");
        Log.trace("[Special matching behavior for ACME]");
        Log.trace("    Selecting most recent prior:");
        for (Study2 candidate : (List<Study2>) CollectionUtilities.sort(allStudies)) {
            if (candidate == currentStudy) {
                continue;
            }

            else if (candidate.getStudyDate() == null) {
                Log.trace("        Not a match(no date): " + Study2.describeStudy(candidate));

            } else if (candidate.getStudyDate().after(currentStudy.getStudyDate())) {
                Log.trace("        Not a match(too recent): " + Study2.describeStudy(candidate));

            } else if (LogicalModality.MG != ViewingFrameLayoutMatcher.resolveModality(candidate, (WorklistRequestedProcedure) modalities.get(candidate))) {
                Log.trace("        Not a match(not MG modality): " + Study2.describeStudy(candidate));

            } else {
                Log.trace("        Match successful: " + Study2.describeStudy(candidate));
                loadDatasetsForStudy(candidate);
                return candidate;
            }
        }
        Log.trace("    No matching prior, returning null");
        return null;
    }

    /**
     * Reads the prior-window settings, the active MG protocol repository and the tomosynthesis
     * step filter from the frame's session.
     */
    public static LayoutFactory create(ViewingFrame viewerFrame2, DatasetInspectorProvider displaySet,
            AnatomicalOrientation orientation) {

        ViewerSession session = viewerFrame2.getSession();
        ControlFile controlFile = session.getControlFile();

        // Read from the MelvaVo section of the control file. The defaults are 365 and 60 days
        // when the keys are missing.
        int priorDateRangeOffsetDays = controlFile.getInt("MelvaVo", offsetKey, DEFAULT_OFFSET_DAYS);
        int priorDateRangeRadiusDays = controlFile.getInt("MelvaVo", radiusKey, DEFAULT_RADIUS_DAYS);

        ControlFileLookup smartPriorSettings = new ControlFileLookup(controlFile);
        ProtocolItemRepository repository = session.getProtocolRepository(LogicalModality.MG).getActiveRepository().getRepository();

        // The step filter depends on whether tomosynthesis is available for the session; the class
        // name string is passed along with it.
        Predicate stepFilter = TomosynthesisUtils.seriesPredicate(
                MammographyTomosynthesisFeature.isTomosynthesisAvailable(viewerFrame2.getSession()),
                "MammographySequenceLayoutMatcher");

        // siteSpecificMode comes from comparing specialSiteCode with the organization code, so a
        // null code yields false.
        return new MammographySequenceLayoutMatcher(repository, ProtocolSequenceFactory.create(orientation), displaySet,
                smartPriorSettings, priorDateRangeOffsetDays, priorDateRangeRadiusDays, specialSiteCode.equals(session.getOrganizationCode()),
                stepFilter);
    }

    @Override
    public StudyModel createLayoutResult(LayoutItem layoutEntry, Study2 currentStudy, List allPriorStudies,
            Map priorsToRequestedProcedure) {
        // layoutEntry must be a ProtocolSequence, or the cast throws ClassCastException.
        return matchPriorStudies((ProtocolSequence) layoutEntry, currentStudy, allPriorStudies, priorsToRequestedProcedure);
    }
}
