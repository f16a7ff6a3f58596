/*
 * Runnable that carries out one print request for a Printable. It looks up services that accept
 * service-formatted printables, and the owning SimplePrintHandler chooses a default service and
 * builds the request attributes. It shows the standard print dialog offset 50 pixels from the
 * owner's main frame. If the user confirms, it hands the chosen service and attributes back to the
 * owner, then prints. A print failure is logged and reported in an error dialog.
 */
package Viewer.Handler;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import MelvaVo.ViewerLocalization;

import Viewer.Util.Log;

import java.awt.print.Printable;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.SimpleDoc;
import javax.print.attribute.DocAttributeSet;
import javax.print.attribute.HashDocAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.JOptionPane;

class PrintTask implements Runnable {

    final boolean showDialog;
    final Printable printable;
    final SimplePrintHandler owner;

    PrintTask(SimplePrintHandler owner, boolean showDialog, Printable simplePrintable) {
        this.owner = owner;
        this.showDialog = showDialog;
        this.printable = simplePrintable;
    }

    @Override
    public void run() {

        PrintService printService;
        PrintRequestAttributeSet attributes;

        // Find printing destinations.
        DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
        // With null attributes, any service supporting the flavor is returned; the array can be
        // empty.
        PrintService[] printServices = PrintServiceLookup.lookupPrintServices(flavor, null);
        printService = owner.chooseService(printServices);
        // showDialog reaches only buildAttributes. The attributes built here seed the dialog, and
        // ServiceUI updates them in place with the user's choices.
        attributes = owner.buildAttributes(flavor, printService, showDialog);

        //set up the print dialog
        printService = ServiceUI.printDialog(null,
                owner.mainFrame.getX() + 50,
                owner.mainFrame.getY() + 50,
                printServices,
                printService,
                flavor,
                attributes);
        // If the user cancels the print dialog return without performing any action.

        if (printService == null) {
            return;
        }

        // Reached only after the user confirmed a service, so a cancelled dialog never calls
        // storeAttributes.
        owner.storeAttributes(printService, attributes);

        // Create the print job and print it.
        DocPrintJob job = printService.createPrintJob();
        // The document attribute set stays empty; all settings travel in the request attributes
        // passed to print.
        DocAttributeSet docAttributes = new HashDocAttributeSet();

        Doc doc = new SimpleDoc(this.printable, flavor, docAttributes);
        try {
            // print can throw PrintException. Catching any Exception makes every failure end in
            // the log and the error dialog.
            job.print(doc, attributes);
        } catch (Exception e) {
            Log.exception("Printing Error", e);
            MultiMonitorOptionDialog.showConfirmDialog(owner.mainFrame, 
                    ViewerLocalization.getLocalizedString("SimplePrintHandler.ErrorPrintingDocument.Dialog.Message"),
                    ViewerLocalization.getLocalizedString("SimplePrintHandler.PrintingError.Dialog.Title"),
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.ERROR_MESSAGE);
        }
    }
}
