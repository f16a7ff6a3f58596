/*
 * Converts DICOM datasets between the archimed and dcm4che object models by serializing one into
 * an in-memory byte array and parsing it with the other library. The two with methods use this
 * round trip to set one tag through dcm4che and return a fresh archimed object.
 */
package MelvaVo;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.TransferSyntax;
import org.dcm4che2.data.VR;
import org.dcm4che2.io.DicomInputStream;
import org.dcm4che2.io.DicomOutputStream;

/**
 * Converts between archimed and dcm4che DicomObjects.
 */
public class DicomConverter {
    public static DicomObject toDcm4che(com.archimed.dicom.DicomObject ao) throws IOException, DicomException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ByteArrayInputStream bais = null;
        try {
            // The archimed object writes itself into the byte buffer, which dcm4che then parses
            // back as a new DicomObject.
            ao.write(baos, false);
            bais = new ByteArrayInputStream(baos
                    .toByteArray());

            DicomInputStream dis = new DicomInputStream(bais);
            return dis.readDicomObject();
        } finally {
            baos.close();
            if (bais != null) bais.close();
        }

    }

    public static com.archimed.dicom.DicomObject toArchimed(DicomObject ao) throws IOException, DicomException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ByteArrayInputStream bais = null;
        try {
            DicomOutputStream dos = new DicomOutputStream(baos);
            // Writes only the dataset, in implicit VR little endian and without a file meta
            // header, so the archimed reader receives a bare dataset stream.
            dos.writeDataset(ao, TransferSyntax.ImplicitVRLittleEndian);
            dos.flush();


            bais = new ByteArrayInputStream(baos.toByteArray());
            DicomReader reader = new DicomReader();
            return reader.read(bais);
        } finally {
            baos.close();
            if (bais != null) bais.close();
        }
    }

    /**
     * Sets LUT Data as an OW element on a converted copy; after the two conversions the returned
     * object is new and the argument is left as it was.
     */
    public static com.archimed.dicom.DicomObject withLutData(com.archimed.dicom.DicomObject ao, byte[] lutData) throws IOException, DicomException {
        DicomObject transformedObject = toDcm4che(ao);
        // (0028,3006) LUT Data
        transformedObject.putBytes(0x00283006, VR.OW, lutData);

        return toArchimed(transformedObject);
    }

    /**
     * Returns a new archimed object with Pixel Data replaced by pixelData (little-endian 16-bit
     * words), going through dcm4che for the edit; the input object is not changed.
     */
    public static com.archimed.dicom.DicomObject withPixelData(com.archimed.dicom.DicomObject ao, byte[] pixelData) throws IOException, DicomException {
        DicomObject transformedObject = toDcm4che(ao);
        // (7FE0,0010) Pixel Data
        transformedObject.putBytes(0x7FE00010, VR.OW, pixelData);

        return toArchimed(transformedObject);
    }
}
