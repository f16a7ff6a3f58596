/*
 * Writes a zip whose dicom_print.xml entry holds a Burlap-serialized object of a type the store
 * does not expect. It then points the store's directory at that folder and loads the repository.
 * The result must hold one protocol and no printers. Adding a printer must write the zip back so
 * that it reads again through DicomPrintProtocol1.
 */
package Viewer.DicomPrint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.caucho.burlap.io.BurlapOutput;
import com.syrobex.datamodels.dicom.print.DicomPrintRepository;
import com.syrobex.datamodels.dicom.print.Printer;
import com.syrobex.lib.hessian.io.BurlapUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class DicomPrintRepositoryStoreTest
{
    /**
     * A serializable type the repository does not know, so the stored object is not a
     * DicomPrintRepository.
     */
    public static class Foreign implements Serializable
    {
        int value = 1;
    }

    @Test
    public void foreignStoredObjectGivesTheSampleAndChangesAreWrittenInTheProtocol() throws Exception
    {
        File dir = Files.createTempDirectory("dicomprint").toFile();
        File file = new File(dir, "dicom_print.zip");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        zip.putNextEntry(new ZipEntry("dicom_print.xml"));
        BurlapOutput out = new BurlapOutput(zip);
        out.writeObject(new Foreign());
        // Closing finishes the entry and writes the zip's directory; the store can read the file
        // only after that.
        zip.close();

        // With no CViewer folder beside the JRE, the store's directory is user.dir.
        String userDir = System.getProperty("user.dir");
        // The finally block restores user.dir even if getRepository throws, so later tests see the
        // original value.
        System.setProperty("user.dir", dir.getAbsolutePath());
        DicomPrintRepository repository;
        try
        {
            repository = DicomPrintRepositoryStore.getRepository();
        }
        finally
        {
            System.setProperty("user.dir", userDir);
        }
        // The foreign content yields a repository with one protocol and no printers, not an error.
        assertEquals(1, repository.getProtocols().size());
        assertEquals(0, repository.getPrinters().size());

        Printer printer = new Printer();
        printer.setProperty(Printer.Name, "Film");
        printer.setProperty(Printer.Port, Integer.valueOf(104));
        // addPrinter writes the repository back to the same file, as the read below checks.
        repository.addPrinter(printer);

        ZipInputStream in = new ZipInputStream(new FileInputStream(file));
        assertEquals("dicom_print.xml", in.getNextEntry().getName());
        // The zip stream is positioned at the entry's data, and the protocol object drives the
        // Burlap reading.
        DicomPrintRepository read = (DicomPrintRepository) BurlapUtilities.readObject(DicomPrintProtocol1.getInstance(), in);
        in.close();
        assertNotNull(read);
        assertEquals(1, read.getProtocols().size());
        assertEquals(1, read.getPrinters().size());
        Printer readPrinter = (Printer) read.getPrinters().get(0);
        assertEquals("Film", readPrinter.getName());
        // The name and port, set as properties, come back through getName and getPort.
        assertEquals(104, readPrinter.getPort());
    }
}
