/*
 * Both read methods share two counters: one tracks the header search, the other how many header
 * bytes have been handed back. Bulk reads pass straight to the wrapped stream only after every
 * header byte has been given out.
 */
package MelvaVo;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

// Skips any bytes before the first zip local file header, then yields the header and the rest of the stream.
class ZipSignatureInputStream extends FilterInputStream
{
    public static final byte[] ZIP_LOCAL_HEADER = { 80, 75, 3, 4 };
    /**
     * Counts header bytes matched in a row. A mismatch resets it to zero, and it stays at the
     * header length once the header is found.
     */
    private int matchedBytes;
    /**
     * Counts header bytes already returned. Reaching the header length switches both methods to
     * plain pass-through.
     */
    private int readIndex;
    
    public ZipSignatureInputStream(final InputStream in) {
        super(in);
        this.matchedBytes = 0;
        this.readIndex = 0;
    }
    
    @Override
	public int read() throws IOException {
        // Reading stops on a full match, or at end of stream, which returns -1.
        while (this.matchedBytes < ZipSignatureInputStream.ZIP_LOCAL_HEADER.length) {
            final int c = super.read();
            if (c == -1) {
                return -1;
            }
            if (c == ZipSignatureInputStream.ZIP_LOCAL_HEADER[this.matchedBytes]) {
                ++this.matchedBytes;
            }
            else {
                this.matchedBytes = 0;
            }
        }
        if (this.readIndex < ZipSignatureInputStream.ZIP_LOCAL_HEADER.length) {
            return ZipSignatureInputStream.ZIP_LOCAL_HEADER[this.readIndex++];
        }
        return super.read();
    }
    
    @Override
	public int read(final byte[] b, final int offset, final int length) throws IOException {
        // Until then, a bulk read returns at most four bytes, each fetched through read(). For
        // example, a first 2048-byte request yields just the four header bytes.
        if (this.readIndex == ZipSignatureInputStream.ZIP_LOCAL_HEADER.length) {
            return super.read(b, offset, length);
        }
        int i;
        for (i = 0; i < Math.min(length, ZipSignatureInputStream.ZIP_LOCAL_HEADER.length); ++i) {
            final int c = this.read();
            if (c == -1) {
                // End of stream before any byte gives -1; otherwise the call returns the count
                // gathered so far.
                return i == 0 ? -1 : i;
            }
            b[i] = (byte)c;
        }
        return i;
    }
}
