package MelvaVo;

/**
 * The text form of licence keys and signatures: each byte as two upper-case hex digits, the form
 * the public key in {@link LicenseChecker} is written in.
 */
final class KeyTextCodec {

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    private KeyTextCodec() {
    }

    static String encode(byte[] bytes) {
        char[] text = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            text[2 * i] = DIGITS[(bytes[i] >> 4) & 0x0F];
            text[2 * i + 1] = DIGITS[bytes[i] & 0x0F];
        }
        return new String(text);
    }

    /**
     * Reads hex digits of either case; an odd length or another character is refused.
     */
    static byte[] decode(String text) {
        if (text.length() % 2 != 0) {
            throw new IllegalArgumentException("Hex text of odd length: " + text.length());
        }
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) ((digit(text.charAt(2 * i)) << 4) | digit(text.charAt(2 * i + 1)));
        }
        return bytes;
    }

    private static int digit(char c) {
        int value = Character.digit(c, 16);
        if (value < 0) {
            throw new IllegalArgumentException("Not a hex digit: " + c);
        }
        return value;
    }
}
