/*
 * Builds a two-page PDF in memory with PDFBox, passes its bytes to JPedalPdfConverter wrapped
 * around an ImageIoDocumentConverter with a 300 by 300 pixel limit, and checks the page images it
 * yields. The pages are read inside the try block, before the conversion result is closed.
 */
package com.syrobex.core.documentconversion.lib;

import static org.junit.Assert.assertEquals;

import com.google.common.collect.ImmutableMap;
import com.google.common.io.InputSupplier;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Test;

/**
 * Each page of a PDF becomes an image, scaled to fit the largest size asked for.
 */
public class JPedalPdfConverterTest {

    @Test
    public void pagesAreRenderedScaledToFit() throws Exception {
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        try (PDDocument document = new PDDocument()) {
            // Both pages are 600 by 800 points, taller than wide, so height is the side that
            // limits the scale.
            document.addPage(new PDPage(new PDRectangle(600, 800)));
            document.addPage(new PDPage(new PDRectangle(600, 800)));
            document.save(pdf);
        }

        List<BufferedImage> pages = new ArrayList<BufferedImage>();
        try (DocumentConversionResult<BufferedImage> result = new JPedalPdfConverter(new ImageIoDocumentConverter()).convert(
                new ByteArrayInputStream(pdf.toByteArray()),
                ImmutableMap.of(DocumentConversionParameter.MaximumWidthInPixels, 300,
                        DocumentConversionParameter.MaximumHeightInPixels, 300))) {
            // Each element is a supplier, and getInput produces the image for one page; the list
            // keeps them in iteration order.
            for (InputSupplier<BufferedImage> page : result) {
                pages.add(page.getInput());
            }
        }

        // A 600x800 page fits 300x300 at 0.375 of its size.
        assertEquals(2, pages.size());
        // The scale is min(300/600, 300/800) = min(0.5, 0.375) = 0.375, so the width is 600 x
        // 0.375 = 225 and the height is 800 x 0.375 = 300.
        assertEquals(225, pages.get(0).getWidth());
        assertEquals(300, pages.get(0).getHeight());
    }
}
