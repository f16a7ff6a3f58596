/*
 * Replacement for the jid3 MP3 tag library (not served): an MP3 file.
 */
package org.blinkenlights.jid3;

import java.io.File;

public class MP3File extends MediaFile {
    public MP3File(File file) {
        super(file);
    }
}
