/*
 * Defines hooks for timing pixel-file reads and writes at two levels: raw I/O calls and whole
 * images. Each Started call pairs with its matching Finished call, and the cumulative getters
 * report the summed intervals. Byte counts are added separately through addDataRead and
 * addDataWritten.
 */
package com.syrobex.lib.dicomtools.metrics;

public interface PixelFileMetrics {
	/**
	 * A do-nothing instance whose getters return 0, so callers can pass it in place of real
	 * metrics and still call every hook without null checks.
	 */
	PixelFileMetrics NULL_METRICS = new PixelFileMetrics() {
		@Override public void writeIOStarted() {}
		@Override public void writeImageStarted() {}
		@Override public void writeIOFinished() {}
		@Override public void writeImageFinished() {}
		@Override public void addDataWritten(int bytesWritten) {}
		@Override public long getDataWritten() { return 0; }

		@Override public void readImageFinished() {}
		@Override public void readImageStarted() {}
		@Override public void addDataRead(int bytesRead) {}
		@Override public long getDataRead() { return 0; }
		@Override public void readIOFinished() {}
		@Override public void readIOStarted() {}
		@Override public long getCumulativeReadIOTime() { return 0; }
		@Override public long getCumulativeReadImageTime() { return 0; }
		@Override public long getCumulativeWriteIOTime() { return 0; }
		@Override public long getCumulativeWriteImageTime() { return 0; }
	};

	
	void writeIOStarted();
	void writeIOFinished();
	void readIOStarted();
	void readIOFinished();

	void writeImageStarted();
	void writeImageFinished();
	void readImageStarted();
	void readImageFinished();

	void addDataWritten(int bytesWritten);
	void addDataRead(int bytesRead);
	long getDataWritten();
	long getDataRead();

	long getCumulativeWriteImageTime();
	long getCumulativeWriteIOTime();
	long getCumulativeReadImageTime();
	long getCumulativeReadIOTime();

}
