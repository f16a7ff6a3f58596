package com.syrobex.volumerendering.service.protocol;

/**
 * The first message of a connection: tells the server whether the rest of the stream is SSL.
 */
public class EncryptionTypeMessage {
    static final short NONE = 0;
    static final short SSL = 1;

    private final short mEncryptionType;

    public EncryptionTypeMessage(boolean useSsl) {
        this(useSsl ? SSL : NONE);
    }

    public EncryptionTypeMessage(short encryptionType) {
        mEncryptionType = encryptionType;
    }

    public short getEncryptionType() {
        return mEncryptionType;
    }

    public boolean isSsl() {
        return mEncryptionType == SSL;
    }
}
