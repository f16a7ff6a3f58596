// Stand-in for JPedal (no served jar holds it): the page sizes of a document, in points, handing
// on to Apache PDFBox.
package org.jpedal.objects;

import org.apache.pdfbox.pdmodel.PDDocument;

public class PdfPageData {

    private final PDDocument mDocument;

    public PdfPageData(PDDocument document) {
        mDocument = document;
    }

    /** Width of the crop box of a page, counted from 1. */
    public int getCropBoxWidth(int page) {
        return Math.round(mDocument.getPage(page - 1).getCropBox().getWidth());
    }

    public int getCropBoxHeight(int page) {
        return Math.round(mDocument.getPage(page - 1).getCropBox().getHeight());
    }
}
