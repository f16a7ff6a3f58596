package com.syrobex.lib.dicomtools;

import java.math.BigInteger;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * DICOM unique identifiers: making new ones and checking the form of existing ones.
 */
public final class Uid {
    /** At most 64 characters of numeric components; a component has no leading zero. */
    private static final Pattern UID_PATTERN = Pattern.compile("(0|[1-9][0-9]*)(\\.(0|[1-9][0-9]*))*");
    private static final int MAX_LENGTH = 64;

    private Uid() {
    }

    /** A new UID under the 2.25 root, from a random UUID read as one unsigned number. */
    public static String getRandomUid() {
        UUID uuid = UUID.randomUUID();
        BigInteger value = new BigInteger(1, toBytes(uuid));
        return "2.25." + value.toString();
    }

    private static byte[] toBytes(UUID uuid) {
        byte[] bytes = new byte[16];
        long high = uuid.getMostSignificantBits();
        long low = uuid.getLeastSignificantBits();
        for (int i = 0; i < 8; i++) {
            bytes[i] = (byte) (high >>> (56 - 8 * i));
            bytes[8 + i] = (byte) (low >>> (56 - 8 * i));
        }
        return bytes;
    }

    public static boolean verifyUid(String uid) {
        return uid != null && uid.length() <= MAX_LENGTH && UID_PATTERN.matcher(uid).matches();
    }
}
