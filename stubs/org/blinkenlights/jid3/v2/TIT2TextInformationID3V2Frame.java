/*
 * Replacement for the jid3 MP3 tag library (not served): a TIT2 frame, the title.
 */
package org.blinkenlights.jid3.v2;

public class TIT2TextInformationID3V2Frame {
    private final String mTitle;

    public TIT2TextInformationID3V2Frame(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }
}
