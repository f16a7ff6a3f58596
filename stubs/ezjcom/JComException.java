/*
 * Stand-in for the EZ JCom Java-to-COM bridge (ezjcom), which is Windows-only native code and not
 * served by Maven Central. Only the members the project calls are here; there is no COM on this
 * platform, so every attempt to reach a COM object throws JComException.
 */
package ezjcom;

/**
 * A failed COM call.
 */
public class JComException extends Exception {

    private static final long serialVersionUID = 1L;

    public JComException(String message) {
        super(message);
    }
}
