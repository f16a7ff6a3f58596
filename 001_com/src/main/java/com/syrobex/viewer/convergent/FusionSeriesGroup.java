/*
 * Collects the series of one study that can take part in a fusion export, grouped by modality, and
 * drives their export. addDataset screens each dataset with isEligible, files it under its
 * effective modality (NM becomes CT or PT) and wraps it in an exporter type chosen from its raw
 * modality; presentation states sit under PR. The getters sort the stored lists in place, by date
 * or by image count, and getAcNacSeries picks the largest AC and NAC PET series. exportAll sets
 * the export root on every item before queuing one SeriesExportTask per item on a shared executor.
 */
package com.syrobex.viewer.convergent;

import MelvaVo.Study2;

import StringUtilities.StringCheck;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Session.ViewerSession;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.viewer.convergent.AttenuationCorrection.AC_TYPE;

import java.io.File;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.FutureTask;

import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.StringUtils;

class FusionSeriesGroup
{
	static final String ctTomoDescription = "CT TOMO";
	/**
	 * Only these four modalities pass isEligible.
	 */
	static final Set supportedModalities = Sets.newHashSet( Modality.CT, Modality.PT, Modality.NM, Modality.MR );

	private static final String ctLineFormat = "CT: {0}     {1}: {2}\n";
	/**
	 * Values are lists owned by this group; the PR value is whatever list setPresentationStates
	 * received and may be null.
	 */
	private Map seriesByModality = Maps.newHashMap();
	private File exportDirectory = null;
	private final Study2 study;
	private final SeriesObjectCache objectLoader;

	FusionSeriesGroup( final Study2 study, final List presentationStates, final SeriesObjectCache objectLoader )
	{
		Preconditions.checkNotNull( study );
		this.study = study;
		this.objectLoader = objectLoader;
		// Presentation states always get a PR entry, even when the list is null.
		setPresentationStates( presentationStates );
	}

	Date getDate()
	{
		return study.getStudyDate();
	}

	void setPresentationStates( final List presentationStates )
	{
		seriesByModality.put( Modality.PR, presentationStates );
	}

	void setExportDirectory( final File exportDirectory )
	{
		Preconditions.checkNotNull( exportDirectory );
		this.exportDirectory = exportDirectory;
		// Each item derives its own subfolder from this root, so this must run before any export.
		for ( final ExportableDicomItem next : (List<ExportableDicomItem>) getAllSeries() ) {
			next.setExportDirectory( this.exportDirectory );
		}
	}

	boolean hasSeries()
	{
		// The PR list is counted too, so presentation states alone make this true.
		return !getAllSeries().isEmpty();
	}

	/**
	 * @return the item for the dataset, or null if the dataset is not eligible
	 */
	ExportableDicomItem addDataset( final ImageDataset dataset, final ViewerSession session )
	{
		if ( !isEligible( dataset, objectLoader ) ) {
			return null;
		}
		// The list key uses the effective modality while createSeries uses the raw one, so a CT
		// TOMO NM series is filed under CT but exported as an AttenuationCorrectedSeries.
		final Modality modality = getEffectiveModality( dataset );
		List series = (List) seriesByModality.get( modality );
		if ( series == null ) {
			series = Lists.newArrayList();
			seriesByModality.put( modality, series );
		}
		final ExportableDicomItem item = createSeries( dataset, objectLoader );
		// contains relies on ConvergentDataset.equals, so adding the same dataset twice returns a
		// new equal item without storing it, and the log line appears only on the first add.
		if ( !series.contains( item ) && series.add( item ) ) {
			FusionLogger.logInfo( MessageFormat.format( "({0}) adding dataset modality={1} series={2}", new Object[] { new Integer( hashCode() ),
					dataset.getModality(), dataset.getSeries().getSeriesInstanceUid() } ) );
		}
		return item;
	}

	List getPetSeries()
	{
		return getSeries( Modality.PT );
	}

	List getCtSeries()
	{
		return getSeries( Modality.CT );
	}

	List getMrSeries()
	{
		return getSeries( Modality.MR );
	}

	List getSeries( final Modality modality )
	{
		final List series = (List) seriesByModality.get( modality );
		if ( series == null ) {
			return Collections.emptyList();
		}
		// Sorts the stored list in place, so the date order persists for later readers.
		Collections.sort( series, new SeriesDateComparator( this ) );
		return series;
	}

	ExportableDicomItem[] getAcNacSeries()
	{
		ExportableDicomItem ac = null;
		ExportableDicomItem nac = null;
		final List series = (List) seriesByModality.get( Modality.PT );
		if ( series == null ) {
			return new ExportableDicomItem[0];
		}
		int count = 0;
		// ImageCountComparator puts the largest series first, so the first AC and NAC found are
		// the largest of each kind.
		Collections.sort( series, imageCountComparator );
		for ( final Iterator iter = series.iterator(); iter.hasNext(); ) {
			final ExportableDicomItem next = (ExportableDicomItem) iter.next();
			final AC_TYPE type = ( (AttenuationCorrection) next ).getAcType();
			if ( type == AC_TYPE.AC && ac == null ) {
				ac = next;
				count++;
			} else if ( type == AC_TYPE.NAC && nac == null ) {
				nac = next;
				count++;
			}
			if ( ac != null && nac != null ) {
				break;
			}
		}
		// Example: PT series with 300 NAC, 250 AC and 200 AC images sort as 300, 250, 200; the
		// loop takes the 300-image NAC and the 250-image AC, then stops, giving [AC, NAC]. With no
		// AC present the array holds only the NAC item.
		final ExportableDicomItem[] result = new ExportableDicomItem[count];
		int x = 0;
		if ( ac != null ) {
			result[x++] = ac;
		}
		if ( nac != null ) {
			result[x++] = nac;
		}
		return result;
	}

	List getAllSeries()
	{
		final List series = Lists.newArrayList();
		// HashMap iteration, so the order across modalities is not fixed; each modality's list
		// keeps its stored order.
		for ( final Iterator iter = seriesByModality.keySet().iterator(); iter.hasNext(); ) {
			final Modality modality = (Modality) iter.next();
			final List current = (List) seriesByModality.get( modality );
			if ( current == null ) {
				continue;
			}
			for ( final Iterator iterator = current.iterator(); iterator.hasNext(); ) {
				final ExportableDicomItem next = (ExportableDicomItem) iterator.next();
				series.add( next );
			}
		}
		return series;
	}

	List getPresentationStatesFor( final String sopInstanceUid )
	{
		final List presentationStates = (List) seriesByModality.get( Modality.PR );
		if ( presentationStates == null ) {
			return Collections.emptyList();
		}
		final List result = Lists.newArrayList();
		for ( final Iterator iter = presentationStates.iterator(); iter.hasNext(); ) {
			final ExportableDicomItem next = (ExportableDicomItem) iter.next();
			final PresentationStateFile presentationState = (PresentationStateFile) next;
			// A failure on one presentation state is logged and that item is left out, while the
			// rest are still checked.
			try {
				if ( presentationState.containsInstance( sopInstanceUid ) ) {
					result.add( next );
				}
			} catch ( final Exception e ) {
				FusionLogger.logException(
						MessageFormat.format( "Cannot determine if PR series {0} is refrencing CT series {1}.", new Object[] {
								presentationState.getSeriesUid(), sopInstanceUid } ), e );
			}
		}

		return result;
	}

	List exportAll( final File exportDirectory, final String exportKey, final ViewerSession session )
	{
		final List futures = Lists.newArrayList();
		setExportDirectory( exportDirectory );
		for ( final Iterator iter = getAllSeries().iterator(); iter.hasNext(); ) {
			final ExportableDicomItem next = (ExportableDicomItem) iter.next();
			// FutureTask holds any exception from export until the caller invokes get on the
			// returned future.
			final FutureTask task = new FutureTask( new SeriesExportTask( this, next, exportKey, session ) );
			futures.add( task );
			CallableUtilities.getUnderlyingThreadCache().execute( task );
		}
		return futures;
	}

	boolean allReady()
	{
		// An empty group counts as ready.
		for ( final Iterator iter = getAllSeries().iterator(); iter.hasNext(); ) {
			final ExportableDicomItem next = (ExportableDicomItem) iter.next();
			if ( !next.canExport() ) {
				return false;
			}
		}
		return true;
	}

	List getSeriesMismatches()
	{
		final List result = Lists.newArrayList();
		// Pairs every CT item with every PET item; getCtSeries and getPetSeries also re-sort both
		// lists by date on each call.
		for ( final Iterator iter = getCtSeries().iterator(); iter.hasNext(); ) {
			final ConvergentDataset ctSeries = (ConvergentDataset) iter.next();
			for ( final Iterator petIter = getPetSeries().iterator(); petIter.hasNext(); ) {
				final ConvergentDataset petSeries = (ConvergentDataset) petIter.next();
				if ( ctSeries == null ) {
					continue;
				}
				if ( !ctSeries.isSameSeriesAs( petSeries.dataset ) ) {
					// An empty description falls back to the series instance UID, so each line
					// still names the series.
					String ctDescription = ctSeries.dataset.getSeriesHeader().getSeriesDescription();
					if ( StringCheck.isStringEmpty( ctDescription ) ) {
						ctDescription = ctSeries.dataset.getSeriesHeader().getSeriesInstanceUid();
					}
					String petDescription = petSeries.dataset.getSeriesHeader().getSeriesDescription();
					if ( StringCheck.isStringEmpty( petDescription ) ) {
						petDescription = petSeries.dataset.getSeriesHeader().getSeriesInstanceUid();
					}
					result.add( MessageFormat.format( ctLineFormat, new Object[] {
							ctDescription, petSeries.dataset.getModality(), petDescription } ) );
				}
			}
		}
		return result;
	}

	/**
	 * Determines the effective modality on a per-series basis.
	 */
	static Modality getEffectiveModality( final ImageDataset dataset )
	{
		// Example: an NM series described as CT TOMO maps to CT, any other NM series to PT, and
		// other modalities pass through unchanged.
		Modality modality = dataset.getModality();
		if ( isCtTomo.evaluate( dataset ) ) {
			modality = Modality.CT;
		} else if ( modality == Modality.NM ) {
			modality = Modality.PT;
		}
		return modality;
	}

	static ExportableDicomItem createSeries( final ImageDataset dataset, final SeriesObjectCache loader )
	{
		final Modality modality = dataset.getModality();
		if ( Modality.PT.equals( modality ) ) {
			return new AttenuationCopySeries( dataset, loader );
		} else if ( Modality.NM.equals( modality ) ) {
			return new AttenuationCorrectedSeries( dataset, loader );
		} else {
			// This output type is used for CT and MR images.
			return new DicomSeriesExporter( dataset, loader );
		}
	}

	/**
	 * @return whether the series is of a supported modality and type.
	 */
	static boolean isEligible( final ImageDataset dataset, final SeriesObjectCache loader )
	{
		if ( dataset.isEmpty2() ) {
			return false;
		}
		// A series needs at least two images.
		if ( dataset.getImageCount() <= 1 ) {
			return false;
		}

		final Modality modality = dataset.getModality();
		if ( !supportedModalities.contains( modality ) ) {
			return false;
		} else if ( modality == Modality.NM ) {
			// hasUniformImages is true only when every image reports the same SOP instance UID as
			// the first one, and also for an empty image list.
			if ( !hasUniformImages( dataset ) ) {
				return false;
			}
		}
		// The axial check, which goes through the loader, runs only after all the cheaper checks
		// pass.
		return SeriesUtils.isAxialSeries( dataset, loader );
	}

	static final Predicate isCtTomo = new CtTomoPredicate();

	static int compareImageCount( final ImageDataset dataset1, final ImageDataset dataset2 )
	{
		final Integer imageCount1 = new Integer( dataset1.getImageCount() );
		final Integer imageCount2 = new Integer( dataset2.getImageCount() );
		// Ascending by count: 200 against 300 images gives a negative result.
		return imageCount1.compareTo( imageCount2 );
	}

	private static final Comparator imageCountComparator = new ImageCountComparator();

	private static boolean hasUniformImages( final ImageDataset dataset )
	{
		String previous = null;
		for ( final Iterator iter = dataset.getImageIds().iterator(); iter.hasNext(); ) {
			final ImageId imageId = (ImageId) iter.next();
			final String sopInstanceUid = dataset.getSeriesHeader().getImageSopInstanceUid( imageId );
			if ( previous == null ) {
				previous = sopInstanceUid;
			}
			if ( !StringUtils.equals( sopInstanceUid, previous ) ) {
				return false;
			}
		}
		return true;
	}
}
