// Stand-in for the Kakadu JNI binding (kdu_jni), which is not served: the error type its calls throw.
package kdu_jni;

public class KduException extends Exception {

    public KduException(String message) {
        super(message);
    }
}
