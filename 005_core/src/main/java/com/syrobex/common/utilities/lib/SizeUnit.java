package com.syrobex.common.utilities.lib;

/**
 * Units of data size.
 */
public enum SizeUnit {
	BYTES(1L), KILOBYTES(1024L);

	private static final long BYTES_PER_MB = 1024L * 1024L;

	private final long mBytes;

	private SizeUnit(long bytes) {
		mBytes = bytes;
	}

	/** Converts an amount in this unit to whole megabytes, rounding down. */
	public long toMb(long amount) {
		return amount * mBytes / BYTES_PER_MB;
	}
}
