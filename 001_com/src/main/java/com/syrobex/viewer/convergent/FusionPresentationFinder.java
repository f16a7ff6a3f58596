/*
 * Picks out image fusion presentation-state series from the data models handed to the viewer's
 * series loader and records where they are located, grouped by study UID. Both loader entry points
 * ignore the frame and selection arguments, keep only models that pass isFusionPresentation, and
 * start an asynchronous SeriesLocationSearch. Located series come back through
 * FusionResultHandler, which calls addResult, and getSeriesFor later reads the set collected for
 * one study. Results from every search started on this instance collect in the same map.
 */
package com.syrobex.viewer.convergent;

import MelvaVo.DataModelDataSet;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.SeriesType;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.datasource.AbstractSeries;
import com.syrobex.viewer.dicomsearch.SeriesLocationSearch;
import com.syrobex.viewer.dicomsearch.LocatedSeriesSearchFactory;
import com.syrobex.viewer.dicomsearch.SeriesLoader;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.patientsearch.client.search.StudySeriesKey;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FusionPresentationFinder implements SeriesLoader
{
	/**
	 * Maps a study UID to a Set of AbstractSeries, so repeated hits for an equal series collapse
	 * into one entry.
	 */
	private final Map resultsByKey = Maps.newHashMap();

	public FusionPresentationFinder()
	{
		super();
	}

	@Override
	public Cancellable loadSeriesForRequest( final ViewingFrame viewerFrame, final LoadRequestType requestType, final List seriesList,
			final List selectedSeriesList )
	{
		return startSearch( seriesList );
	}

	@Override
	public Cancellable loadSeries( final ViewingFrame viewerFrame, final List seriesDataModels, final List selectedSeries )
	{
		return startSearch( seriesDataModels );
	}

	Collection getSeriesFor( final String studyUid )
	{
		// Returns the live set when the study has results, otherwise an immutable empty list.
		final Collection result = (Collection) resultsByKey.get( studyUid );
		return result == null ? Collections.emptyList() : result;
	}

	private Cancellable startSearch( final List seriesList )
	{
		final List converted = filterFusionSeries( seriesList );
		// Each search gets a new handler, but every handler writes back into this finder.
		final SeriesLocationSearch search = new SeriesLocationSearch( converted, createResultHandler( converted ) );
		search.start();
		return search;
	}

	private List filterFusionSeries( final List seriesList )
	{
		final List result = Lists.newArrayList();
		for ( final Iterator iter = seriesList.iterator(); iter.hasNext(); ) {
			final DataModel next = (DataModel) iter.next();
			if ( isFusionPresentation( new DataModelDataSet( next ) ) ) {
				result.add( next );
			}
		}
		return result;
	}

	private LocatedSeriesSearchFactory createResultHandler( final List seriesList )
	{
		return new FusionResultHandler( this );
	}

	void addResult( final StudySeriesKey key, final AbstractSeries series )
	{
		final String studyUid = key.getStudyUid();
		Set set = (Set) resultsByKey.get( studyUid );
		if ( set == null ) {
			set = Sets.newHashSet();
			resultsByKey.put( studyUid, set );
		}
		set.add( series );
	}

	/**
	 * A model qualifies by its series type alone, or else by carrying the PR modality string in
	 * element 81 and a description whose text before the first colon is IMAGE FUSION PRESENTATION,
	 * the same prefix SecondaryCaptureUploader stamps onto PR files.
	 */
	private boolean isFusionPresentation( final DataModelDataSet model )
	{
		if ( model.getSeriesType() == SeriesType.CIS_FUSION_PRESENTATION_STATE ) {
			return true;
		}
		final String modality = model.getElementValueString( 81, "" );
		if ( !Modality.PR.getModalityString().equals( modality ) ) {
			return false;
		}
		final String seriesDescription = model.getElementValueString( 97, "" );
		if ( !extractFusionType( seriesDescription ).equals( "IMAGE FUSION PRESENTATION" ) ) {
			return false;
		}

		return true;
	}

	private String extractFusionType( final String seriesDescription )
	{
		if ( seriesDescription == null ) {
			return "";
		}
		// Example: "image fusion presentation : notes" gives a first token that trims to IMAGE
		// FUSION PRESENTATION; a description with no colon is compared whole, and an empty one
		// gives an empty token.
		final String[] tokens = seriesDescription.toUpperCase().split( ":" );
		if ( tokens.length > 0 ) {
			return tokens[0].trim();
		} else {
			return "";
		}
	}
}
