/*
 * Replacement for the jid3 MP3 tag library (not served): the 128-byte version 1.0 tag at the end
 * of a file ("TAG", title, artist, album, year, comment, genre), of which the title is read.
 */
package org.blinkenlights.jid3.v1;

import org.blinkenlights.jid3.ID3Tag;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class ID3V1_0Tag extends ID3Tag {
    public static final int LENGTH = 128;
    private static final int TITLE_LENGTH = 30;

    private String mTitle;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public static boolean isPresent(byte[] content) {
        return content.length >= LENGTH && content[content.length - LENGTH] == 'T'
                && content[content.length - LENGTH + 1] == 'A' && content[content.length - LENGTH + 2] == 'G';
    }

    public static ID3V1_0Tag read(byte[] content) {
        int start = content.length - LENGTH + 3;
        int end = start;
        while (end < start + TITLE_LENGTH && content[end] != 0) {
            end++;
        }
        ID3V1_0Tag tag = new ID3V1_0Tag();
        String title = new String(content, start, end - start, StandardCharsets.ISO_8859_1).trim();
        tag.mTitle = title.isEmpty() ? null : title;
        return tag;
    }

    public byte[] toBytes() {
        byte[] bytes = new byte[LENGTH];
        bytes[0] = 'T';
        bytes[1] = 'A';
        bytes[2] = 'G';
        if (mTitle != null) {
            byte[] title = mTitle.getBytes(StandardCharsets.ISO_8859_1);
            System.arraycopy(title, 0, bytes, 3, Math.min(title.length, TITLE_LENGTH));
        }
        bytes[LENGTH - 1] = (byte) 0xFF;
        return bytes;
    }
}
