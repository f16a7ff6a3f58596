package MelvaVo;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

// Skips any bytes before the first zip local file header, then yields the header and the rest of the stream.
class ZipSignatureInputStream extends FilterInputStream
{
    public static final byte[] ZIP_LOCAL_HEADER = { 80, 75, 3, 4 };
    private int matchedBytes;
    private int readIndex;
    
    public ZipSignatureInputStream(final InputStream in) {
        super(in);
        this.matchedBytes = 0;
        this.readIndex = 0;
    }
    
    @Override
	public int read() throws IOException {
        // Reading stops only on a full match; end of stream (-1) never matches, so a stream with
        // no header keeps looping here.
        while (this.matchedBytes < ZipSignatureInputStream.ZIP_LOCAL_HEADER.length) {
            if (super.read() == ZipSignatureInputStream.ZIP_LOCAL_HEADER[this.matchedBytes]) {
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
        if (this.readIndex == ZipSignatureInputStream.ZIP_LOCAL_HEADER.length) {
            return super.read(b, offset, length);
        }
        int i;
        // Until the header has been replayed, at most four bytes are returned per call, one at a
        // time through read().
        for (i = 0; i < Math.min(length, ZipSignatureInputStream.ZIP_LOCAL_HEADER.length); ++i) {
            b[i] = (byte)this.read();
        }
        return i;
    }
}
