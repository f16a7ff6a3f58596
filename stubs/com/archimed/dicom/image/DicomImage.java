// Stand-in for the com.archimed.dicom toolkit: a DicomObject that is given its pixels, setting the
// image pixel module (size, samples, bit depths) and the pixel data together.
package com.archimed.dicom.image;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

public class DicomImage extends DicomObject {
    /** Grayscale samples, one per pixel, stored in 8 or 16 bits (little endian) as allocated. */
    public void imagePixelData(int rows, int columns, int bitsAllocated, int bitsStored, int highBit, int[] pixels)
            throws DicomException {
        setImagePixelModule(rows, columns, 1, "MONOCHROME2", bitsAllocated, bitsStored, highBit);
        int bytesPerSample = bitsAllocated > 8 ? 2 : 1;
        byte[] data = new byte[pixels.length * bytesPerSample];
        for (int i = 0; i < pixels.length; i++) {
            data[i * bytesPerSample] = (byte) pixels[i];
            if (bytesPerSample == 2) {
                data[i * 2 + 1] = (byte) (pixels[i] >> 8);
            }
        }
        set(1184, data);
    }

    /** Interleaved 8-bit RGB samples, three per pixel. */
    public void imagePixelData(int rows, int columns, int planarConfiguration, byte[] rgbPixels) throws DicomException {
        setImagePixelModule(rows, columns, 3, "RGB", 8, 8, 7);
        set(463, Integer.valueOf(planarConfiguration));
        set(1184, rgbPixels);
    }

    private void setImagePixelModule(int rows, int columns, int samples, String photometric, int bitsAllocated,
            int bitsStored, int highBit) throws DicomException {
        set(461, Integer.valueOf(samples));
        if (get(462) == null) {
            set(462, photometric);
        }
        set(466, Integer.valueOf(rows));
        set(467, Integer.valueOf(columns));
        set(475, Integer.valueOf(bitsAllocated));
        set(476, Integer.valueOf(bitsStored));
        set(477, Integer.valueOf(highBit));
        if (get(478) == null) {
            set(478, Integer.valueOf(0));
        }
    }

    public DicomObject getDicomObject() {
        return this;
    }
}
