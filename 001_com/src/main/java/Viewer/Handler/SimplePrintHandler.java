/*
 * Prints either the whole viewing area or the selected image, after checking that some print
 * service accepts Printable data. Orientation follows the target's shape: portrait when it is
 * narrower than tall. The print itself is queued on the AWT event thread as a PrintTask. The
 * package-level methods chooseService, buildAttributes and storeAttributes manage a static printer
 * and attribute cache shared by every instance, so a stored choice carries over to later prints.
 */
package Viewer.Handler;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import MelvaVo.ViewerLocalization;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewingArea;

import com.syrobex.tools.lib.PlatformUtilities;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.print.Printable;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PrintQuality;
import javax.swing.JOptionPane;

public class SimplePrintHandler extends AbstractActionHandler {

    /**
     * Margin in inches applied on every side when the printable area is computed outside Windows.
     */
    private static final float MARGIN = 0.25f;

    /**
     * Last stored or looked-up default service; null until one is chosen.
     */
    private static PrintService defaultPrintService = null;

    /**
     * Guarded by its own monitor; empty until storeAttributes fills it.
     */
    private static final PrintRequestAttributeSet cachedAttributes = new HashPrintRequestAttributeSet();

    final BaseViewerFrame mainFrame;

    public SimplePrintHandler(BaseViewerFrame mainFrame) {
        this.mainFrame = mainFrame;
    }

    public void executeAction(ActionEvent event) {
        // Checked before the command is examined, so any command shows the no-printers dialog when
        // no service is found.
        if (!hasPrinters()) {
            MultiMonitorOptionDialog.showConfirmDialog(
                mainFrame,
                ViewerLocalization.getLocalizedString("SimplePrintHandler.NoPrinters.Dialog.Message"),
                ViewerLocalization.getLocalizedString("SimplePrintHandler.PrintingError.Dialog.Title"),
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.ERROR_MESSAGE);
        } else {
            ViewingArea viewingArea = mainFrame.getViewingArea();
            if (event.getActionCommand().equals("PRINT-VIEWING-AREA")) {
                // Portrait only when the panel is narrower than it is tall; a square area prints
                // in landscape.
                print(viewingArea, viewingArea.getPanel().getWidth() < viewingArea.getPanel().getHeight());
            } else if (event.getActionCommand().equals("PRINT-SELECTED-IMAGE")) {
                // An empty selected series shows an information dialog instead of printing.
                if (viewingArea.getSelectedSeriesView().getDataset().isEmpty2()) {
                    MultiMonitorOptionDialog.showConfirmDialog(
                        mainFrame,
                        ViewerLocalization.getLocalizedString("SimplePrintHandler.SelectNonEmptySeries.Dialog.Message"),
                        ViewerLocalization.getLocalizedString("SimplePrintHandler.PrintingError.Dialog.Title"),
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.INFORMATION_MESSAGE);
                } else {
                    ImageView selectedView = viewingArea.getSelectedSeriesView().getSelectedView();
                    print(selectedView, selectedView.getWidth() < selectedView.getHeight());
                }
            }
        }
    }

    public void print(Printable viewingArea, boolean portrait) {
        // invokeLater runs the task on the event dispatch thread after the current event has been
        // handled.
        EventQueue.invokeLater(new PrintTask(this, portrait, viewingArea));
    }

    private boolean hasPrinters() {
        PrintService[] printServices = PrintServiceLookup.lookupPrintServices(DocFlavor.SERVICE_FORMATTED.PRINTABLE, null);
        return printServices != null && printServices.length > 0;
    }

    PrintService chooseService(PrintService[] services) {
        // The remembered service is reused only if equals finds it among the offered services.
        if (defaultPrintService != null) {
            for (int i = 0; i < services.length; i++) {
                if (services[i].equals(defaultPrintService)) {
                    return defaultPrintService;
                }
            }
        }
        // Otherwise falls back to the system default, which may be null, and remembers it.
        defaultPrintService = PrintServiceLookup.lookupDefaultPrintService();
        return defaultPrintService;
    }

    PrintRequestAttributeSet buildAttributes(DocFlavor flavor, PrintService service, boolean isPortrait) {
        // A fresh set is built on each call, so additions made here never change the cache.
        PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();

        synchronized (cachedAttributes) {
            // Media attributes are derived from the service only while the cache is empty. After a
            // store, the cached set is copied instead.
            if (cachedAttributes.isEmpty()) {
                addMediaAttributes(flavor, service, attributes);
            } else {
                attributes.addAll(cachedAttributes);
            }
        }

        // Added after the cache copy. Adding to a HashAttributeSet replaces any value of the same
        // category, so these quality and orientation settings override cached ones.
        attributes.add(PrintQuality.HIGH);
        attributes.add(isPortrait ? OrientationRequested.PORTRAIT : OrientationRequested.LANDSCAPE);
        return attributes;
    }

    void storeAttributes(PrintService service, PrintRequestAttributeSet attributes) {
        defaultPrintService = service;
        synchronized (cachedAttributes) {
            // The cache is replaced as a whole, not merged.
            cachedAttributes.clear();
            cachedAttributes.addAll(attributes);
        }
    }

    // On Windows the printable area is taken from the printer; elsewhere a fixed margin is used.
    private void addMediaAttributes(DocFlavor flavor, PrintService service, PrintRequestAttributeSet attributes) {
        // The supported Media value may be a single object or an array; findFirstOf handles both.
        Object mediaAttrs = service.getSupportedAttributeValues(Media.class, flavor, null);
        MediaSizeName name = findMediaSize(mediaAttrs);
        // Without a resolvable media size name nothing is added, and the printer's own defaults
        // apply.
        if (name == null) {
            return ;
        }
        MediaSize mediaSize = MediaSize.getMediaSizeForName(name);
        if (mediaSize == null) {
            return ;
        }
        // The media name is added first because the Windows branch passes attributes as context
        // when asking for printable areas.
        attributes.add(name);

        MediaPrintableArea printableArea = null;

        if (PlatformUtilities.isWindows()) {
            mediaAttrs = service.getSupportedAttributeValues(MediaPrintableArea.class, flavor, attributes);
            printableArea = (MediaPrintableArea) findFirstOf(MediaPrintableArea.class, mediaAttrs);
            // On Windows, if the printer reports no printable area, no area is added.
            if (printableArea == null) {
                return ;
            }
        }
        else {
            float x = MARGIN;
            float y = MARGIN;
            // US Letter, 8.5 × 11 in, gives an area of 8.0 × 10.5 in at offset 0.25 in.
            float w = mediaSize.getX(MediaSize.INCH) - (MARGIN * 2);
            float h = mediaSize.getY(MediaSize.INCH) - (MARGIN * 2);
            printableArea = new MediaPrintableArea(x, y, w, h, MediaSize.INCH);
        }

        attributes.add(printableArea);
    }

    private MediaSizeName findMediaSize(Object caps) {
        return (MediaSizeName) findFirstOf(MediaSizeName.class, caps);
    }

    /**
     * Returns caps itself if it has the requested type. For an array, it recurses into element 0
     * only, so later elements are never checked. Anything else gives null.
     */
    private Object findFirstOf(Class cls, Object caps) {
        if (cls.isInstance(caps)) {
            return caps;
        }
        if (caps instanceof Object[]) {
            return findFirstOf(cls, ((Object[]) caps)[0]);
        }
        return null;
    }
}
