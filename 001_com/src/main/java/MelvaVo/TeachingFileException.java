/*
 * Checked exception for teaching-file failures, carrying a message and an optional cause;
 * getDetailMessage returns that message.
 */
package MelvaVo;

public class TeachingFileException extends Exception {

    public TeachingFileException(String s) {
        super(s);
    }

    public TeachingFileException(String message, Throwable cause) {
        super(message, cause);
    }

    public String getDetailMessage() {
        return getMessage();
    }
}
