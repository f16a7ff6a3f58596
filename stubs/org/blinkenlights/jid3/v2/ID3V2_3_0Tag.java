/*
 * Replacement for the jid3 MP3 tag library (not served): an ID3 version 2.3.0 tag at the start of
 * a file, with its TXXX (user text), TIT2 (title) and TYER (year) frames; other frames are skipped
 * when read. Texts are written in ISO-8859-1, or UTF-16 with a byte order mark when they need it.
 */
package org.blinkenlights.jid3.v2;

import org.blinkenlights.jid3.ID3Exception;
import org.blinkenlights.jid3.ID3Tag;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the tag as bytes. tagLength adds the ten header bytes to the syncsafe size in
 * bytes 6 to 9, seven bits each, so 00 00 02 01 gives 256 + 1 + 10 = 267. read walks the frames
 * until a zero byte or the end of the tag, taking each frame size as a plain 32-bit big-endian
 * number, and fails on a frame with a size under 1 or one that runs past the end. toBytes writes
 * the TXXX frames, then the title, then the year, with version 3, zero flags and no padding.
 * writeFrame uses ISO-8859-1 only when the description and the text both encode in it.
 */
public class ID3V2_3_0Tag extends ID3Tag {
    private static final int HEADER_LENGTH = 10;

    private final List mTXXXFrames = new ArrayList();
    private TIT2TextInformationID3V2Frame mTitleFrame;
    private String mYear;

    public void addTXXXTextInformationFrame(TXXXTextInformationID3V2Frame frame) {
        mTXXXFrames.add(frame);
    }

    public TXXXTextInformationID3V2Frame[] getTXXXTextInformationFrames() {
        return (TXXXTextInformationID3V2Frame[]) mTXXXFrames.toArray(new TXXXTextInformationID3V2Frame[mTXXXFrames.size()]);
    }

    public void setTIT2TextInformationFrame(TIT2TextInformationID3V2Frame frame) {
        mTitleFrame = frame;
    }

    public TIT2TextInformationID3V2Frame getTIT2TextInformationFrame() {
        return mTitleFrame;
    }

    public void setYear(int year) {
        mYear = Integer.toString(year);
    }

    /**
     * Fails when the tag has no year or the year is not a number.
     */
    public int getYear() throws ID3Exception {
        if (mYear == null) {
            throw new ID3Exception("The tag has no year.");
        }
        try {
            return Integer.parseInt(mYear.trim());
        } catch (NumberFormatException e) {
            throw new ID3Exception("The year of the tag is not a number: " + mYear, e);
        }
    }

    /**
     * The length of the version 2 tag at the start of the content, header included; 0 when there
     * is none.
     */
    public static int tagLength(byte[] content) {
        if (content.length < HEADER_LENGTH || content[0] != 'I' || content[1] != 'D' || content[2] != '3') {
            return 0;
        }
        return HEADER_LENGTH + ((content[6] & 0x7F) << 21 | (content[7] & 0x7F) << 14 | (content[8] & 0x7F) << 7
                | (content[9] & 0x7F));
    }

    public static ID3V2_3_0Tag read(byte[] content) throws ID3Exception {
        ID3V2_3_0Tag tag = new ID3V2_3_0Tag();
        int end = Math.min(tagLength(content), content.length);
        int position = HEADER_LENGTH;
        while (position + HEADER_LENGTH <= end && content[position] != 0) {
            String id = new String(content, position, 4, StandardCharsets.ISO_8859_1);
            int size = (content[position + 4] & 0xFF) << 24 | (content[position + 5] & 0xFF) << 16
                    | (content[position + 6] & 0xFF) << 8 | (content[position + 7] & 0xFF);
            int dataStart = position + HEADER_LENGTH;
            if (size < 1 || dataStart + size > end) {
                throw new ID3Exception("Frame " + id + " runs past the end of the tag.");
            }
            Charset charset = content[dataStart] == 0 ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_16;
            int width = content[dataStart] == 0 ? 1 : 2;
            if ("TXXX".equals(id)) {
                int split = dataStart + 1;
                while (split + width <= dataStart + size && !isTerminator(content, split, width)) {
                    split += width;
                }
                String description = new String(content, dataStart + 1, split - dataStart - 1, charset);
                int valueStart = Math.min(split + width, dataStart + size);
                tag.addTXXXTextInformationFrame(new TXXXTextInformationID3V2Frame(description,
                        new String(content, valueStart, dataStart + size - valueStart, charset)));
            } else if ("TIT2".equals(id)) {
                tag.mTitleFrame = new TIT2TextInformationID3V2Frame(new String(content, dataStart + 1, size - 1, charset));
            } else if ("TYER".equals(id)) {
                tag.mYear = new String(content, dataStart + 1, size - 1, charset);
            }
            position = dataStart + size;
        }
        return tag;
    }

    private static boolean isTerminator(byte[] content, int position, int width) {
        return content[position] == 0 && (width == 1 || content[position + 1] == 0);
    }

    public byte[] toBytes() {
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        for (int i = 0; i < mTXXXFrames.size(); i++) {
            TXXXTextInformationID3V2Frame frame = (TXXXTextInformationID3V2Frame) mTXXXFrames.get(i);
            writeFrame(frames, "TXXX", frame.getDescription(), frame.getInformation());
        }
        if (mTitleFrame != null) {
            writeFrame(frames, "TIT2", null, mTitleFrame.getTitle());
        }
        if (mYear != null) {
            writeFrame(frames, "TYER", null, mYear);
        }
        byte[] body = frames.toByteArray();
        ByteArrayOutputStream tag = new ByteArrayOutputStream();
        tag.write('I');
        tag.write('D');
        tag.write('3');
        tag.write(3);
        tag.write(0);
        tag.write(0);
        tag.write(body.length >> 21 & 0x7F);
        tag.write(body.length >> 14 & 0x7F);
        tag.write(body.length >> 7 & 0x7F);
        tag.write(body.length & 0x7F);
        tag.write(body, 0, body.length);
        return tag.toByteArray();
    }

    /**
     * A text frame; with a description, the description and its terminator come first.
     */
    private static void writeFrame(ByteArrayOutputStream out, String id, String description, String text) {
        String all = (description == null ? "" : description) + text;
        boolean latin = StandardCharsets.ISO_8859_1.newEncoder().canEncode(all);
        Charset charset = latin ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_16;
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write(latin ? 0 : 1);
        if (description != null) {
            byte[] bytes = description.getBytes(charset);
            data.write(bytes, 0, bytes.length);
            data.write(0);
            if (!latin) {
                data.write(0);
            }
        }
        byte[] bytes = text.getBytes(charset);
        data.write(bytes, 0, bytes.length);
        byte[] content = data.toByteArray();
        byte[] header = id.getBytes(StandardCharsets.ISO_8859_1);
        out.write(header, 0, 4);
        out.write(content.length >>> 24);
        out.write(content.length >> 16 & 0xFF);
        out.write(content.length >> 8 & 0xFF);
        out.write(content.length & 0xFF);
        out.write(0);
        out.write(0);
        out.write(content, 0, content.length);
    }
}
