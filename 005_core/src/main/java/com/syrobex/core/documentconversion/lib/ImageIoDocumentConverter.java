/*
 * Reads raster images through the Java ImageIO registry and returns them page by page as
 * BufferedImages, scaled down when size limits are given, or encoded into a chosen writable format
 * as byte streams. The stream-producing convert first picks the first requested type this
 * converter can write, then builds the image result and wraps it, so both result kinds share one
 * ImageReader and its streams. Pages are read lazily: hasNext reads one page ahead and holds the
 * image or its IOException until next hands it out inside an InputSupplier, so one failing page
 * does not end the iteration. iterator must be called once before hasNext or next, and close
 * releases the reader and both streams.
 */
package com.syrobex.core.documentconversion.lib;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.common.io.Closeables;
import com.google.common.io.InputSupplier;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

public class ImageIoDocumentConverter implements DocumentConverter {
	/**
	 * When present, each image conversion turns on ImageIO's disk cache in this directory; these
	 * ImageIO settings are static, so they affect every ImageIO user in the process.
	 */
	private final Optional<File> mCacheDirectory;

	private final Set<MediaType> mReaderMediaTypes;
	private final ImmutableSet<MediaType> mWriterMediaTypes;

	public ImageIoDocumentConverter() {
		this(Optional.<File>absent());
	}

	public ImageIoDocumentConverter(Optional<File> cacheDirectory) {
		Preconditions.checkNotNull(cacheDirectory);
		mCacheDirectory = cacheDirectory;

		// Format names with no MediaType mapping are dropped, and several names that map to the
		// same type collapse into one set entry.
		mReaderMediaTypes = ImmutableSet.copyOf(lookupMediaTypes(ImageIO.getReaderFormatNames()));
		Set<MediaType> writerMediaTypes = lookupMediaTypes(ImageIO.getWriterFormatNames());
		// These types are removed even when ImageIO has writers for them, so chooseWriterMediaType
		// can never pick them.
		writerMediaTypes.remove(MediaType.dicom);
		writerMediaTypes.remove(MediaType.raw);
		writerMediaTypes.remove(MediaType.wbmp);
		mWriterMediaTypes = ImmutableSet.copyOf(writerMediaTypes);
	}

	@Override
	public Set<MediaType> readerMediaTypes() {
		return mReaderMediaTypes;
	}

	@Override
	public Set<MediaType> writerMediaTypes() {
		return mWriterMediaTypes;
	}

	@Override
	public DocumentConversionResult<BufferedImage> convert(InputStream inputStream,
			Map<DocumentConversionParameter, ?> parameterMap) throws DocumentConversionException {
		checkConversionParameters(parameterMap);
		// Called before the result is built, because the result's constructor already selects the
		// ImageReader.
		setupImageIoCache();
		return new ImageIoImageConversionResult(inputStream, parameterMap);
	}

	@Override
	public DocumentConversionResult<InputStream> convert(InputStream inputStream,
			List<MediaType> writerMediaTypes, Map<DocumentConversionParameter, ?> parameterMap)
			throws DocumentConversionException {
		checkConversionParameters(parameterMap);
		// The media type is checked before any reader is created, so an unsupported request fails
		// without touching the input stream.
		Optional<MediaType> writerMediaType = chooseWriterMediaType(writerMediaTypes);
		if (!writerMediaType.isPresent()) {
			throw new DocumentConversionException("Unsupported media types: " + writerMediaTypes);
		}

		// The cast holds because the two-argument convert above always returns an
		// ImageIoImageConversionResult.
		ImageIoImageConversionResult imageResult = (ImageIoImageConversionResult) convert(inputStream, parameterMap);
		return new ImageIoInputStreamConversionResult(imageResult, writerMediaType.get());
	}

	public Optional<File> getCacheDirectory() {
		return mCacheDirectory;
	}

	private void checkConversionParameters(Map<DocumentConversionParameter, ?> parameterMap)
			throws DocumentConversionException {
		try {
			ImageScaleUtilities.checkConversionParameters(parameterMap);
		} catch (IllegalArgumentException iae) {
			// Only the message is kept; the unchecked exception becomes the checked
			// DocumentConversionException that callers must handle.
			throw new DocumentConversionException(iae.getMessage());
		}
	}

	/**
	 * Returns the first writerMediaType that this converter can handle. The order of the media type list is preserved
	 */
	Optional<MediaType> chooseWriterMediaType(List<MediaType> writerMediaTypes) {
		// The list is copied in caller order and retainAll keeps that order, so for a request of
		// [bmp, png] where both are writable, bmp wins.
		List<MediaType> supportedTypes = Lists.newArrayList(writerMediaTypes);
		supportedTypes.retainAll(writerMediaTypes());
		if (supportedTypes.isEmpty()) {
			return Optional.absent();
		}
		return Optional.of(supportedTypes.get(0));
	}

	InputStream convert(BufferedImage image, MediaType writerMediaType) throws IOException {
		Preconditions.checkNotNull(image);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// Only the type's first format name is tried; ImageIO.write returns false when no writer
		// accepts it, and the whole encoded image is held in memory.
		if (!ImageIO.write(image, writerMediaType.getFormatNames().get(0), os)) {
			throw new IOException("No ImageIO writer for " + writerMediaType);
		}
		return new ByteArrayInputStream(os.toByteArray());
	}

	private BufferedImage processImage(BufferedImage image, Map<DocumentConversionParameter, ?> parameterMap) {
		return scaleImage(image, parameterMap);
	}

	/**
	 * Resample image so it fits within the requested width and height. This method will not scale up, it only downscales.
	 */
	static BufferedImage scaleImage(BufferedImage image, Map<DocumentConversionParameter, ?> parameterMap) {
		// Absent when no limit is set or the image already fits, so the original image is returned
		// unchanged.
		Optional<Dimension> scaledSize = ImageScaleUtilities.scaleSize(parameterMap, image.getWidth(), image.getHeight());
		if (!scaledSize.isPresent()) {
			return image;
		}

		int width = scaledSize.get().width;
		int height = scaledSize.get().height;
		// One of width or height may be -1, which lets getScaledInstance keep the aspect ratio, so
		// the real size is read back from the scaled image.
		Image scaledImage = image.getScaledInstance(width, height, Image.SCALE_SMOOTH);
		// Drawing into a TYPE_INT_RGB image drops any alpha channel from the source.
		BufferedImage bufferedImage = new BufferedImage(scaledImage.getWidth(null), scaledImage.getHeight(null), BufferedImage.TYPE_INT_RGB);
		bufferedImage.getGraphics().drawImage(scaledImage, 0, 0, null);
		return bufferedImage;
	}

	private Set<MediaType> lookupMediaTypes(String[] formatNames) {
		Set<MediaType> result = Sets.newHashSet();
		for (String format : formatNames) {
			// asSet yields an empty set when the name has no mapping, so nothing is added for it.
			result.addAll(MediaType.lookupFormatName(format).asSet());
		}
		return result;
	}

	private void setupImageIoCache() {
		if (!mCacheDirectory.isPresent()) {
			return;
		}

		ImageIO.setUseCache(true);
		ImageIO.setCacheDirectory(mCacheDirectory.get());
	}

	/**
	 * The result is its own iterator, which is why iterator() may be called only once.
	 */
	private class ImageIoImageConversionResult implements DocumentConversionResult<BufferedImage>, Iterator<InputSupplier<BufferedImage>> {
		private final Map<DocumentConversionParameter, ?> mParameterMap;

		private ImageReader mReader;
		private InputStream mInputStream;
		private ImageInputStream mImageInputStream;
		/**
		 * -1 means iteration has not started; afterwards it is the index of the next page to read.
		 */
		private int mCurrentPage = -1;
		/**
		 * At most one of these two look-ahead slots is set; both null means nothing has been read
		 * ahead.
		 */
		private BufferedImage mCurrentImage = null;
		private IOException mCurrentException = null;

		public ImageIoImageConversionResult(InputStream inputStream, Map<DocumentConversionParameter, ?> parameterMap) throws DocumentConversionException {
			mInputStream = inputStream;
			// The memory-cached stream allows the seeking that reader probing and page reads need
			// on a plain InputStream.
			mImageInputStream = new MemoryCacheImageInputStream(inputStream);
			mParameterMap = parameterMap;
			mReader = determineImageReader();
			mReader.setInput(mImageInputStream);
		}

		private ImageReader determineImageReader() throws DocumentConversionException {
			Optional<MediaType> mediaType = DocumentConversionParameter.SourceMediaType.getMediaType(mParameterMap);
			Iterator<ImageReader> readerIter;
			if (mediaType.isPresent()) {
				// An explicit source type skips content probing; the first registered reader for
				// its first format name is used.
				readerIter = ImageIO.getImageReadersByFormatName(mediaType.get().getFormatNames().get(0));
				if (!readerIter.hasNext()) {
					throw new DocumentConversionException("No image reader available for " + mediaType.get());
				}
			} else {
				readerIter = ImageIO.getImageReaders(mImageInputStream);
				if (!readerIter.hasNext()) {
					throw new DocumentConversionException("No image reader available for input stream");
				}
			}
			return readerIter.next();
		}

		@Override
		public Optional<MediaType> getMediaType() {
			return Optional.<MediaType>absent();
		}

		@Override
		public Iterator<InputSupplier<BufferedImage>> iterator() {
			Preconditions.checkState(mReader != null && mCurrentPage == -1, "iterator() can be called only once");
			mCurrentPage = 0;
			return this;
		}

		@Override
		public void close() {
			// A second close returns here, so close can be called more than once.
			if (mReader == null) {
				return;
			}
			try {
				mImageInputStream.close();
			} catch (IOException ignored) {
			}
			Closeables.closeQuietly(mInputStream);
			mReader.dispose();
			mImageInputStream = null;
			mInputStream = null;
			mReader = null;
			mCurrentImage = null;
		}

		@Override
		public boolean hasNext() {
			checkIteratorStarted();
			// Reading only when nothing is pending keeps repeated hasNext calls from skipping
			// pages.
			if (mCurrentImage == null && mCurrentException == null) {
				mCurrentImage = readNextImage();
			}

			return mCurrentImage != null || mCurrentException != null;
		}

		@Override
		public InputSupplier<BufferedImage> next() {
			checkIteratorStarted();

			BufferedImage image = null;
			IOException exception = null;
			// A read failure is stored in the supplier rather than thrown, so next itself throws
			// only for misuse or exhaustion and the caller sees the error from getInput.
			try {
				image = nextImage();
			} catch (IOException ioe) {
				exception = ioe;
			}

			final BufferedImage imageToSupply = image;
			final IOException exceptionToSupply = exception;
			return new InputSupplier<BufferedImage>() {
				@Override
				public BufferedImage getInput() throws IOException {
					if (exceptionToSupply != null) {
						throw exceptionToSupply;
					} else {
						return imageToSupply;
					}
				}
			};
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}

		private BufferedImage readNextImage() {
			try {
				// Reading an index past the last page throws IndexOutOfBoundsException, which ends
				// the iteration.
				return mReader.read(mCurrentPage, mReader.getDefaultReadParam());
			} catch (IndexOutOfBoundsException outOfBoundsException) {
				// reading past the last page signals the end of the iteration
				return null;
			} catch (IOException exception) {
				mCurrentException = exception;
				return null;
			} finally {
				// The page index advances even when a read fails, so if page 2 fails its supplier
				// throws but page 3 is still read.
				mCurrentPage++;
			}
		}

		private BufferedImage nextImage() throws IOException {
			// hasNext fills the look-ahead slot if it is empty, so this works without a prior
			// hasNext call.
			if (!hasNext()) {
				throw new NoSuchElementException();
			}
			if (mCurrentException != null) {
				IOException exception = mCurrentException;
				mCurrentException = null;
				throw exception;
			}
			BufferedImage image = mCurrentImage;
			mCurrentImage = null;
			// Scaling is applied when the page is handed out, not when it is read ahead.
			return processImage(image, mParameterMap);
		}

		private void checkIteratorStarted() {
			Preconditions.checkState(mCurrentPage >= 0, "iterator() method needs to be called before next() or hasNext()");
			Preconditions.checkState(mReader != null, "Cannot use iterator after DocumentConversionResult has been closed.");
		}
	}

	/**
	 * Wraps an image result, delegates iteration and closing to it, and encodes each page into the
	 * chosen media type.
	 */
	private class ImageIoInputStreamConversionResult implements DocumentConversionResult<InputStream>, Iterator<InputSupplier<InputStream>> {
		private final MediaType mWriterMediaType;
		private ImageIoImageConversionResult mImageConversionResult;

		public ImageIoInputStreamConversionResult(ImageIoImageConversionResult imageConversionResult, MediaType writerMediaType) {
			mImageConversionResult = imageConversionResult;
			mWriterMediaType = writerMediaType;
		}

		@Override
		public Optional<MediaType> getMediaType() {
			return Optional.of(mWriterMediaType);
		}

		@Override
		public Iterator<InputSupplier<InputStream>> iterator() {
			// Starts the wrapped iterator, so its once-only and closed-state checks also apply to
			// this result.
			mImageConversionResult.iterator();
			return this;
		}

		@Override
		public void close() {
			mImageConversionResult.close();
		}

		@Override
		public boolean hasNext() {
			return mImageConversionResult.hasNext();
		}

		@Override
		public InputSupplier<InputStream> next() {
			InputStream inputStream = null;
			IOException exception = null;
			try {
				// getInput rethrows a held page-read error, which is captured here together with
				// encoding errors and handed to the caller through the supplier.
				inputStream = convert(mImageConversionResult.next().getInput(), mWriterMediaType);
			} catch (IOException ioe) {
				exception = ioe;
			}

			final InputStream inputStreamToSupply = inputStream;
			final IOException exceptionToSupply = exception;
			return new InputSupplier<InputStream>() {
				@Override
				public InputStream getInput() throws IOException {
					if (exceptionToSupply != null) {
						throw exceptionToSupply;
					} else {
						return inputStreamToSupply;
					}
				}
			};
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}
	}
}
