/*
 * Encodes images to JPEG or TIFF files, optionally with an embedded print resolution, and decodes
 * JPEG files. It also renders a component onto a printer page. The writers open a buffered file
 * stream, fill in the encoder parameters and encode, and they log I/O errors rather than propagate
 * them. Printing sizes an offscreen RGB buffer from the page and screen and temporarily resizes
 * the component to match. An ApplyListener then draws into the buffer, which is drawn onto the
 * printer graphics after translating past the margins and an optional printed-by line and scaling
 * to fit.
 */
package MelvaVo;

import GuiUtilities.Image.RenderingUtilities;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.ApplyListener;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.ViewingAreaImageFactory;
import Viewer.Imaging.SliceDisplay.SliceViewport;

import com.syrobex.lib.rendering.util.RenderingUtils;
import com.syrobex.viewer.imageexport.ImagePrintSize;
import com.syrobex.viewer.imageexport.ImagePrintSize.ResolutionUnit;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageDecoder;
import com.sun.image.codec.jpeg.JPEGImageEncoder;
import com.sun.media.jai.codec.TIFFEncodeParam;
import com.sun.media.jai.codec.TIFFField;
import com.sun.media.jai.codecimpl.TIFFImageEncoder;

import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Date;

import javax.swing.JComponent;

/** 
 *  Class containing static utility methods to
 *  write JPEG and TIFF images to a file
 * 
 */
public class ImageExportUtil {

    
    /**
     * TIFF ResolutionUnit values written by applyTiffPrintSize for inch and centimetre print
     * sizes; they are chars because the TIFF_SHORT field is built from a char array.
     */
    public static char inchResolutionUnit = 2;
    public static char centimeterResolutionUnit = 3;

    //writes out an image in jpeg format
    public static void writeJpeg(BufferedImage bufImg, float quality, File file) {
        // Delegates with a null size, so no density is set and the encoder's default density
        // stays.
        writeJpegWithPrintSize(bufImg, quality, file, null);
    }

    public static void writeJpegWithPrintSize(BufferedImage bufImg, float quality, File file, ImagePrintSize size) {
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
            JPEGEncodeParam jep = JPEGCodec.getDefaultJPEGEncodeParam(bufImg);
            if (size != null) {
                applyJpegPrintSize(jep, size);
            }
            jep.setQuality(quality, true);
            encoder.encode(bufImg, jep);
        } catch (IOException e) {
            Viewer.Util.Log.error(e.getMessage());
        } finally {
            try {
                if (out != null) out.close();
            } catch (IOException e2) {
                Viewer.Util.Log.error(e2.getMessage());
            }
        }
    }

    private static void applyJpegPrintSize(JPEGEncodeParam jep, ImagePrintSize size) {
        // JFIF density unit: 1 = dots per inch, 2 = dots per centimeter
        int unit = (size.getResolutionUnit() == ResolutionUnit.INCH) ? 1 : 2;
        jep.setDensityUnit(unit);
        // The size's width and height become the horizontal and vertical densities unchanged, in
        // the unit chosen above.
        jep.setXDensity(size.getWidth());
        jep.setYDensity(size.getHeight());
    }

    /**
     * Builds the ResolutionUnit, XResolution and YResolution fields from the print size and hands
     * all three to the encoder parameters as extra fields.
     */
    private static void applyTiffPrintSize(TIFFEncodeParam tep, ImagePrintSize size) {
        char unit = (size.getResolutionUnit() == ResolutionUnit.INCH) ? inchResolutionUnit : centimeterResolutionUnit;
        char[] sortedUnit = new char[1];
        sortedUnit[0] = unit;
        // TIFF tags: 296 = ResolutionUnit, 282 = XResolution, 283 = YResolution
        TIFFField resolution_unit = new TIFFField(296, 
                                                  TIFFField.TIFF_SHORT, 
                                                  1, 
                                                  sortedUnit);
        // A TIFF RATIONAL is a numerator/denominator pair; with denominator 1 a width of 300 is
        // stored as 300/1, so only whole-number resolutions are written here.
        long[][] x_resolution = new long[1][2];
        x_resolution[0][0] = size.getWidth();
        x_resolution[0][1] = 1;
        
        TIFFField x_resolution_field = new TIFFField(282, 
                                                     TIFFField.TIFF_RATIONAL, 
                                                     1, 
                                                     x_resolution);
        
        long[][] y_resolution = new long[1][2];
        y_resolution[0][0] = size.getHeight();
        y_resolution[0][1] = 1;
        
        TIFFField y_resolution_field = new TIFFField(283, 
                                                     TIFFField.TIFF_RATIONAL, 
                                                     1, 
                                                     y_resolution);
        
        TIFFField[] extras = new TIFFField[3];
        extras[0] = resolution_unit;
        extras[1] = x_resolution_field;
        extras[2] = y_resolution_field;
        tep.setExtraFields(extras);
    }

    /**
     * Uses the same stream handling and logging as the JPEG writer; compression is passed to
     * setCompression without any check here.
     */
    public static void writeTiff(BufferedImage bufImg, File file, int compression, ImagePrintSize size) {
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            TIFFEncodeParam tep = new TIFFEncodeParam();
            if (size != null) {
                applyTiffPrintSize(tep, size);
            }
            tep.setCompression(compression);
            TIFFImageEncoder encoder = new TIFFImageEncoder(out, tep);
            encoder.encode(bufImg);
        } catch (IOException e) {
            Viewer.Util.Log.error(e.getMessage());
        } finally {
            try {
                if (out != null) out.close();
            } catch (IOException e2) {
                Viewer.Util.Log.error(e2.getMessage());
            }
        }
    }

    //return a BufferedImage from a JPEG file
    public static BufferedImage readJpeg(String path) {

        // Stays null when the file is missing or cannot be decoded, and that null is what the
        // caller receives.
        BufferedImage bi = null;
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            JPEGImageDecoder decoder = JPEGCodec.createJPEGDecoder(in);
            bi = decoder.decodeAsBufferedImage();
        } catch (FileNotFoundException e) {
            Viewer.Util.Log.error(e.getMessage());
        } catch (IOException e) {
            Viewer.Util.Log.error(e.getMessage());
        }

        return bi;
    }

    /**
     * Moves the origin to the imageable area, optionally draws the printed-by line and shifts down
     * by its height, then scales. Because the translation comes first, the line is drawn unscaled
     * and the scale applies only to what is drawn later. It returns the same Graphics object it
     * received, now transformed.
     */
    private static Graphics2D setupPrintGraphics(Graphics pg, PageFormat pf, Dimension backBufferSize, String currentUser, boolean printHeader) {
        double headerOffset = 0.0;
        Graphics2D pb_g2d = (Graphics2D) pg;
        pb_g2d.translate(pf.getImageableX(), pf.getImageableY());
        if (printHeader) {
            headerOffset = drawPrintedByFooter(pb_g2d, currentUser);
            pb_g2d.translate(0.0, headerOffset);
        }
        applyPrintScale(pb_g2d, pf, backBufferSize, headerOffset);
        return pb_g2d;
    }
    
    private static final int DOTS_PER_INCH_PRINT = 300;
    
    /**
     * Example: a portrait page of 612 by 792 points is 8.5 by 11 inches, or 2550 by 3300 dots at
     * 300 dpi; on a 1920 by 1080 display, portrait gives a 1080 by 1920 screen box, so the result
     * is 1080 by 1920.
     */
    private static Dimension computePrintSize(Graphics2D pb_g2d, PageFormat pf) {
        
        final int dpi = DOTS_PER_INCH_PRINT;
        
        // page size in inches (page units are points, 1/72 of an inch)
        double ptW = pf.getWidth() / 72.0;
        double ptH = pf.getHeight() / 72.0;
        double desiredW = ptW * dpi;
        double desiredH = ptH * dpi;
        
        // The cap uses the display mode reported by the device of the print graphics.
        DisplayMode dm = pb_g2d.getDeviceConfiguration().getDevice().getDisplayMode();
        
        int screenW;
        int screenH;
        
        // Screen sides are ordered to match the page orientation, so the longer screen side caps
        // the longer page side.
        if (pf.getOrientation() == PageFormat.PORTRAIT) {
            screenW = Math.min(dm.getWidth(), dm.getHeight());
            screenH = Math.max(dm.getWidth(), dm.getHeight());
        } else {
            screenW = Math.max(dm.getWidth(), dm.getHeight());
            screenH = Math.min(dm.getWidth(), dm.getHeight());
        }
        
        int w = (int) Math.min(screenW, desiredW);
        int h = (int) Math.min(screenH, desiredH);
        return new Dimension(w, h);
    }

    
    /**
     * Order matters: the component is resized before the operator draws, so its layout matches the
     * buffer, and size and double buffering are restored in finally even if drawing throws.
     */
    public static void print(Graphics pg, PageFormat pf, JComponent comp, ApplyListener operator, String currentUser, boolean printHeader) {

        Dimension backBufferSize = computePrintSize((Graphics2D) pg, pf);
                
        Dimension savedSize = comp.getSize();
        comp.setSize(backBufferSize.width, backBufferSize.height);
        comp.invalidate();
        comp.validate();
        RenderingUtilities.setDoubleBuffered(comp, false);
        
        Viewer.Util.Log.trace("Print (User: " + currentUser + ")");
        Viewer.Util.Log.trace("   BackBuffer size W=" + backBufferSize.width + " H=" + backBufferSize.height + " ("
                            + (backBufferSize.width * backBufferSize.height) / 1_000_000 + " MPixels)");
        Viewer.Util.Log.trace("   PrintHeader=" + printHeader);

        
        // pb_g2d is pg itself cast to Graphics2D, so the translation and scale are applied to the
        // caller's printer graphics.
        Graphics2D pb_g2d = setupPrintGraphics(pg, pf, backBufferSize, currentUser, printHeader);

        
        enableHighQualityRendering(pb_g2d);
        
        // TYPE_INT_RGB has no alpha channel, so the buffer is opaque and stays black wherever the
        // operator draws nothing.
        BufferedImage bufImg = new BufferedImage(backBufferSize.width, backBufferSize.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = bufImg.createGraphics();
        
        enableHighQualityRendering(g2d);
        
        try {            
            operator.print(g2d);            
            // Drawn at the transformed origin, so the scale from applyPrintScale maps the buffer's
            // pixels onto the imageable area.
            pb_g2d.drawImage(bufImg, 0, 0, null);
        } finally {
            RenderingUtilities.setDoubleBuffered(comp, true);
            comp.setSize(savedSize.width, savedSize.height);
            comp.invalidate();
            comp.validate();
            g2d.dispose();
       }
    }
    
    /**
     * Starts from the current hints and adds the quality settings, so earlier hints not listed
     * here survive setRenderingHints.
     */
    private static void enableHighQualityRendering(Graphics2D g2d) {
        RenderingHints hints = g2d.getRenderingHints();
        hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON); 
        hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);  // more quality than speed 
        hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        hints.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
        g2d.setRenderingHints(hints);
        
        RenderingUtils.setSynchronousRendering(g2d, true);     
    }
      
    /**
     * Builds a new view over the original's slice display through a fresh SliceViewport, reusing
     * the original's context and layout info and passing 0 as the last argument.
     */
    public static ImageView createImageView(ImageView original, BaseViewerFrame baseViewerFrame) {
        ViewingAreaImageFactory container = baseViewerFrame.getViewingAreaContainer();
        ViewingArea vArea = baseViewerFrame.getViewingArea();
        SliceViewport stackViewport = new SliceViewport(original.getSliceDisplay());
        return container.createImageView(original.getContext(), original.getContext().getLayoutInfo(), stackViewport, 0);
    }   

    /**
     * Draws the "printed by" line.
     * @return the height reserved for the printed-by line
     */
    private static double drawPrintedByFooter(Graphics2D pg, String currentUser) {
        Font def = new Font("Arial", Font.PLAIN, 8);
        pg.setFont(def);
        FontRenderContext frc = pg.getFontRenderContext();
        Rectangle2D rec = def.getMaxCharBounds(frc);
        // Despite its name, this is the full height of the largest character box in the 8-point
        // font, not just the ascent.
        int ascent = (int) rec.getHeight();
        // Twice that height is reserved, so the content translated below the line starts one line
        // height under it.
        double footerHeight = 2 * ascent;
        String message;
        Object[] args = new Object[2];
        args[0] = currentUser;
        args[1] = new Date();
        // The localized pattern receives the user name as argument 0 and the current date as
        // argument 1.
        MessageFormat formatter = new MessageFormat(ViewerLocalization.getLocalizedString("ImageUtil.PrintedBy.Message"));

        message = formatter.format(args);
        // The baseline sits one line height down, so the text lies inside the reserved strip.
        pg.drawString(message, 0, ascent);
        return footerHeight;
    }

    /**
     * Apply graphics scaling transform
     * @param footerOffset Scaling does not apply to footer
     */
    private static void applyPrintScale(Graphics2D g2d, PageFormat pf, Dimension backBufferSize, double footerOffset) {
        double pw = pf.getImageableWidth();
        double ph = pf.getImageableHeight();
        
        // A side under one pixel would make the divisor zero or near it, so the scale falls back
        // to 1.0.
        final double xScale = (backBufferSize.getWidth() < 1.0) ? 1.0 : pw / backBufferSize.getWidth();
        final double yScale = (backBufferSize.getHeight() < 1.0) ? 1.0 : (ph - footerOffset) / backBufferSize.getHeight();
        final double scale = Math.min(xScale, yScale);

        g2d.scale(scale, scale);
        
    }
}
