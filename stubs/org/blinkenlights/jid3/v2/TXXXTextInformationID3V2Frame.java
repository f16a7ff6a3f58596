/*
 * Replacement for the jid3 MP3 tag library (not served): a TXXX frame, a user-defined text given
 * as a description and its information.
 */
package org.blinkenlights.jid3.v2;

public class TXXXTextInformationID3V2Frame {
    private final String mDescription;
    private final String mInformation;

    public TXXXTextInformationID3V2Frame(String description, String information) {
        mDescription = description;
        mInformation = information;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getInformation() {
        return mInformation;
    }
}
