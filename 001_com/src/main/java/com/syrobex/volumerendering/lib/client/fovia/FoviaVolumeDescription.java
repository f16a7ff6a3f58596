/*
 * Exposes a server's volume parameters through the VolumeDescription interface. The orientation's
 * X, Y and Z vectors become the row, column and slice directions, and the dimension's X, Y and Z
 * counts become the matching sample counts.
 */
package com.syrobex.volumerendering.lib.client.fovia;

import com.fovia.hdrcsrv.VOLUME_DATA_PARAMS;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.volumerendering.lib.client.VolumeDescription;

public class FoviaVolumeDescription implements VolumeDescription {

	/**
	 * Read on each call; no value is cached in separate fields.
	 */
	private final VOLUME_DATA_PARAMS mVolumeDataParams;

	public FoviaVolumeDescription(VOLUME_DATA_PARAMS volumeDataParams) {
		mVolumeDataParams = volumeDataParams;
	}
	
	@Override
	public Coordinate4D getRowVector() {
		return FoviaUtils.coordinate4D(mVolumeDataParams.getOrientation().getXVector());
	}

	@Override
	public Coordinate4D getColumnVector() {
		return FoviaUtils.coordinate4D(mVolumeDataParams.getOrientation().getYVector());
	}

	@Override
	public Coordinate4D getSliceVector() {
		return FoviaUtils.coordinate4D(mVolumeDataParams.getOrientation().getZVector());
	}
	
	@Override
	public int getRowSamples() {
		return mVolumeDataParams.getDimention().getX();
	}

	@Override
	public int getColumnSamples() {
		return mVolumeDataParams.getDimention().getY();
	}

	@Override
	public int getSliceSamples() {
		return mVolumeDataParams.getDimention().getZ();
	}

}
