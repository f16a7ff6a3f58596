/*
 * Picks and runs a layout factory for a series based on the series' resolved modality. MG series
 * go to a mammography matcher that is built once in the constructor. Other series go to a
 * SequenceProtocolMatcher, which is rebuilt on every call from the session's protocol repository
 * for that modality. Both createSequence and matchSequence resolve the modality first and stop
 * early when the matching flag is off. getSequenceDefinitions turns each stored ProtocolDefinition
 * into a sequence through createSteps and then withCatchAllSteps. The session and both flags are
 * fixed at construction.
 */
package com.syrobex.viewer.layout.protocol;

import MelvaVo.DatasetInspectorProvider;
import MelvaVo.StudyModel;
import MelvaVo.ModalityHolder;
import MelvaVo.Study2;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.LayoutEntryFactory;
import Viewer.Layout.LayoutFactory;
import Viewer.Layout.LayoutItem;
import Viewer.Layout.LayoutProtocolSource;
import Viewer.Layout.LayoutSequenceFrameExtender;
import Viewer.Layout.MammographyFrameExtender;
import Viewer.Layout.RequestedProcedureResolver;
import Viewer.Layout.StudyLayoutResult;
import Viewer.Layout.ViewingFrameLayoutMatcher;
import Viewer.Session.ViewerSession;
import Viewer.Util.LogicalModality;

import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.layout.protocol.definition.SimpleStepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinitionUtils;
import com.syrobex.viewer.layout.protocol.mammography.MammographySequenceLayoutMatcher;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolRepositoryManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ProtocolLayoutMatcher implements LayoutFactory
{
	/**
	 * Set from the frame's protocol privilege; gates every non-MG match.
	 */
	private final boolean sequencesEnabled;
	private final boolean mammographyEnabled;
	/**
	 * Built only when mammographyEnabled is true and null otherwise. It is reached only for MG,
	 * and only after both entry points have checked mammographyEnabled.
	 */
	private final LayoutFactory mammographyLayout;
	private final ViewerSession session;

	public ProtocolLayoutMatcher(ViewingFrame frame, DatasetInspectorProvider cache)
	{
		this.session = frame.getSession();
		sequencesEnabled = LayoutSequenceFrameExtender.hasProtocolPrivilege(frame);
		mammographyEnabled = MammographyFrameExtender.isMammographyEnabled(frame);
		if (mammographyEnabled) {
			mammographyLayout = MammographySequenceLayoutMatcher.create(frame, cache,
					frame.getSession().getAnatomicalOrientation());
		} else {
			mammographyLayout = null;
		}
	}

	/**
	 * Resolves the modality from the protocol series and its requested procedure. It then either
	 * returns an empty-entry result or delegates to the factory for that modality.
	 */
	@Override
	public StudyLayoutResult createSequence(LayoutProtocolSource protocolSource, RequestedProcedureResolver procedureResolver,
			boolean requestCine, boolean requestWlOverlay)
	{
		Study2 series = protocolSource.getProtocol();
		LogicalModality modality = ViewingFrameLayoutMatcher.resolveModality(series, procedureResolver.resolve(series));
		// The empty-entry result is built up front so that the disabled paths still return a
		// non-null result for this series.
		StudyLayoutResult layoutResult = LayoutEntryFactory.create(series, Collections.emptyList());
		if (modality == LogicalModality.MG) {
			if (!mammographyEnabled) {
				DebugManager.getDefault().printTrace("Mammography Layout Sequences disabled, will not try to match sequence protocols");
				return layoutResult;
			}
		} else if (!sequencesEnabled) {
			DebugManager.getDefault().printTrace("Layout Sequences disabled, will not try to match sequence protocols");
			return layoutResult;
		}
		LayoutFactory layoutFactory = sequenceLayoutFor(modality);
		layoutResult = layoutFactory.createSequence(protocolSource, procedureResolver, requestCine, requestWlOverlay);
		return layoutResult;
	}

    /**
     * Creates the layout response for a given sequence definition and modality resources.
     * @param protocol the sequence definition the layout should be based on
     * @param modality the modality holder for which the layout is requested.
     * @param activeImages the active images in the viewer at the time of the layout request.
     * @param requestedProcedures the requested procedures, keyed by series
     * @return the layout for the request, or null if layout sequences are disabled for the modality.
     */
    public StudyModel matchSequence(ProtocolSequence protocol, ModalityHolder modality, List activeImages,
    		Map requestedProcedures)
    {
        // The modality holder itself is the key into requestedProcedures; a missing entry passes a
        // null procedure to resolveModality. The holder must be a Study2, or the cast throws
        // ClassCastException.
        LogicalModality anatomicalModality = ViewingFrameLayoutMatcher.resolveModality((Study2) modality, (WorklistRequestedProcedure)requestedProcedures.get(modality));
        if (anatomicalModality == LogicalModality.MG) {
            if (!mammographyEnabled) {
                return null;
            }
        } else if (!sequencesEnabled) {
            return null;
        }
        return sequenceLayoutFor(anatomicalModality).createLayoutResult(protocol, (Study2) modality, activeImages, requestedProcedures);
    }

	/**
	 * MG reuses the single instance from the constructor. Other modalities get a new matcher on
	 * each call, so the repository is read again every time.
	 */
	private LayoutFactory sequenceLayoutFor(LogicalModality modality)
	{
		if (modality == LogicalModality.MG) {
			return mammographyLayout;
		} else {
			return new SequenceProtocolMatcher(getSequenceDefinitions(modality));
		}
	}

	/**
	 * MG throws here because sequenceLayoutFor never sends MG to this method.
	 */
	private List getSequenceDefinitions(LogicalModality modality)
	{
		if (modality == LogicalModality.MG) {
			throw new UnsupportedOperationException();
		}

		// A modality the repository manager does not list yields no sequences, so the matcher
		// receives an empty list.
		if (!ProtocolRepositoryManager.getSupportedModalities(session).contains(modality)) {
			return Collections.emptyList();
		}

		final Collection definitions = session.getProtocolRepository(modality).getItems();
		List sequences = new ArrayList();
		for (Iterator i = definitions.iterator(); i.hasNext();) {
			ProtocolDefinition definition = (ProtocolDefinition)i.next();
			ProtocolSequence sequence = new DefaultProtocolSequence(definition, createSteps(definition.getSteps()),
					createSteps(definition.getFallbackSteps()));
			sequences.add(withCatchAllSteps(sequence));
		}
		return sequences;
	}

	/**
	 * Skips unsupported steps with a warning and throws for a supported step that is not a
	 * SimpleStepDefinition. Each kept step's priority is the number of steps already kept, so
	 * there are no gaps: definitions [A, unsupported, B] give A priority 0 and B priority 1.
	 */
	private static List createSteps(List stepDefinitions)
	{
		List steps = new ArrayList(stepDefinitions.size());
		for (Iterator i = stepDefinitions.iterator(); i.hasNext();) {
			StepDefinition stepDefinition = (StepDefinition)i.next();
			if (!StepDefinitionUtils.isSupported(stepDefinition)) {
				DebugUtilities.printWarning("Skipping unsupported step");
				continue;
			}
			if (!(stepDefinition instanceof SimpleStepDefinition)) {
				throw new UnsupportedOperationException();
			}
			SimpleStepDefinition simpleStep = (SimpleStepDefinition)stepDefinition;
			steps.add(ImageStep.withPriority(simpleStep.getLayout(), steps.size()));
		}
		return steps;
	}

	/**
	 * Always appends a catch-all to the primary list. The catch-all takes the list size as its
	 * second argument and the first step's priority, or 1 when the list is empty, as its last
	 * argument. Three primary steps whose first has priority 0 get a catch-all built with (3, 0).
	 * The secondary list gets a catch-all only when it already has steps.
	 */
	private ProtocolSequence withCatchAllSteps(ProtocolSequence sequence)
	{
		List primarySteps = new ArrayList(sequence.getPrimarySteps());
		primarySteps.add(new DynamicProtocolStep(DynamicStepId.CATCH_ALL, primarySteps.size(), false,
				primarySteps.isEmpty() ? 1 : ((ProtocolStep2)primarySteps.get(0)).getPriority()));
		List secondarySteps = new ArrayList(sequence.getSecondarySteps());
		if (!secondarySteps.isEmpty()) {
			secondarySteps.add(new DynamicProtocolStep(DynamicStepId.CATCH_ALL, secondarySteps.size(), false,
					secondarySteps.isEmpty() ? 1 : ((ProtocolStep2)secondarySteps.get(0)).getPriority()));
		}
		return new DefaultProtocolSequence(sequence.getDefinition(), primarySteps, secondarySteps);
	}

    /**
     * Bridges the LayoutFactory interface to matchSequence; the layout item must be a
     * ProtocolSequence, or the cast throws ClassCastException.
     */
    @Override
    public StudyModel createLayoutResult(LayoutItem layout, Study2 series, List activeImages, Map procedures)
	{
		return matchSequence((ProtocolSequence) layout, series, activeImages, procedures);
	}
}
