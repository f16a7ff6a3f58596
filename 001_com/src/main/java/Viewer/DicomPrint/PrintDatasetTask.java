/*
 * Runs printDatasets for one series and, in a finally block, drops the view reference
 * DatasetPrintHandler took before queueing it.
 */
package Viewer.DicomPrint;

import MelvaVo.Series2;

class PrintDatasetTask implements Runnable {

	final DatasetPrintHandler handler;
	final Series2 datasets;
	
	PrintDatasetTask(DatasetPrintHandler handler, Series2 datasets) {
		this.handler = handler;
		this.datasets = datasets;
	}

	@Override
	public void run() {
		try {
			handler.printDatasets(datasets);
		}
		finally {
			datasets.removeViewReference();
		}
	}
}
