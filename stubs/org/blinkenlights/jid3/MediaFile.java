/*
 * Replacement for the jid3 MP3 tag library (not served): a media file whose ID3 tags are read
 * from and written to the file itself.
 */
package org.blinkenlights.jid3;

import org.blinkenlights.jid3.v1.ID3V1_0Tag;
import org.blinkenlights.jid3.v2.ID3V2_3_0Tag;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class MediaFile {
    private final File mFile;
    private ID3V1_0Tag mV1Tag;
    private ID3V2_3_0Tag mV2Tag;

    protected MediaFile(File file) {
        mFile = file;
    }

    /**
     * The tag replaces the file's tag of the same version at the next sync.
     */
    public void setID3Tag(ID3Tag tag) {
        if (tag instanceof ID3V2_3_0Tag) {
            mV2Tag = (ID3V2_3_0Tag) tag;
        } else {
            mV1Tag = (ID3V1_0Tag) tag;
        }
    }

    /**
     * Writes the tags set on this object into the file, keeping the audio and any tag not set.
     */
    public void sync() throws ID3Exception {
        try {
            byte[] content = Files.readAllBytes(mFile.toPath());
            int start = ID3V2_3_0Tag.tagLength(content);
            int end = content.length;
            if (mV1Tag != null && ID3V1_0Tag.isPresent(content)) {
                end -= ID3V1_0Tag.LENGTH;
            }
            byte[] head = mV2Tag != null ? mV2Tag.toBytes() : Arrays.copyOfRange(content, 0, start);
            byte[] tail = mV1Tag != null ? mV1Tag.toBytes() : new byte[0];
            byte[] result = new byte[head.length + (end - start) + tail.length];
            System.arraycopy(head, 0, result, 0, head.length);
            System.arraycopy(content, start, result, head.length, end - start);
            System.arraycopy(tail, 0, result, head.length + end - start, tail.length);
            Files.write(mFile.toPath(), result);
        } catch (IOException e) {
            throw new ID3Exception("Could not write the tags of " + mFile, e);
        }
    }

    /**
     * The tags found in the file: version 1, then version 2.
     */
    public ID3Tag[] getTags() throws ID3Exception {
        try {
            byte[] content = Files.readAllBytes(mFile.toPath());
            List tags = new ArrayList();
            if (ID3V1_0Tag.isPresent(content)) {
                tags.add(ID3V1_0Tag.read(content));
            }
            if (ID3V2_3_0Tag.tagLength(content) > 0) {
                tags.add(ID3V2_3_0Tag.read(content));
            }
            return (ID3Tag[]) tags.toArray(new ID3Tag[tags.size()]);
        } catch (IOException e) {
            throw new ID3Exception("Could not read the tags of " + mFile, e);
        }
    }
}
