/*
 * Background task that marks the given imported series for sending and then starts Store SCU
 * processing. It passes the base task 300,000 ms (5 min) and 86,400,000 ms (24 h) as its two
 * timing values.
 */
package com.syrobex.viewer.storescu;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.backgroundthread.AbstractBackgroundTask;
import com.syrobex.viewer.dicomstorage.database.DicomStorageMapperException;
import com.syrobex.viewer.dicomstorage.database.OutgoingSeriesMapper;

import java.util.List;

public class StoreImportedSeries extends AbstractBackgroundTask {

	private static final long RETRY_PERIOD = 1000 * 60 * 5;
    private static final long RETRY_TIMEOUT = 1000 * 60 * 60 * 24;

    /**
     * Raw list of series instance UIDs, kept by reference and handed unchanged to the mapper.
     */
    private final List mSeriesInstanceUids;

	public StoreImportedSeries( List seriesInstanceUids ) {
		super(RETRY_PERIOD, RETRY_TIMEOUT);
		mSeriesInstanceUids = seriesInstanceUids;
	}

    @Override
    public boolean execute() throws Exception {
    	OutgoingSeriesMapper seriesMapper = new OutgoingSeriesMapper();
    	try {
    		seriesMapper.scheduleImportedSeries(mSeriesInstanceUids);
    		StoreScuController.process();
    		return true;

    	} catch( DicomStorageMapperException exception ) {
    		// A mapper error is logged and reported by returning false, and
    		// StoreScuController.process is then not called.
    		DebugManager.getDefault().printException("Error updating OutgoingSeries imported from DICOMDIR", exception);
    		return false;
    	}
    }

    @Override
    public void cleanUp() {
    	
    }

}
