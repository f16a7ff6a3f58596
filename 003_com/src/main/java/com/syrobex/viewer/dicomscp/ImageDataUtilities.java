/*
 * Wraps caller buffers as ImageData, returning the given references rather than copies.
 */
package com.syrobex.viewer.dicomscp;

import java.nio.ByteBuffer;

public class ImageDataUtilities {

	/**
	 * Both accessors return the one buffer, so a position change made while saving is seen while
	 * processing.
	 */
	public static ImageData createUncompressedImageData(final ByteBuffer uncompressedBytes) {

		return new ImageData() {

			@Override
			public ByteBuffer getDataToSave() {
				return uncompressedBytes;
			}

			@Override
			public ByteBuffer getDataToProcess() {
				return uncompressedBytes;
			}

		};
	}

	public static ImageData createCompressedImageData(final ByteBuffer uncompressedBytes, final ByteBuffer compressedBytes) {

		return new ImageData() {

			@Override
			public ByteBuffer getDataToSave() {
				return compressedBytes;
			}

			@Override
			public ByteBuffer getDataToProcess() {
				return uncompressedBytes;
			}

		};
	}
	
	/**
	 * Both accessors return null, so callers must test for it.
	 */
	public static ImageData createNullImageData() {

		return new ImageData() {

			@Override
			public ByteBuffer getDataToSave() {
				return null;
			}

			@Override
			public ByteBuffer getDataToProcess() {
				return null;
			}

		};
	}
	
}
