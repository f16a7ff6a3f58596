/*
 * Sends a real print job through CUPS. It makes sure a scheduler is running and that a PDF queue
 * exists and is the default, then lets SimplePrintHandler choose the service and build the
 * attributes. It prints a one-page Printable and waits until the count of PDF files in the home
 * PDF folder grows. run executes an external command and returns its combined output, and pdfs
 * counts the .pdf files. The finally block stops a scheduler only when this test started it.
 */
package Viewer.Handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.print.Printable;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashDocAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;

import org.junit.Test;

/**
 * The view printed to the OS printer: CUPS with the CUPS-PDF queue (printer-driver-cups-pdf),
 * which writes each job as a PDF into the PDF folder of the user's home. A scheduler is started
 * when none runs (and stopped again), and the queue is added and made the default when missing.
 */
public class SimplePrintHandlerTest {
    @Test(timeout = 60000)
    public void viewPrintedToTheDefaultPrinterIsWrittenAsPdfByCupsPdf() throws Exception {
        // cupsd stays null when lpstat already reports a running scheduler, and the finally block
        // relies on that null to leave such a scheduler running; -f keeps the started one in the
        // foreground so destroy stops it.
        Process cupsd = run("lpstat", "-r").contains("scheduler is running") ? null
                : new ProcessBuilder("/usr/sbin/cupsd", "-f").inheritIO().start();
        try {
            // The scheduler needs time to start; the 60 s test timeout ends this wait if it never
            // comes up.
            while (!run("lpstat", "-r").contains("scheduler is running")) {
                Thread.sleep(100);
            }
            if (!run("lpstat", "-v").contains("PDF")) {
                run("lpadmin", "-p", "PDF", "-v", "cups-pdf:/", "-E", "-P", "/usr/share/ppd/cups-pdf/CUPS-PDF_opt.ppd");
            }
            // lpstat -d names a default destination after a colon, so output without a colon means
            // no default is set yet.
            if (!run("lpstat", "-d").contains(":")) {
                run("lpadmin", "-d", "PDF");
            }
            File out = new File(System.getProperty("user.home"), "PDF");
            // The count is taken before printing, so a file left by an earlier run cannot satisfy
            // the final check.
            int before = pdfs(out);
            SimplePrintHandler handler = new SimplePrintHandler(null);
            DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
            PrintService service = handler.chooseService(PrintServiceLookup.lookupPrintServices(flavor, null));
            assertEquals("PDF", service.getName());
            PrintRequestAttributeSet attributes = handler.buildAttributes(flavor, service, true);
            // Draws one black 100 x 100 square at the imageable origin on page 0; any later page
            // index returns NO_SUCH_PAGE, so the job has exactly one page.
            Printable view = (graphics, format, page) -> {
                if (page > 0) {
                    return Printable.NO_SUCH_PAGE;
                }
                graphics.setColor(Color.BLACK);
                graphics.fillRect((int) format.getImageableX(), (int) format.getImageableY(), 100, 100);
                return Printable.PAGE_EXISTS;
            };
            service.createPrintJob().print(new SimpleDoc(view, flavor, new HashDocAttributeSet()), attributes);
            // CUPS-PDF writes the file after print returns, so the folder is polled until the
            // count changes.
            while (pdfs(out) == before) {
                Thread.sleep(200);
            }
            assertTrue(pdfs(out) > before);
        } finally {
            if (cupsd != null) {
                cupsd.destroy();
                cupsd.waitFor();
            }
        }
    }

    /**
     * list returns null while the folder does not exist, which counts as 0, so before can be 0 on
     * a first run before CUPS-PDF has created the folder.
     */
    private static int pdfs(File folder) {
        String[] names = folder.list((dir, name) -> name.endsWith(".pdf"));
        return names == null ? 0 : names.length;
    }

    /**
     * stderr is merged into stdout, and all output is read before waitFor, so the child cannot
     * block on a full pipe.
     */
    private static String run(String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        process.waitFor();
        return output;
    }
}
