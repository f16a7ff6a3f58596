/*
 * Represents one exportable image series. It wraps an ImageDataset and a shared SeriesObjectCache
 * and writes the series into its own folder. setExportDirectory must run first. It derives the
 * per-series folder and builds a filename provider that maps each SOP instance UID to its position
 * in the slice display. export then runs the prepareExport hook, creates the folder, hands file
 * writing to the subclass's exportSeries, and finally stores a DicomDirPropertiesFile for that
 * folder. Two items are equal only when they have the same concrete class and wrap equal datasets.
 */
package com.syrobex.viewer.convergent;

import DateUtilities.DateUtilities;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Session.ViewerSession;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.base.Preconditions;
import com.syrobex.lib.dicomtools.FilenameProvider;
import com.syrobex.lib.imaging.ImageId;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ConvergentDataset implements ExportableDicomItem
{
	protected final ImageDataset dataset;
	protected String exportDirectory = null;
	/**
	 * Stays null until setExportDirectory runs, and is rebuilt on every call to it.
	 */
	protected FilenameProvider filenameProvider;;
	protected final SeriesObjectCache objectLoader;

	ConvergentDataset( final ImageDataset theDataset, final SeriesObjectCache theLoader )
	{
		this.dataset = theDataset;
		this.objectLoader = theLoader;
	}

	/**
	 * Goes through the shared cache, so loaded objects are reused across series; the parameter,
	 * not the field, selects the dataset.
	 */
	DicomObject loadObject( final ImageDataset dataset ) throws DicomException, IOException
	{
		return objectLoader.getDicomObject( dataset );
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ( dataset == null ? 0 : dataset.hashCode() );
		return result;
	}

	/**
	 * FusionSeriesGroup.addDataset relies on this equality, through List.contains, to skip a
	 * dataset that was already added.
	 */
	@Override
	public boolean equals( final Object obj )
	{
		if ( this == obj ) {
			return true;
		}
		if ( obj == null ) {
			return false;
		}
		if ( getClass() != obj.getClass() ) {
			return false;
		}
		final ConvergentDataset other = (ConvergentDataset) obj;
		if ( dataset == null ) {
			if ( other.dataset != null ) {
				return false;
			}
		} else if ( !dataset.equals( other.dataset ) ) {
			return false;
		}
		return true;
	}

	@Override
	public Date getDate()
	{
		// SeriesDateComparator sorts items on this combined series date and time.
		return DateUtilities.getDate( dataset.getSeriesHeader().getSeriesDate(), dataset.getSeriesHeader().getSeriesTime() );
	}

	/**
	 * Subclasses write the series files here; export calls it after the folder exists and before
	 * the properties file is stored.
	 */
	public abstract void exportSeries() throws DicomException, IOException;

	@Override
	public void export( final String exportKey, final ViewerSession session ) throws DicomException, IOException
	{
		// Throws NullPointerException if setExportDirectory has not been called yet.
		Preconditions.checkNotNull( exportDirectory );
		FusionLogger.startTimer( exportKey, "About to export data to " + exportDirectory );
		prepareExport( session );
		// Runs after prepareExport and before exportSeries so the subclass can write straight into
		// the folder.
		new File( exportDirectory ).mkdirs();

		exportSeries();
		// Stored last, so the properties file only appears after exportSeries returns without
		// throwing.
		final DicomDirPropertiesFile dicomDirPropertiesFile = new DicomDirPropertiesFile(
				exportDirectory,
				dataset.getSeriesHeader().getSeriesInstanceUid() );
		dicomDirPropertiesFile.setDicomDir( exportDirectory );
		dicomDirPropertiesFile.storeNewFile();
		FusionLogger.logElapsedTime( exportKey, "Finished exported data to " + exportDirectory );
	}

	/**
	 * Empty hook that runs before the folder is created; an exception thrown by an override stops
	 * export before any folder is made.
	 */
	protected void prepareExport( final ViewerSession session ) throws DicomException, IOException
	{
	}

	@Override
	public void setExportDirectory( final File exportDirectory )
	{
		Preconditions.checkNotNull( exportDirectory );
		// The folder and the filename provider are both derived here, so calling this again with
		// another root redirects later exports.
		this.exportDirectory = buildExportPath( exportDirectory, dataset );
		this.filenameProvider = createFilenameProvider();
	}

	static String buildExportPath( final File exportDirectory, final ImageDataset dataset )
	{
		// Example: root /tmp/exp, series UID 1.2.3 and index 0 give /tmp/exp/1.2.3-0 on a system
		// whose separator is a slash.
		return exportDirectory + File.separator + dataset.getSeriesHeader().getSeriesInstanceUid() + '-' + dataset.getIndex();
	}

	@Override
	public String getExportPath()
	{
		Preconditions.checkNotNull( exportDirectory );
		return exportDirectory;
	}

	@Override
	public boolean canExport()
	{
		// FusionSeriesGroup.allReady checks this for every item in the group before export.
		return dataset.isAllImagesComplete();
	}

	// Determine if the series are part of the same volume.
	public boolean isSameSeriesAs( final ImageDataset petDataset )
	{
		return dataset.getFrameOfReference() == petDataset.getFrameOfReference();
	}

	ImageDataset getDataset()
	{
		return dataset;
	}

	private FilenameProvider createFilenameProvider()
	{
		final Map<String,Integer> sopInstanceIndexMap = new HashMap<String, Integer>();
		// i is the position in the slice display's image list, so index 0 is the first displayed
		// image; a repeated SOP instance UID keeps its last position.
		int i = 0;
		for ( ImageId imageId : (List<ImageId>) dataset.getSliceDisplay().getImages() ) {
			sopInstanceIndexMap.put( dataset.getSeriesHeader().getImageSopInstanceUid( imageId ), new Integer( i++ ) );
		}
		return new SopFilenameProvider( this, sopInstanceIndexMap );
	}
}
