/*
 * Copies a received image into a smaller sample buffer. A factor is chosen so the image fits a
 * pixel budget, the source data is undersampled into an array buffer, and the result is wrapped
 * with the descriptor's pixel shift, quality and lossy flag.
 */
package MelvaVo;

import com.syrobex.lib.rendering.util.RenderingUtils;
import com.syrobex.lib.waveletclient.imagesource.ArrayImageBuffer;
import com.syrobex.lib.waveletclient.imagesource.ImageDescriptor;
import com.syrobex.lib.waveletclient.imagesource.ImageUndersampler;
import com.syrobex.lib.waveletclient.imagesource.SeriesImageReceiver.ReceivedImage;
import com.syrobex.lib.waveletclient.imagesource.SeriesImageSourceException;

public class UndersampledImages {

	/**
	 * Pixel budget of 256 by 256, passed to the computation of the undersampling factor.
	 */
	private static final double MAX_PIXELS = 65536.0;

	public static SampledImage loadUndersampled(ReceivedImage image) throws SeriesImageSourceException {
		ImageDescriptor imageDescriptor = image.getImageDescriptor();
		int undersampleFactor = computeUndersampleFactor(imageDescriptor);
		int undersampledWidth = ImageUndersampler.computeUndersampleCount(imageDescriptor.getImageWidth(), undersampleFactor);
		int undersampledHeight = ImageUndersampler.computeUndersampleCount(imageDescriptor.getImageHeight(), undersampleFactor);
		int samplesPerPixel = imageDescriptor.getImageSamplesPerPixel();
		// The buffer size is the reduced width times the reduced height times the samples per
		// pixel.
		ArrayImageBuffer arrayImageBuffer = new ArrayImageBuffer(undersampledWidth * undersampledHeight * samplesPerPixel);
		image.copyImageData(new ImageUndersampler(imageDescriptor.getImageWidth(), imageDescriptor.getImageHeight(), samplesPerPixel,
				undersampleFactor, arrayImageBuffer));
		return new SampledImage(undersampledWidth, undersampledHeight, samplesPerPixel, arrayImageBuffer.getImageSamples(), imageDescriptor.getPixelValueShift(),
				undersampleFactor, imageDescriptor.getImageQuality(), imageDescriptor.isLossySourceImage());
	}

	private static int computeUndersampleFactor(ImageDescriptor descriptor) {
		// RenderingUtils picks the factor from the image width, the image height and the pixel
		// budget.
		return RenderingUtils.computeUndersamplingFactor(descriptor.getImageWidth(), descriptor.getImageHeight(), MAX_PIXELS);
	}

}
