package ZentaLia.Print;

import ZentaLia.Services.DimseException;
import ZentaLia.Services.Scu;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.IllegalValueException;
import com.archimed.dicom.SOPClass;
import com.archimed.dicom.UID;
import com.archimed.dicom.UIDEntry;
import com.archimed.dicom.UnknownUIDException;
import com.archimed.dicom.network.Command;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.dicom.print.DicomPrintImage;
import com.syrobex.datamodels.dicom.print.DicomPrintImageProvider;
import com.syrobex.datamodels.dicom.print.PrintJob;
import com.syrobex.datamodels.dicom.print.PrintProtocol;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Prints a job on a DICOM printer through the Basic Print Management meta SOP class: one film
 * session, a film box per page of image boxes, the images set into the boxes, a print action per
 * film box. Failure statuses end the job with a DimseException; statuses among the warning codes
 * are kept and the job goes on.
 */
public class DicomPrintJobController extends Scu {
    /** Told the fraction of the job done as it goes. */
    public interface PrintProgressMeter {
        void advanceMeter(double fraction);
    }

    private static final String GRAYSCALE_META = "1.2.840.10008.5.1.1.9";
    private static final String COLOR_META = "1.2.840.10008.5.1.1.18";
    private static final String FILM_SESSION = "1.2.840.10008.5.1.1.1";
    private static final String FILM_BOX = "1.2.840.10008.5.1.1.2";
    private static final String GRAYSCALE_IMAGE_BOX = "1.2.840.10008.5.1.1.4";
    private static final String COLOR_IMAGE_BOX = "1.2.840.10008.5.1.1.4.1";
    private static final int N_SET = 0x0120;
    private static final int N_ACTION = 0x0130;
    private static final int N_CREATE = 0x0140;
    private static final int N_DELETE = 0x0150;
    /** Image pixel module keys copied into the image box: samples, photometric, rows, columns, aspect, bits, pixels. */
    private static final int[] PIXEL_KEYS = {461, 462, 466, 467, 473, 475, 476, 477, 478, 1184};

    private final PrintJob mJob;
    private final Collection<Integer> mWarningCodes;
    private final List<DimseException> mWarnings = new ArrayList<DimseException>();
    private volatile boolean mCancelled = false;
    private int mNextMessageId = 1;

    public DicomPrintJobController(PrintJob job, Collection<Integer> warningCodes) {
        super(job.getPrinter().getHost(), job.getPrinter().getPort(), job.getPrinter().getAeTitle(), job.getCallingAeTitle());
        mJob = job;
        mWarningCodes = warningCodes;
    }

    /**
     * @return the warnings the printer answered, as DimseExceptions, in the order they came
     */
    public List<DimseException> getWarnings() {
        return mWarnings;
    }

    /** Closes the connection, so that a print in progress ends with an IOException. */
    public void cancelPrintJob() {
        mCancelled = true;
        cancel();
    }

    public void print(PrintProgressMeter meter) throws IOException, DicomException {
        PrintProtocol protocol = mJob.getProtocol();
        DicomPrintImageProvider images = mJob.getImageProvider();
        int count = images.getNumberOfImages();
        int boxesPerFilm = Math.max(1, protocol.getImageDisplayFormatColumns() * protocol.getImageDisplayFormatRows());
        boolean color = count > 0 && images.getImage(0).getDicomObject().getI(461) == 3;
        Object copies = protocol.getProperty(DicomAttribute.NumberOfCopies);
        // Collated copies are sent as that many runs of the films, one copy each.
        int runs = Boolean.TRUE.equals(protocol.getProperty(PrintProtocol.Collate)) && copies != null ? Integer.parseInt(copies.toString()) : 1;
        meter.advanceMeter(0);
        try {
            if (!associate(metaSopClass(color ? COLOR_META : GRAYSCALE_META))) {
                throw new IOException(getErrorDetails());
            }
            DicomObject session = attributes(protocol, 0x2000);
            if (runs > 1) {
                session.set_ge(0x2000, 0x0010, "1");
            }
            String sessionUid = request(N_CREATE, FILM_SESSION, null, session).getS(13);
            int done = 0;
            for (int run = 0; run < runs; run++) {
                for (int first = 0; first < count; first += boxesPerFilm) {
                    DicomObject filmBox = filmBox(protocol, sessionUid);
                    String filmBoxUid = request(N_CREATE, FILM_BOX, null, filmBox).getS(13);
                    DicomObject boxes = receiveDataSet();
                    for (int i = first; i < Math.min(count, first + boxesPerFilm); i++) {
                        checkCancelled();
                        DicomPrintImage image = images.getImage(i);
                        request(N_SET, color ? COLOR_IMAGE_BOX : GRAYSCALE_IMAGE_BOX,
                                ((DicomObject) boxes.get_ge(0x2010, 0x0510, i - first)).getS(116),
                                imageBox(image, i - first + 1, color, protocol.isTrueSize()));
                        meter.advanceMeter(++done / (double) (count * runs));
                    }
                    request(N_ACTION, FILM_BOX, filmBoxUid, null);
                }
            }
            request(N_DELETE, FILM_SESSION, sessionUid, null);
            release();
            meter.advanceMeter(1.0);
        } catch (IllegalValueException e) {
            throwDicomException(e);
        } catch (UnknownUIDException e) {
            throwDicomException(e);
        } finally {
            close();
        }
    }

    private void checkCancelled() throws IOException {
        if (mCancelled) {
            throw new IOException("Print job cancelled");
        }
    }

    /**
     * Sends one N- request and answers its response command; a status that is neither success nor
     * a warning code is thrown.
     */
    private DicomObject request(int commandField, String sopClassUid, String sopInstanceUid, DicomObject dataSet)
            throws IOException, IllegalValueException, UnknownUIDException, DicomException {
        checkCancelled();
        DicomObject command = new DicomObject();
        // N-CREATE names the affected SOP class, the other requests the requested SOP class and instance.
        command.set(commandField == N_CREATE ? 1 : 2, sopClassUid);
        command.set(3, Integer.valueOf(commandField));
        command.set(4, Integer.valueOf(mNextMessageId++));
        command.set(8, Integer.valueOf(dataSet == null ? Command.NO_DATA_SET : 0));
        if (sopInstanceUid != null) {
            command.set(14, sopInstanceUid);
        }
        if (commandField == N_ACTION) {
            // Action type 1: print
            command.set_ge(0x0000, 0x1008, Integer.valueOf(1));
        }
        mAssociation.sendInPresentationContext(mPresentationContextId, command, dataSet);
        DicomObject response = mAssociation.receiveCommand();
        int status = response.getI(9);
        if (status != SUCCESS.intValue()) {
            DimseException fault = new DimseException("Printer answered " + sopClassUid, sopClassUid, status);
            if (!mWarningCodes.contains(Integer.valueOf(status))) {
                throw fault;
            }
            mWarnings.add(fault);
        }
        return response;
    }

    private DicomObject receiveDataSet() throws IOException, DicomException {
        DicomObject dataSet = mAssociation.receiveDataSet();
        if (dataSet == null || dataSet.getSize_ge(0x2010, 0x0510) < 1) {
            throw new DicomException("The printer's film box has no image boxes");
        }
        return dataSet;
    }

    private static DicomObject filmBox(PrintProtocol protocol, String sessionUid) throws DicomException {
        DicomObject filmBox = attributes(protocol, 0x2010);
        filmBox.addGroups(attributes(protocol, 0x2020));
        DicomObject session = new DicomObject();
        session.set(115, FILM_SESSION);
        session.set(116, sessionUid);
        filmBox.set_ge(0x2010, 0x0500, session);
        return filmBox;
    }

    /** The protocol's values of the DICOM attributes of one group, as text but for US values. */
    private static DicomObject attributes(PrintProtocol protocol, int group) throws DicomException {
        DicomObject attributes = new DicomObject();
        for (Object property : protocol.getProperties()) {
            Object value = protocol.getProperty((com.syrobex.datamodels.ModelProperty) property);
            if (property instanceof DicomAttribute && value != null && ((DicomAttribute) property).getGroup() == group) {
                DicomAttribute attribute = (DicomAttribute) property;
                attributes.set_ge(group, attribute.getElement(), attribute.getVR().equals("US")
                        ? Integer.valueOf(value.toString()) : value.toString());
            }
        }
        return attributes;
    }

    private static DicomObject imageBox(DicomPrintImage image, int position, boolean color, boolean trueSize)
            throws DicomException {
        DicomObject pixels = new DicomObject();
        DicomObject source = image.getDicomObject();
        for (int key : PIXEL_KEYS) {
            for (int i = 0; i < source.getSize(key); i++) {
                pixels.set(key, source.get(key, i), i);
            }
        }
        DicomObject box = new DicomObject();
        box.set_ge(0x2020, 0x0010, Integer.valueOf(position));
        if (trueSize) {
            box.set_ge(0x2020, 0x0030, String.valueOf(image.getWidth()));
        }
        box.set_ge(0x2020, color ? 0x0111 : 0x0110, pixels);
        return box;
    }

    /** The toolkit's constant of a meta SOP class, registered on first use. */
    private static synchronized int metaSopClass(String uid) throws DicomException {
        try {
            return UID.getUIDEntry(uid).getConstant();
        } catch (UnknownUIDException e) {
            return SOPClass.addEntry(new UIDEntry(-1, uid, "Basic Print Management Meta SOP Class", "PRINT", 1));
        }
    }
}
