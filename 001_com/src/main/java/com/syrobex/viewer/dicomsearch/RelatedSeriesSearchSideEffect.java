/*
 * Starts a search for series related to the requested rows when a load is requested. Patient ids
 * are taken from the rows, falling back to the manager's current patient id, and merged with the
 * worklist's candidate patient ids. If those candidates are not yet known, a listener postpones
 * the search until the manager reports them. The returned Cancellable covers either the running
 * RelatedSeriesSearcher or the pending wait plus any search it later starts, while loadSeries
 * returns NULL_INSTANCE without searching.
 */
package com.syrobex.viewer.dicomsearch;

import DataStructures.CollectionUtilities;

import StringUtilities.StringCheck;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.ViewerFrameUtils;
import Viewer.Util.Log;

import com.syrobex.datamodels.DataModelBuilder;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.CompositeCancellable;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.worklist.integration.CandidatePatientIdManager;
import com.syrobex.worklist.integration.OrderId;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.Transformer;

public class RelatedSeriesSearchSideEffect implements RelatedSeriesSideEffect, SeriesLoader
{

	@SuppressWarnings( "unchecked" )
	public Cancellable loadSeriesForRequest(ViewingFrame mainframe, LoadRequestType loadType, List rows, List seriesSources) {
		// The rows supply the patient ids and seriesSources supplies the data sources to search;
		// loadType is not consulted.
		return startWhenIdsReady(mainframe, rows, seriesSources);
	}
	
	private Cancellable startWhenIdsReady(final ViewingFrame mainframe, final List rows, final List seriesSources ) {
		final Set patientIds = collectPatientIds( rows );
		CandidatePatientIdManager candidatePatientIdsManager = mainframe.getFrameContext().getRelevantPriorManager().getCandidatePatientIdManager();
		// The set is empty only when rows is empty, because a row without a PatientID still
		// contributes null. In that case the manager's current patient id is used.
		if(patientIds.size() == 0){
			patientIds.add(candidatePatientIdsManager.getCurrentPatientId());
		}
		Set candidatePatientIds = candidatePatientIdsManager.getCandidatePatientIds();
		OrderId orderId = ViewerFrameUtils.toOrderId(mainframe.getFrameContext().getWorkflowItemId());

		// Without the worklist feature, or without an accession number on the workflow item's
		// order, the candidates become an empty set. The search then starts at once with the row
		// ids alone instead of waiting.
		if(!mainframe.getSession().getFeatureSet().isWorklistEnabled() || StringCheck.isStringBlank(orderId.getAccessionNumber())){
			candidatePatientIds = new HashSet();
		}
		// A null candidate set means the manager has not produced its ids yet, while an empty set
		// counts as known.
		if(candidatePatientIds == null){
			Log.trace("RelatedSeriesSearchSideEffect: setup wait for Candidate Patient Ids");
			return waitForPatientIds(mainframe, seriesSources, patientIds, candidatePatientIdsManager);
		}else{
			Log.trace("RelatedSeriesSearchSideEffect: the Candidate Patient Ids are already initialized, no need to wait for");
			return searchWithIds(mainframe, seriesSources, patientIds, candidatePatientIds);
		}
	}
	
	private Cancellable waitForPatientIds(final ViewingFrame mainframe, final List rows, final Set patientIds, final CandidatePatientIdManager candidatePatientIdsManager) {
		// The composite first holds only the listener-removing cancellable.
		// CandidatePatientIdsListener adds the search's cancellable later, so a cancel before the
		// ids arrive just detaches the listener.
		final CompositeCancellable cancellables = new CompositeCancellable();
		candidatePatientIdsManager.setListener(new CandidatePatientIdsListener(this, cancellables, mainframe, rows, patientIds));
		cancellables.addCancellable(new ListenerRemovingCancellable( this, candidatePatientIdsManager ) );
		return cancellables;
	}
	
	Cancellable searchWithIds(ViewingFrame mainframe, List rows, Set patientIds, Set candidatePatientIds){
		// With no ids at all, nothing is searched and the shared NULL_INSTANCE is returned.
		if(patientIds.isEmpty() && candidatePatientIds.isEmpty()){
			return Cancellable.NULL_INSTANCE;
		}
		// The id sets are merged into one, and duplicates collapse. For example, {P1} and {P1, P2}
		// give {P1, P2}.
		Set ids = new HashSet();
		ids.addAll(patientIds);
		ids.addAll(candidatePatientIds);
		RelatedSeriesSearcher relatedSeriesSearcher = new RelatedSeriesSearcher(mainframe, ids, rows);
		relatedSeriesSearcher.start();
		return relatedSeriesSearcher;
	}

	public Cancellable loadSeries(ViewingFrame mainframe, List rows, List seriesSources) {
		return Cancellable.NULL_INSTANCE;
	}
	
	@SuppressWarnings( "unchecked" )
	private static Set collectPatientIds(List rows)
	{
		Transformer transformer = new DataModelBuilder.GetPropertyTransformer( DicomAttribute.PatientID );
		// Collects one value per row, and the HashSet then removes duplicates.
		Collection ids = CollectionUtilities.collect( rows, transformer );
		return new HashSet(ids);
	}
}
