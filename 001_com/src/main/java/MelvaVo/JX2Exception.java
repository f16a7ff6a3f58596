/*
 * Checked exception that JX2Client raises when a call to the JX2 bridge fails.
 */
package MelvaVo;

public class JX2Exception extends Exception {
    public JX2Exception(String Message, Throwable inner) {
        super(Message, inner);
    }

    public JX2Exception(String Message) {
        super(Message);
    }
}
