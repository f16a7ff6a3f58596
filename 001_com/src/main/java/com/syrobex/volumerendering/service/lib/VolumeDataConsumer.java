package com.syrobex.volumerendering.service.lib;

import com.syrobex.volumerendering.service.protocol.VolumeLoadingParameters;

/**
 * Receives the data of a volume load.
 */
public interface VolumeDataConsumer {
	
	/**
	 * Provide the {@link VolumeLoadingParameters} object for this {@link VolumeDataConsumer}.
	 * @return the VolumeDataConsumer's {@link VolumeLoadingParameters}
	 */
	public VolumeLoadingParameters getVolumeLoadingParameters();
	
	/**
	 * Set the volume parameters for the volume load.
	 * @param pDim source data dimension.
	 * @param pPixelSpacing the pixel spacing of the source data.
	 * @param pImageOrientation	the image orientation of the source data.
	 * @param maxVoxelCount the max number of voxels.
	 */
	public void setVolumeParameters(short[] pDim, double[] pPixelSpacing, double[] pImageOrientation,
			int maxVoxelCount, int minVoxel, int maxVoxel, int dcmMetaData) throws VolumeDataConsumerException;
	
	/**
	 * Sets the progress of the volume load.
	 */
	public void setProgress(float pProgress) throws VolumeDataConsumerException;
	
	/**
	 * Set the image data for just one image.
	 */
	public void setImageData(short[] pImage, int destInstanceNumber, int slicePosition, int numberOfPixels) throws VolumeDataConsumerException;
	
	/**
	 * Indicate that the load completed successfully.
	 */
	public void setComplete() throws VolumeDataConsumerException;
	
	/**
	 * Cancel the volume load operation.
	 */
	public void cancel();
}
