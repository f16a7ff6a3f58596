/*
 * Error reporter for SecurView that sends each message both to the central error reporter, under
 * the owning session, and to the debug error log.
 */
package MelvaVo;

import com.syrobex.lib.logging.DebugUtilities;

class SecurViewErrorReporter implements ErrorReporter {
    final SecurViewSession owner;

    SecurViewErrorReporter(SecurViewSession owner) {
        this.owner = owner;
    }

    @Override
    public void reportError(String Message) {
        CentralErrorReporter.getInstance().logMessage(this.owner.getSession(), Message);
        DebugUtilities.printError(Message);
    }
}
