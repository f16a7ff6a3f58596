package Viewer.Imaging.Dataset;

import FileUtilities.DirectoryLock;

import MelvaVo.Series2;
import MelvaVo.SeriesSet;
import MelvaVo.SeriesViewLimitException;

import com.syrobex.lib.imaging.series.ElementMatcher;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.viewer.datasource.AbstractSeries;

/**
 * The abstract class AbstractSeriesDataset implements part of SeriesReader.
 */
public abstract class AbstractSeriesDataset extends SeriesReader {

	private final ImageDatasetFactory factory;
	
	/**
	 * Instantiates a new abstract series dataset.
	 *
	 * @param seriesHeader the series header
	 * @param factory the factory
	 * @param initializeHeaderLocked whether to use a header-locked dataset map
	 */
	public AbstractSeriesDataset(final SeriesHeader seriesHeader, ImageDatasetFactory factory, boolean initializeHeaderLocked) {
		this.factory = factory;
		if (initializeHeaderLocked) {
			initializeHeaderLocked(seriesHeader);
		} else {
			initialize(seriesHeader, ElementMatcher.MATCH_ALL_ELEMENT_MATCHER);
		}
	}
	
	protected ImageDatasetFactory getFactory() {
		return factory;
	}

	@Override
	protected ImageDataset createDataset(DirectoryLock directoryLock, int index) {
		if (index != 0) {
			throw new ArrayIndexOutOfBoundsException(index);
		}
		return getFactory().createDataset(directoryLock, this);
	}
	
    /**
     * Load a dataset. 
     *
     * @param seriesSet the series set to add to
     * @param seriesDataset the series dataset
     * @param dataSource the data source
     * @return the image dataset
     */
    public static ImageDataset loadDataset(final SeriesSet seriesSet, final SeriesReader seriesDataset, final AbstractSeries dataSource) {
        final Series2 internalSeries = seriesSet.makeSeriesWithLocation(seriesDataset.getSeriesHeader(), dataSource);
        try {
        	seriesSet.addSopInstances(internalSeries, seriesDataset, 1, false);
			return internalSeries.getFrame(0);
		} catch (SeriesViewLimitException e) {
			internalSeries.removeViewReference();
			throw new IllegalStateException("Should not be trying to replace an exiting series reader in this context.", e);
		} catch (RuntimeException ex) {
			internalSeries.removeViewReference();
			throw ex;
		}
    }
    
    /**
     * Returns a dataset that does nothing when started, stopped, scheduled or calibrated. It uses
     * the full-match map, not the header-locked one.
     */
    public static SeriesReader create(SeriesHeader header, ImageDatasetFactory factory) {
    	return new EmptySeriesDataset(header, factory, false);
    }
}
