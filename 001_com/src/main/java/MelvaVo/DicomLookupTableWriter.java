/*
 * Turns a VoiLookupTable into a DicomObject. The length is checked first, then the entries are
 * stored either one short per index or as packed little-endian bytes. Last, the entry count, the
 * offset and the bit depth are set at indices 0, 1 and 2 of attribute 506.
 */
package MelvaVo;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class DicomLookupTableWriter {

    private static final int MAX_ENTRIES = 65536;

    public static DicomObject toDicomLookupTable(VoiLookupTable lookupTable) throws DicomException {
        // Validation runs before any conversion, so an empty or oversize table throws
        // IllegalArgumentException and no DicomObject is built.
        int numberOfEntries = validateLength(lookupTable);
        DicomObject dicomLut = toDicomObject(lookupTable.getData());

        /*
         * Number of entries.
         */
        dicomLut.set(506, Integer.valueOf(mapMaxEntryToZero(numberOfEntries)), 0);

        /*
         * Offset by which entries begin getting applied.
         */
        dicomLut.set(506, Integer.valueOf(lookupTable.getOffset()), 1);

        /*
         * Number of bits required to represent a single entry.
         */
        dicomLut.set(506, Integer.valueOf(lookupTable.getBits()), 2);
        return dicomLut;
    }

    private static int validateLength(VoiLookupTable lookupTable) {
        int numberOfEntries = lookupTable.getData().length;

        if (numberOfEntries > MAX_ENTRIES) {
            throw new IllegalArgumentException(String.format(
                    "The number of entries in the lookup table exceeds DICOM's limit of %d: %d", Integer.valueOf(MAX_ENTRIES), Integer.valueOf(numberOfEntries)));
        }
        if (numberOfEntries == 0) {
            throw new IllegalArgumentException(String.format("No data entries in the lookup table."));
        }
        return numberOfEntries;
    }

    private static DicomObject toDicomObject(int[] lookuptable) throws DicomException {
        // Tables of up to 32767 entries are stored entry by entry under attribute 509. Longer ones
        // go through DicomConverter as pixel data, and an IOException there is rethrown as a
        // DicomException that carries only its message.
        if (lookuptable.length <= 32767) {
            DicomObject dicomLut = new DicomObject();
            for (int i = 0; i < lookuptable.length; i++) {
                // The cast keeps the low 16 bits, so an entry of 65535 is stored as the short -1.
                dicomLut.set(509, new Short((short) lookuptable[i]), i);
            }
            return dicomLut;
        }
        try {
            return DicomConverter.withPixelData(new DicomObject(), toLittleEndianBytes(lookuptable));
        } catch (IOException ex) {
            throw new DicomException(ex.getMessage());
        }

    }

    /**
     * A full table of 65536 entries is recorded as 0; every count from 1 to 65535 is written
     * unchanged.
     */
    private static int mapMaxEntryToZero(int count) {
        return count == MAX_ENTRIES ? 0 : count;
    }

    private static byte[] toLittleEndianBytes(int[] entries) {
        // Two bytes per entry in little-endian order, e.g. 0x1234 becomes 0x34 then 0x12.
        byte[] bytes = new byte[entries.length * 2];
        ShortBuffer shorts = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        shorts.rewind();
        for (int i = 0; i < entries.length; i++) {
            shorts.put((short) entries[i]);
        }
        return bytes;
    }
}
