/*
 * Turns a PDF input stream into page images, either as BufferedImages or, through the injected
 * ImageIO converter, as encoded streams of a chosen writer media type. Each convert call opens a
 * PdfDecoder on the stream and hands it to a lazy result object that is also its own iterator, so
 * pages are rendered one at a time as next() is called. The stream variant picks a writer media
 * type first, then wraps the image result and encodes each rendered page. Callers must call
 * iterator() once before hasNext() or next(). The decoder is closed after the last page is
 * rendered, or earlier by close().
 */
package com.syrobex.core.documentconversion.lib;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSet;
import com.google.common.io.InputSupplier;
import com.google.inject.Inject;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import org.jpedal.PdfDecoder;
import org.jpedal.exception.PdfException;
import org.jpedal.io.ObjectStore;
import org.jpedal.objects.PdfPageData;

public class JPedalPdfConverter implements DocumentConverter {

    private final ImageIoDocumentConverter mImageIoConverter;

    @Inject
    public JPedalPdfConverter(ImageIoDocumentConverter imageIoConverter) {
        mImageIoConverter = imageIoConverter;
        // ObjectStore.temp_dir is static and shared by every decoder in the JVM, so only the first
        // converter built with a cache directory gets to set it.
        setupJPedalCache(imageIoConverter.getCacheDirectory());
    }

    @Override
    public Set<MediaType> readerMediaTypes() {
        return ImmutableSet.of(MediaType.pdf);
    }

    @Override
    public Set<MediaType> writerMediaTypes() {
        return mImageIoConverter.writerMediaTypes();
    }

    @Override
    public DocumentConversionResult<BufferedImage> convert(InputStream inputStream,
                                                           Map<DocumentConversionParameter, ?> parameterMap)
            throws DocumentConversionException {
        // A source media type, when given, must be pdf; otherwise this throws
        // IllegalArgumentException rather than DocumentConversionException.
        Preconditions.checkArgument(!parameterMap.containsKey(DocumentConversionParameter.SourceMediaType)
                || readerMediaTypes().contains(DocumentConversionParameter.SourceMediaType.getMediaType(parameterMap)));
        // Parameters are checked before the decoder is created, so bad parameters fail without
        // reading the stream.
        checkConversionParameters(parameterMap);
        try {
            PdfDecoder decoder = new PdfDecoder(false);
            decoder.openPdfFileFromInputStream(inputStream, true);
            decoder.setExtractionMode(0);
            // The result now owns the open decoder; it stays open until the last page is rendered
            // or close() is called.
            return new JPedalImageConversionResult(decoder, parameterMap);
        }
        catch (PdfException exception) {
            throw new DocumentConversionException(exception);
        }
    }

    @Override
    public DocumentConversionResult<InputStream> convert(InputStream inputStream, List<MediaType> writerMediaTypes,
                                                         Map<DocumentConversionParameter, ?> parameterMap)
            throws DocumentConversionException {
        // The writer type is chosen before decoding, so an unsupported list fails before any PDF
        // work is done.
        Optional<MediaType> writerMediaType = mImageIoConverter.chooseWriterMediaType(writerMediaTypes);
        if (!writerMediaType.isPresent()) {
            throw new DocumentConversionException("Unsupported media types: " + writerMediaTypes);
        }
        // The cast holds because the two-argument convert always returns a
        // JPedalImageConversionResult.
        JPedalImageConversionResult imageResult = (JPedalImageConversionResult) convert(inputStream, parameterMap);
        return new JPedalInputStreamConversionResult(imageResult, mImageIoConverter, writerMediaType.get());
    }

    private void setupJPedalCache(Optional<File> cacheDirectory) {
        if (!cacheDirectory.isPresent()) {
            return;
        }
        File dir = cacheDirectory.get();
        if (!Strings.isNullOrEmpty(ObjectStore.temp_dir)) {
            if (!dir.equals(new File(ObjectStore.temp_dir))) {
                // A different cache directory is ignored once JPedal's temp directory has been set
            }
        }
        else {
            ObjectStore.temp_dir = dir.getAbsolutePath();
        }
    }

    private void checkConversionParameters(Map<DocumentConversionParameter, ?> parameterMap)
            throws DocumentConversionException {
        try {
            // Invalid parameters surface as IllegalArgumentException there and are rethrown as the
            // checked conversion exception with the same message, without the cause.
            ImageScaleUtilities.checkConversionParameters(parameterMap);
        }
        catch (IllegalArgumentException iae) {
            throw new DocumentConversionException(iae.getMessage());
        }
    }

    /**
     * Result and iterator are one object sharing the page counter, so a result can be iterated
     * only once.
     */
    private static class JPedalImageConversionResult
            implements DocumentConversionResult<BufferedImage>, Iterator<InputSupplier<BufferedImage>>
    {
        private final Map<DocumentConversionParameter, ?> mParameterMap;
        private PdfDecoder mDecoder;
        /**
         * Zero means iteration has not started; afterwards it is the 1-based number of the next
         * page to render.
         */
        private int mCurrentPage = 0;

        JPedalImageConversionResult(PdfDecoder decoder, Map<DocumentConversionParameter, ?> parameterMap) {
            mDecoder = decoder;
            mParameterMap = parameterMap;
        }

        @Override
        public Optional<MediaType> getMediaType() {
            return Optional.absent();
        }

        @Override
        public Iterator<InputSupplier<BufferedImage>> iterator() {
            // A second iterator() call, or a call after close(), fails with IllegalStateException
            // because the counter is no longer 0 or the decoder is null.
            Preconditions.checkState(mDecoder != null && mCurrentPage == 0);
            mCurrentPage = 1;
            return this;
        }

        @Override
        public void close() {
            if (mDecoder == null) {
                return;
            }
            mDecoder.closePdfFile();
            mDecoder = null;
        }

        @Override
        public boolean hasNext() {
            checkIteratorStarted();
            if (mDecoder == null) {
                return false;
            }
            // Pages run from 1 to the page count inclusive; for a 3-page document this is true for
            // pages 1, 2 and 3 and false once the counter reaches 4.
            return mCurrentPage <= mDecoder.getPageCount();
        }

        @Override
        public InputSupplier<BufferedImage> next() {
            checkIteratorStarted();
            if (mDecoder == null) {
                throw new NoSuchElementException();
            }
            // The page is rendered here, not in getInput; a failure is kept and rethrown from
            // getInput because Iterator.next cannot throw checked exceptions.
            BufferedImage image = null;
            IOException exception = null;
            try {
                image = nextImage();
            }
            catch (IOException ioe) {
                exception = ioe;
            }
            final BufferedImage imageToSupply = image;
            final IOException exceptionToSupply = exception;
            // Every getInput call on this supplier returns the same image or rethrows the same
            // exception.
            return new InputSupplier<BufferedImage>() {
                @Override
                public BufferedImage getInput()
                    throws IOException
                {
                    if (exceptionToSupply != null) {
                        throw exceptionToSupply;
                    }
                    return imageToSupply;
                }
            };
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        private BufferedImage nextImage()
            throws IOException
        {
            try {
                return nextPage();
            }
            catch (PdfException exception) {
                throw new IOException(exception);
            }
        }

        private BufferedImage nextPage()
                throws PdfException
        {
            // reads the next page as a BufferedImage and closes this converter if
            // we reached the end
            Preconditions.checkState(hasNext());
            // The scale is computed from the current page's crop box before rendering, so pages of
            // different sizes each get their own scale.
            mDecoder.setPageParameters(computePageScaling(mDecoder.getPdfPageData(), mParameterMap), mCurrentPage);
            BufferedImage image = mDecoder.getPageAsImage(mCurrentPage);
            mDecoder.flushObjectValues(true);
            mCurrentPage++;
            // Closing after the last page frees the decoder even if the caller never calls
            // close(); later hasNext calls then return false because the decoder is null.
            if (!hasNext()) {
                close();
            }
            return image;
        }

        private void checkIteratorStarted() {
            Preconditions.checkState( mCurrentPage > 0 , "Call iterator() before hasNext() or next()");
        }

        private float computePageScaling(PdfPageData pdfPageData, Map<DocumentConversionParameter, ?> parameters) {
            int widthInPixels = pdfPageData.getCropBoxWidth( mCurrentPage);
            int heightInPixels = pdfPageData.getCropBoxHeight(mCurrentPage);
            float aspectRatio = ((float) widthInPixels) / heightInPixels;
            // A size with the page's aspect ratio, fitted to Integer.MAX_VALUE, serves as the
            // upper bound handed to scaleSize; an absent result means no resizing, so the scale
            // stays 1.
            Dimension maximumImageSize = ImageScaleUtilities.scaleToFit(aspectRatio, Integer.MAX_VALUE);
            Optional<Dimension> targetImageSize = ImageScaleUtilities.scaleSize(
                parameters, maximumImageSize.width, maximumImageSize.height);
            if (!targetImageSize.isPresent()) {
                return 1.0F;
            }
            else {
                int maxWidth = targetImageSize.get().width;
                int maxHeight = targetImageSize.get().height;
                float scaling = 1.0f;
                // A value of -1 leaves that dimension unconstrained. Example: crop box 600x800
                // with target 300x300 gives 300/600 = 0.5, but 800*0.5 = 400 exceeds 300, so the
                // scale becomes 300/800 = 0.375, rendering about 225x300.
                if (maxWidth != -1) {
                    scaling = (float) maxWidth / widthInPixels;
                    if (maxHeight != -1 && heightInPixels * scaling > maxHeight) {
                        scaling = (float) maxHeight / heightInPixels;
                    }
                }
                else {
                    // Only a height limit is set here, so the scale is taken from the height
                    // alone; with no limit at all it stays 1.
                    if (maxHeight != -1) {
                        scaling = (float) maxHeight / heightInPixels;
                    }
                }
                return scaling;
            }
        }
    }

    /**
     * Holds no iteration state of its own; every iterator call is passed on to the wrapped image
     * result, which enforces the call order.
     */
    private static class JPedalInputStreamConversionResult
            implements DocumentConversionResult<InputStream>, Iterator<InputSupplier<InputStream>>
    {
        private final ImageIoDocumentConverter mImageIoConverter;
        private final MediaType mWriterMediaType;
        private final JPedalImageConversionResult mImageConversionResult;

        JPedalInputStreamConversionResult(JPedalImageConversionResult imageConversionResult,
                                          ImageIoDocumentConverter imageIoConverter,
                                          MediaType writerMediaType)
        {
            mImageConversionResult = imageConversionResult;
            mImageIoConverter = imageIoConverter;
            mWriterMediaType = writerMediaType;
        }

        @Override
        public Optional<MediaType> getMediaType() {
            return Optional.of(mWriterMediaType);
        }

        @Override
        public Iterator<InputSupplier<InputStream>> iterator() {
            // Starting the wrapped iterator applies its once-only and started-before-use checks to
            // this iterator too.
            mImageConversionResult.iterator();
            return this;
        }

        @Override
        public void close() {
            // Closes the shared decoder, so this and the wrapped image result both stop yielding
            // pages.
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
                // getInput rethrows any render failure kept by the image iterator, so render and
                // encoding failures both end up in the same kept exception; when the decoder is
                // already closed, NoSuchElementException comes straight through.
                BufferedImage image = mImageConversionResult.next().getInput();
                inputStream = mImageIoConverter.convert(image, mWriterMediaType);
            }
            catch (IOException ioe) {
                exception = ioe;
            }
            final InputStream inputStreamToSupply = inputStream;
            final IOException exceptionToSupply = exception;
            // Encoding happens eagerly, as in the image iterator; this supplier only replays the
            // stream or the kept exception.
            return new InputSupplier<InputStream>() {
                @Override
                public InputStream getInput()
                        throws IOException
                {
                    if (exceptionToSupply != null) {
                        throw exceptionToSupply;
                    }
                    return inputStreamToSupply;
                }
            };
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
