package MelvaVo;

import java.util.Base64;

/**
 * The text form of the objects serialized into a licence: Base64.
 */
final class ObjectTextCodec {

    private ObjectTextCodec() {
    }

    static String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    static byte[] decode(String text) {
        return Base64.getDecoder().decode(text);
    }
}
