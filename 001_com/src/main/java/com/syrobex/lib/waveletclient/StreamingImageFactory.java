/*
 * Declares a single factory method for building an incoming streaming image from format, identity,
 * sample model, quality and attributes.
 */
package com.syrobex.lib.waveletclient;

import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImageSampleModel;
import com.syrobex.lib.j2cprotocol.ImageFormat;

/** Interface for classes that can create incoming streaming images.
 */
public interface StreamingImageFactory
{
	/**
	 * Failures surface as the checked StreamingImageException, so callers must catch or declare
	 * it.
	 */
	IncomingStreamingImage createImage(ImageFormat format, ImageId imageId,
			ImageSampleModel model, long compressionQuality, ImmutableMap attr,
			WaveletClientManager manager)
					throws StreamingImageException;
}
