package com.syrobex.lib.dicomtools;

import com.archimed.codec.jpeg.Jpeg14Decoder;

import java.io.IOException;

public class PixelDataDecoding {

	/**
	 * Chooses and instantiates an appropriate PixelDataDecoder based on the transfer
	 * syntax supplied
	 *
	 * @param transferSyntax
	 *            UID entry identifier that specifies the transfer syntax of the DICOM
	 *            object
	 * @return PixelDataDecoder appropriate to the supplied transfer syntax
	 */
	public static PixelDataDecoder getPixelDataDecoder(final int transferSyntax) {

		// 8196: JPEG baseline, 8197: JPEG lossless
		if (transferSyntax == 8196) {
			// 8196 maps to JPEG baseline and 8197 to JPEG lossless. Every other transfer syntax
			// throws, which includes uncompressed ones.
			return new JpegBaselineDecoder();
		} else if (transferSyntax == 8197) {
			return createJpegLosslessDecoder();
		}
		throw new IllegalStateException(
				"Image Decoder not yet implemented for Transfer syntax: "
						+ transferSyntax);
	}


	private static PixelDataDecoder createJpegLosslessDecoder() {
		return new PixelDataDecoder() {
			@Override
			public byte[] decode(byte[] dat) throws IOException {
				// A new decoder is created on every call, so no decoder state is shared between
				// calls.
				return (new Jpeg14Decoder()).decode(dat);
			}
		};
	}

	public static interface PixelDataDecoder {
		public byte[] decode(byte[] dat) throws IOException;
	}
}
