/*
 * Computed slice buffer holding one subtraction image. storeBuffer reads the owner's unsubtracted
 * pixels for this slice and for the owner's current mask slice, subtracts the scaled mask and adds
 * back the scaled window centre. It then stores the result clamped to unsigned 16 bits. The buffer
 * listens to the owner's events and invalidates itself on image updates; the listener is removed
 * in releaseQuietly.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.BufferedImageDataset;
import Viewer.Imaging.Dataset.ComputedVolumeImageBuffer;
import Viewer.Imaging.Dataset.ImageDatasetListener;
import Viewer.Imaging.Dataset.ImageUpdateEvent;
import Viewer.Imaging.Dataset.PixelStorage;
import Viewer.Imaging.Dataset.VolumeImageBuffer;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.logging.DebugManager;

class DsaSubtractedImage extends ComputedVolumeImageBuffer implements ImageDatasetListener {
	private static final int MAX_UINT16 = 65535;
	private static final int SHIFT_BITS = 8;
	/**
	 * Equals 128, half of one fixed-point unit, so the shift rounds the scaled mask to nearest
	 * instead of truncating.
	 */
	private static final int ROUNDING_OFFSET = 1 << (SHIFT_BITS - 1);
	final DsaDataset owner;
	/**
	 * Scratch arrays, reused across recomputations while the sample count is unchanged.
	 */
	short[] liveBuffer = null;
	short[] maskBuffer = null;
	
	protected DsaSubtractedImage(DsaDataset dataset, BufferedImageDataset storage) {
		super(storage, storage.getSeries().getImageId3());
		owner = dataset;
		dataset.getEventDispatcher().addListener(this);
	}
	
	@Override
	public void releaseQuietly() {
		owner.getEventDispatcher().removeListener(this);
		super.releaseQuietly();
	}
	
	@Override
	protected void storeBuffer(PixelStorage pixelStorage) {
		VolumeImageBuffer liveVolumeImage = owner.getBaseSlice(owner.getMaskImageId());
		VolumeImageBuffer maskVolumeImage = owner.getBaseSlice(getImageId());
		
		int volSize = getSampleCount();
		
		// Slices of different sizes cannot be subtracted pixel by pixel; in that case nothing is
		// stored.
		if (liveVolumeImage.getSampleCount() != volSize || maskVolumeImage.getSampleCount() != volSize) {
			DebugManager.getDefault().printWarning("DsaDataset cannot compute image: Mismatched buffer sizes");
			return; // If volume sizes don't match, abort
		}
		
		if (liveBuffer == null || liveBuffer.length != volSize) {
			liveBuffer = new short[volSize];
		}
		
		if (maskBuffer == null || maskBuffer.length != volSize) {
			maskBuffer = new short[volSize];
		}
		
		// After these two reads, maskBuffer holds the mask slice's pixels and liveBuffer holds
		// this slice's pixels.
		liveVolumeImage.readPixelValues(maskBuffer, 0, maskBuffer.length);
		maskVolumeImage.readPixelValues(liveBuffer, 0, liveBuffer.length);
		
		// For example, scale 0.5 and centre 1000 give offset 500 and fixed-point scale 128.
		int intensityOffset = (int)Math.round(owner.intensityScale * owner.centerValue);
		int intensityScale = (int)Math.round(owner.intensityScale * (1 << SHIFT_BITS));
						
		// Subtract the two volumes and add back the window centre
		// We perform the following computation: C' = A - B * intensityScale + intensityOffset
		// where intensityScale in [0..1]
		// The scale is applied in fixed-point arithmetic with 8 fractional bits
		for (int i = 0; i < maskBuffer.length; i++) {
			// Pixels are read as unsigned through the 0xFFFF mask. Continuing the example with
			// live 3000 and mask 2000: (128*2000+128)>>8 = 1000, so 3000 - 1000 + 500 = 2500,
			// which is then clamped to 0..65535.
			int value = ((liveBuffer[i] & MAX_UINT16) - ((intensityScale * (maskBuffer[i] & MAX_UINT16) + ROUNDING_OFFSET) >> SHIFT_BITS))
					+ intensityOffset;
			if (value > MAX_UINT16) {
				value = MAX_UINT16;
			}
			if (value < 0) {
				value = 0;
			}
			// The result overwrites liveBuffer in place, and that array is what goes to storage.
			liveBuffer[i] = (short)(value & MAX_UINT16);
		}
		
		pixelStorage.setPixelValues(liveBuffer, 0, 0, volSize);
	}

	@Override
	public void onError(Throwable error) {
		// do nothing
	}

	@Override
	public void onComplete() {
		// do nothing
	}

	@Override
	public void onDatasetChanged() {
		// do nothing
	}

	@Override
	public void onImageLoaded(ImageId imageId, boolean isFirstImage) {
		// do nothing
	}

	@Override
	public void onImageUpdated(ImageUpdateEvent event) {
		// Each image update event from the owner invalidates the computed pixels.
		invalidate();
	}
}
