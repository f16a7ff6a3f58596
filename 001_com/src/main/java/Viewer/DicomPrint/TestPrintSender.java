/*
 * Sends a single test pattern to a printer as a cancellable background job with a progress window.
 * It builds a protocol from the printer's default protocol, then forces one copy, a one-by-one
 * standard layout and no true-size scaling. The job and a TestPatternImageProvider go to a
 * DicomPrintJobController, which a PrintJobWorker runs.
 */
package Viewer.DicomPrint;

import GuiUtilities.Worker.WorkerControllerUtilities;

import ZentaLia.Print.DicomPrintJobController;

import MelvaVo.ViewerIconLoader;

import Viewer.DicomPrint.Composer.PrintJobWorker;
import Viewer.Session.ViewerSession;
import Viewer.Util.AeTitleProvider;

import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.dicom.DimseStatusRepository;
import com.syrobex.datamodels.dicom.print.PrintJob;
import com.syrobex.datamodels.dicom.print.PrintProtocol;
import com.syrobex.datamodels.dicom.print.Printer;

import java.awt.Window;

public class TestPrintSender {

    public static void printTestImage(Printer printer, Window window, ViewerSession session) {

        PrintJob job = new PrintJob();
		job.setPrinter(printer);
		PrintProtocol protocol = new PrintProtocol(printer.getConfiguration().getDefaultProtocol());
		protocol.setProperty(DicomAttribute.NumberOfCopies, new Integer(1));
        // Display format STANDARD\1,1 requests one image per film, matching the single image the
        // test provider supplies.
        protocol.setProperty(DicomAttribute.ImageDisplayFormat, "STANDARD\\1,1");
        protocol.setTrueSize(false);
        
        job.setProtocol(protocol);
		
		job.setCallingAeTitle(AeTitleProvider.getAeTitle());

		TestPatternImageProvider testPattern = new TestPatternImageProvider();
		job.setImageProvider(testPattern);

		DicomPrintJobController controller = new DicomPrintJobController(job, DimseStatusRepository.getWarningCodes());

		WorkerControllerUtilities.createCancellableProgressController(
				new PrintJobWorker(session, controller, testPattern), window, ViewerIconLoader.loadIcon("send-to-networked-printer.png"), "Printing test image to " + printer.getName()).start();
    }
}
