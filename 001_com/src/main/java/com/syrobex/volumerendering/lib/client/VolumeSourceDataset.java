package com.syrobex.volumerendering.lib.client;

/**
 * Source of the volume data used for volume rendering. Listeners are told when
 * a reload is requested and when the volume data context is set or released.
 */
public interface VolumeSourceDataset {

	void addListener(Listener listener);

	void removeListener(Listener listener);

	String getInstanceUid();

	/**
	 * After this call, isSourceUsable is expected to report whether the source can still be used.
	 */
	void markSourceInvalid();

	boolean isSourceUsable();

	VolumeDataContext getVolumeDataContext();

	void releaseVolumeDataContext();

	DicomVolumeBounds getDicomVolumeBounds();

	void setVolumeDataContext(VolumeDataContext dataContext, VolumeLoadingStrategy strategy);

	void setFractionDone(double fractionDone);

	void requestReload();

	long getVolumeSizeInBytes();

	boolean isVolumeRenderingCapable();

	/**
	 * Callbacks a dataset sends out; registered through addListener and dropped through
	 * removeListener.
	 */
	public interface Listener {
		void requestReload(VolumeSourceDataset dataset);
		void volumeDataContextSet(VolumeDataContext dataContext);
		void volumeDataContextReleased(VolumeDataContext dataContext);
	}
}
