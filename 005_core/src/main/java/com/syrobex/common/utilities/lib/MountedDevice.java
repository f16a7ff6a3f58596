package com.syrobex.common.utilities.lib;

import java.io.File;

/**
 * The space of the file system a path is on, in 1024-byte blocks, as df reports it.
 */
public class MountedDevice {

	private final long mBlocksUsed;
	private final long mBlocksAvailable;
	private final int mCapacityPercentage;
	private final File mMountPoint;

	public MountedDevice(long blocksUsed, long blocksAvailable, int capacityPercentage, File mountPoint) {
		mBlocksUsed = blocksUsed;
		mBlocksAvailable = blocksAvailable;
		mCapacityPercentage = capacityPercentage;
		mMountPoint = mountPoint;
	}

	public long getBlocksUsed() {
		return mBlocksUsed;
	}

	public long getBlocksAvailable() {
		return mBlocksAvailable;
	}

	/** The share of the blocks in use, in percent. */
	public int getCapacityPercentage() {
		return mCapacityPercentage;
	}

	public File getMountPoint() {
		return mMountPoint;
	}
}
