// Stand-in for JPedal's PdfDecoder (no served jar holds it): opens a PDF and renders its pages,
// counted from 1, as images, handing on to Apache PDFBox.
package org.jpedal;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import org.apache.pdfbox.io.MemoryUsageSetting;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.jpedal.exception.PdfException;
import org.jpedal.io.ObjectStore;
import org.jpedal.objects.PdfPageData;

public class PdfDecoder {

    /** Points per inch; a scaling of 1 renders one pixel per point. */
    private static final float POINTS_PER_INCH = 72f;

    private PDDocument mDocument;
    private PDFRenderer mRenderer;
    private float mScaling = 1f;

    /** The argument chose JPedal's on-screen display, which rendering to images does not use. */
    public PdfDecoder(boolean showOnScreen) {
    }

    /** Reads the whole document; the second argument chose whether JPedal kept it in memory. */
    public void openPdfFileFromInputStream(InputStream input, boolean keepInMemory) throws PdfException {
        try {
            mDocument = PDDocument.load(input, ObjectStore.temp_dir == null || ObjectStore.temp_dir.isEmpty()
                    ? MemoryUsageSetting.setupMainMemoryOnly()
                    : MemoryUsageSetting.setupMixed(Runtime.getRuntime().maxMemory() / 4).setTempDir(
                            new java.io.File(ObjectStore.temp_dir)));
            mRenderer = new PDFRenderer(mDocument);
        } catch (IOException e) {
            throw new PdfException("Unable to read the PDF document", e);
        }
    }

    /** JPedal's text and image extraction modes; rendering pages needs none. */
    public void setExtractionMode(int mode) {
    }

    public int getPageCount() {
        return mDocument == null ? 0 : mDocument.getNumberOfPages();
    }

    public PdfPageData getPdfPageData() {
        return new PdfPageData(mDocument);
    }

    /** Sets the scaling, pixels per point, of the pages rendered from now on. */
    public void setPageParameters(float scaling, int page) {
        mScaling = scaling;
    }

    public BufferedImage getPageAsImage(int page) throws PdfException {
        try {
            return mRenderer.renderImageWithDPI(page - 1, POINTS_PER_INCH * mScaling);
        } catch (IOException | IndexOutOfBoundsException e) {
            throw new PdfException("Unable to render page " + page, e);
        }
    }

    /** JPedal kept decoded objects of a page between calls; PDFBox keeps none. */
    public void flushObjectValues(boolean reinitialise) {
    }

    public void closePdfFile() {
        try {
            if (mDocument != null) {
                mDocument.close();
            }
        } catch (IOException e) {
            // the document is released either way
        } finally {
            mDocument = null;
            mRenderer = null;
        }
    }
}
