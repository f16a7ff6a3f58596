/*
 * Drives DicomPrintJobController against a scripted print SCP. Each scripted newController call
 * binds a server socket on a free port and starts a daemon thread that accepts one association.
 * That thread answers the n-th DIMSE request with the n-th status of the given array and records a
 * short name for each request in mRequests. The job always prints three one-pixel images in the
 * STANDARD\1,2 format to AE PRINTER. A third test runs the same job against an external dcmprscp
 * process and counts the files it stores.
 */
package com.syrobex.viewer.dicomscp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import ZentaLia.Print.DicomPrintJobController;
import ZentaLia.Services.DimseException;

import com.archimed.dicom.DicomObject;
import com.archimed.dicom.DicomReader;
import com.archimed.dicom.UID;
import com.archimed.dicom.network.AssociationIO;
import com.archimed.dicom.network.Command;
import com.archimed.dicom.network.Dimse;
import com.archimed.dicom.network.ReleaseResponse;
import com.archimed.dicom.network.Request;
import com.archimed.dicom.network.ResponsePolicy;
import com.archimed.dicom.network.ULServiceMessage;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.dicom.DimseStatusRepository;
import com.syrobex.datamodels.dicom.print.DicomPrintImage;
import com.syrobex.datamodels.dicom.print.DicomPrintImageProvider;
import com.syrobex.datamodels.dicom.print.PrintJob;
import com.syrobex.datamodels.dicom.print.PrintProtocol;
import com.syrobex.datamodels.dicom.print.Printer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The print job against a print SCP that answers each request with the next status of a script.
 */
public class DicomPrintJobControllerTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /**
     * Filled by the SCP thread in the order requests arrive and read by the test after print
     * returns; exceptions thrown in that thread are appended as text, so they show up as a
     * mismatch in the request list.
     */
    private final List<String> mRequests = new ArrayList<String>();

    /** Three images on a 1x2 format: two film boxes; the image box warning is kept. */
    @Test(timeout = 10000)
    public void printsFilmBoxesOfImagesAndKeepsWarnings() throws Exception {
        final List<Double> progress = new ArrayList<Double>();
        // Nine requests are expected, so the tenth status is never read; the third request, the
        // N-SET of image box 1, gets 0xB605 and every other request gets 0.
        DicomPrintJobController controller = newController(0, 0, 0xB605, 0, 0, 0, 0, 0, 0, 0);
        controller.print(new DicomPrintJobController.PrintProgressMeter() {
            @Override
            public void advanceMeter(double fraction) {
                progress.add(fraction);
            }
        });
        // Three images at two per film give two film boxes: the first sets image boxes 1 and 2,
        // the second only box 1, and each is followed by an N-ACTION; a final N-DELETE ends the
        // job.
        assertEquals("[N-CREATE, N-CREATE STANDARD\\1,2, N-SET 1, N-SET 2, N-ACTION, N-CREATE STANDARD\\1,2, N-SET 1,"
                + " N-ACTION, N-DELETE]", mRequests.toString());
        // Only the 0xB605 reply is kept, as a single warning, while the job still completes.
        assertEquals(1, controller.getWarnings().size());
        assertEquals(0xB605, controller.getWarnings().get(0).getStatus());
        assertEquals(Double.valueOf(1.0), progress.get(progress.size() - 1));
    }

    @Test(timeout = 10000)
    public void failureStatusEndsTheJob() throws Exception {
        // The film session's N-CREATE succeeds and the film box's N-CREATE gets 0xC601; the script
        // has no third status, so the job is expected to stop there.
        DicomPrintJobController controller = newController(0, 0xC601);
        try {
            controller.print(new DicomPrintJobController.PrintProgressMeter() {
                @Override
                public void advanceMeter(double fraction) {
                }
            });
            fail();
        } catch (DimseException e) {
            assertEquals(0xC601, e.getStatus());
            // The exception carries the SOP class UID of the request that failed.
            assertEquals("1.2.840.10008.5.1.1.2", e.getRequestedSopClassUid());
        }
    }

    /**
     * The job against DCMTK's print SCP: it keeps a stored print of each printed film box and a
     * hardcopy image of each image box.
     */
    @Test(timeout = 30000)
    public void dcmprscpReceivesTheFilmSessionAndTheImageBoxes() throws Exception {
        File folder = mFolder.getRoot();
        int port;
        // Binds port 0 to learn a free port and releases it at once, so dcmprscp can bind it.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        File config = new File(folder, "dcmprscp.cfg");
        try (FileWriter writer = new FileWriter(config)) {
            // Configures one local printer, PRINTER on localhost at the probed port, with display
            // formats 1,1 and 1,2, and puts its database in the temporary folder where the SP_ and
            // HG_ files are counted.
            writer.write("[[GENERAL]]\n[DATABASE]\nDirectory = " + folder.getAbsolutePath() + "\n[[COMMUNICATION]]\n"
                    + "[PRINTER]\nAetitle = PRINTER\nHostname = localhost\nPort = " + port + "\nType = LOCALPRINTER\n"
                    + "DisplayFormat = 1,1\\1,2\nFilmSizeID = 8INX10IN\nMagnificationType = REPLICATE\n"
                    + "MediumType = PAPER\nResolutionID = STANDARD\nSmoothingType = NONE\n");
        }
        // The bare command name is looked up on the PATH; the working directory is the temporary
        // folder and the process output goes to the test console.
        Process dcmprscp = new ProcessBuilder("dcmprscp", "-c", config.getPath(), "-p", "PRINTER").directory(folder)
                .inheritIO().start();
        try {
            // Polls every 20 ms until a TCP connect succeeds, so the job starts only once dcmprscp
            // listens; the test timeout bounds the loop.
            while (true) {
                try {
                    new Socket("127.0.0.1", port).close();
                    break;
                } catch (IOException notYetListening) {
                    Thread.sleep(20);
                }
            }
            newController(port).print(new DicomPrintJobController.PrintProgressMeter() {
                @Override
                public void advanceMeter(double fraction) {
                }
            });
        } finally {
            // waitFor after destroy makes the file counts below run only once the process has
            // ended.
            dcmprscp.destroy();
            dcmprscp.waitFor();
        }
        // Two stored prints for the two film boxes and three hardcopy images for the three image
        // boxes.
        assertEquals(2, folder.list((dir, name) -> name.startsWith("SP_")).length);
        assertEquals(3, folder.list((dir, name) -> name.startsWith("HG_")).length);
    }

    /**
     * The daemon flag keeps an SCP thread that is still blocked in accept or read from holding the
     * JVM open.
     */
    private DicomPrintJobController newController(int... statuses) throws Exception {
        ServerSocket server = new ServerSocket(0);
        Thread scp = new Thread(() -> serve(server, statuses));
        scp.setDaemon(true);
        scp.start();
        return newController(server.getLocalPort());
    }

    private DicomPrintJobController newController(int port) throws Exception {
        Printer printer = new Printer();
        printer.setProperty(Printer.Host, "localhost");
        printer.setProperty(Printer.Port, port);
        printer.setProperty(Printer.AeTitle, "PRINTER");
        PrintProtocol protocol = new PrintProtocol();
        // This is the format the scripted SCP echoes in the film box request name and for which it
        // returns two image box references.
        protocol.setProperty(DicomAttribute.ImageDisplayFormat, "STANDARD\\1,2");
        protocol.setProperty(DicomAttribute.NumberOfCopies, 1);
        PrintJob job = new PrintJob();
        job.setPrinter(printer);
        job.setProtocol(protocol);
        job.setCallingAeTitle("VIEWER");
        job.setImageProvider(new DicomPrintImageProvider() {
            @Override
            public int getNumberOfImages() {
                return 3;
            }

            @Override
            public DicomPrintImage getImage(int index) throws com.archimed.dicom.DicomException {
                DicomObject image = new DicomObject();
                image.set(461, 1);
                image.set(462, "MONOCHROME2");
                image.set(466, 1);
                image.set(467, 1);
                image.set(475, 8);
                image.set(476, 8);
                image.set(477, 7);
                image.set(478, 0);
                // The first pixel byte is the image index, 0, 1 or 2, so the three images differ.
                image.set(1184, new byte[] {(byte) index, 0});
                return new DicomPrintImage(image, 100);
            }

            @Override
            public void dispose() {
            }
        });
        // Statuses found among DimseStatusRepository's warning codes are collected as warnings
        // rather than ending the job, which the first test relies on for 0xB605.
        return new DicomPrintJobController(job, DimseStatusRepository.getWarningCodes());
    }

    private void serve(ServerSocket server, int[] statuses) {
        // The try-with-resources closes both the server socket and the one accepted socket, so
        // each scripted SCP serves exactly one association.
        try (ServerSocket closing = server; Socket socket = server.accept()) {
            AssociationIO io = new AssociationIO(socket.getInputStream(), socket.getOutputStream());
            Request request = (Request) io.read();
            // The association is accepted with a single abstract syntax, looked up by UID, and
            // transfer syntax 8193, the same one used below to read data sets.
            int meta = UID.getUIDEntry("1.2.840.10008.5.1.1.9").getConstant();
            io.write(ResponsePolicy.prepareResponse(request, null, null, new int[] {meta}, new int[] {8193}, true));
            // next counts DIMSE messages; once the script runs out, statuses[next] throws, and the
            // exception text lands in mRequests.
            for (int next = 0;; next++) {
                ULServiceMessage message = io.read();
                // Any message that is not a DIMSE is taken as the release request: it is answered
                // and the thread ends.
                if (!(message instanceof Dimse)) {
                    io.write(new ReleaseResponse());
                    return;
                }
                Dimse dimse = (Dimse) message;
                DicomObject command = dimse.getCommand().getDicomObject();
                // A data set is decoded only when the request carries one; otherwise dataSet stays
                // null.
                DicomObject dataSet = dimse.getDataSetInputStream() == null ? null
                        : new DicomReader().read(dimse.getDataSetInputStream(), 8193, true);
                answer(io, dimse, command, dataSet, statuses[next]);
            }
        } catch (Exception e) {
            mRequests.add(e.toString());
        }
    }

    private void answer(AssociationIO io, Dimse dimse, DicomObject command, DicomObject dataSet, int status)
            throws Exception {
        // Any command field other than the three tested values is named N-DELETE.
        int field = command.getI(3);
        String name = field == 0x0140 ? "N-CREATE" : field == 0x0120 ? "N-SET" : field == 0x0130 ? "N-ACTION" : "N-DELETE";
        DicomObject reply = null;
        // A film box N-CREATE is told apart from the film session's by a value at 0x2010,0x0010 in
        // its data set; only it gets a reply data set, and its name gets that value appended.
        if (field == 0x0140 && dataSet.get_ge(0x2010, 0x0010) != null) {
            name += " " + dataSet.get_ge(0x2010, 0x0010).toString().trim();
            reply = new DicomObject();
            // Always two image box references, with instance UIDs ending in .0 and .1, whichever
            // format was requested.
            for (int i = 0; i < 2; i++) {
                DicomObject box = new DicomObject();
                box.set(115, "1.2.840.10008.5.1.1.4");
                box.set(116, "1.2.3.9." + i);
                reply.set_ge(0x2010, 0x0510, box, i);
            }
        } else if (field == 0x0120) {
            // N-SET names get the value at 0x2020,0x0010, which gives the 1 and 2 seen in the
            // expected request list.
            name += " " + dataSet.get_ge(0x2020, 0x0010);
        }
        mRequests.add(name);
        DicomObject response = new DicomObject();
        // The response echoes the command field with the response bit set, together with the
        // request's value at 4.
        response.set(3, field | Command.RESPONSE_BIT);
        response.set(5, command.getI(4));
        // 0 marks a reply that carries a data set; otherwise NO_DATA_SET.
        response.set(8, reply == null ? Command.NO_DATA_SET : 0);
        response.set(9, status);
        response.set(13, "1.2.3." + mRequests.size());
        io.write(new Dimse(dimse.getPresentationContextId(), new Command(response), reply));
    }
}
