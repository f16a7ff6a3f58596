/*
 * Finds the first custom layout protocol configured for the study's logical modality whose series
 * match, and for protocols that use priors, picks an earlier study to pair with the current one.
 * createSequence turns the matched protocol, or none, into a layout result through
 * LayoutEntryFactory. createLayoutResult casts the item to LayoutProtocol and goes through
 * matchPriorsForProtocol to findMatchingPriors. That method returns a ChronologyMap of either the
 * current study alone or the current study plus one prior tagged LATEST_PRIOR.
 */
package Viewer.Layout;

import DataStructures.CollectionUtilities;

import MelvaVo.ChronologyMap;
import MelvaVo.ChronologyTags;
import MelvaVo.StudyModel;
import MelvaVo.Study2;

import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.syrobex.lib.logging.DebugManager;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Looks for a custom layout protocol matching the study.
 */
public class CustomLayoutMatcher implements LayoutFactory
{
    private final ViewerSession session;

    /**
     * Creates a matcher that reads layout protocols from the session configuration.
     *
     * @param session The viewer session for configuration access.
     */
    public CustomLayoutMatcher(ViewerSession session)
    {
        this.session = session;
    }

    public StudyModel matchPriorsForProtocol(final LayoutProtocol protocol, final Study2 study, final List priors, final Map procedureByStudy)
    {
        // Checked only when assertions are enabled; callers must pass an initialized protocol, as
        // ViewingFrameLayoutMatcher.matchPriors does before calling createLayoutResult.
        assert protocol.isInitialized();
        return findMatchingPriors(study, protocol, priors);
    }

    @Override
    public StudyLayoutResult createSequence(LayoutProtocolSource source, RequestedProcedureResolver procedureResolver, boolean useLosslessDecoders, boolean initializeLoadingInfo)
    {
        Study2 study = source.getProtocol();
        LayoutProtocol protocol = findCustomProtocol(session, study);
        if (protocol == null)
        {
            DebugManager.getDefault().printTrace("    No custom layout protocol matched");
            // An empty item list makes ViewingFrameLayoutMatcher.matchProtocol fall back to
            // ViewerLayoutFactory.
            return LayoutEntryFactory.create(study, Collections.emptyList());
        }
        return LayoutEntryFactory.create(study, Collections.singletonList(protocol));
    }

    private static LayoutProtocol findCustomProtocol(ViewerSession session, Study2 study)
    {
        Log.trace("__________[SEARCHING FOR CUSTOM LAYOUT PROTOCOLS]__________");
        Log.trace("[Modality: " + study.getLogicalModality() + "]");
        List protocols = session.getPreferences().getModalityEntries(study.getLogicalModality());
        // Entries are tried in the order the preferences return them; the first match wins and
        // later entries are never examined.
        for (LayoutProtocol protocol : (List<LayoutProtocol>) protocols)
        {
            Log.trace("    Considering protocol: " + protocol.getLabel());
            if (protocol.matches(study.getSeriesList(), 0))
            {
                 return protocol;
            }
        }
        return null;
    }

    static StudyModel findMatchingPriors(Study2 currentStudy, LayoutProtocol protocol, List priors)
    {
        // Protocols that are not selectable never pair a prior, so the result holds only the
        // current study.
        if (!protocol.isSelectable())
        {
            Log.trace("    Layout protocol does not use priors");
            return ChronologyMap.single(currentStudy);
        }
        Log.trace("__________[LOOKING FOR MATCHING PRIOR STUDIES]__________");
        Log.trace("[Current Study: " + Study2.describeStudy(currentStudy) + "]");
        Log.trace("[Protocol: " + protocol.getLabel() + "]");
        // Without a current date no prior can be compared, so the current study is returned alone.
        if (currentStudy.getStudyDate() == null)
        {
            Log.warning("    Current study has no date, will not match a prior study.");
            return ChronologyMap.single(currentStudy);
        }
        // The first prior in sorted order that passes every check below is the one taken.
        for (Study2 work : (List<Study2>)CollectionUtilities.sort(priors))
        {
            // On interruption the search stops and the current study is returned alone; the
            // interrupt flag stays set for the caller.
            if (Thread.currentThread().isInterrupted())
            {
                return ChronologyMap.single(currentStudy);
            }
            // Identity check, because the current study may appear in the priors list.
            if (work == currentStudy)
            {
                continue;
            }
            Log.trace("    Considering study: " + Study2.describeStudy(work));
            if (work.getStudyDate() == null)
            {
                Log.warning("        Not a match: study has no date.");
                continue;
            }
            // Only later-dated studies are skipped; a study with the same date passes, since
            // before is false for equal dates.
            if (currentStudy.getStudyDate().before(work.getStudyDate()))
            {
                Log.trace("        Not a match: considered study is more recent");
                continue;
            }

            if (protocol.matches(work.getSeriesList(), 1))
            {
                return new ChronologyMap(CollectionUtilities.finalLinkedHashMap(ChronologyTags.CURRENT, currentStudy,
                                                                                ChronologyTags.LATEST_PRIOR, work));
            }
        }
        return ChronologyMap.single(currentStudy);
    }

    @Override
    public StudyModel createLayoutResult(LayoutItem holder, Study2 study, List priors, Map procedureByStudy)
    {
        return matchPriorsForProtocol((LayoutProtocol)holder, study, priors, procedureByStudy);
    }
}
