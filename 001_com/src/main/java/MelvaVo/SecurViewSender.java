/*
 * Order listener that talks to SecurView by dropping XML files through one static FileDropper.
 * login stores two values and, if both are non-blank, writes a login message. After that, each
 * order start writes an OpenPatient message, and logout writes a logout message. The two stored
 * values serve as the dropper's directory and file name.
 */
package MelvaVo;

import StringUtilities.StringCheck;
import Viewer.Layout.StudyOrderId;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.file.FileDropper;
import com.syrobex.worklist.integration.OrderId;

import java.io.File;
import java.io.IOException;

public class SecurViewSender extends DataOrderEventListener {
    /**
     * Static and created only once: after the first call, getDropper ignores its arguments and
     * returns this same instance for every sender.
     */
    private static FileDropper dropper;
    private final ErrorReporter errorReporter;
    final SecurViewMessageBuilder messageBuilder;
    String viewerId;
    private String userName;
    private String password;

    SecurViewSender(SecurViewMessageBuilder messageBuilder, ErrorReporter errorReporter) {
        this.messageBuilder = messageBuilder;
        this.userName = "";
        this.password = "";
        this.errorReporter = errorReporter;
    }

    @Override
    protected void onStart(OrderId order) {
        // Nothing is written until login has stored two non-blank values.
        if (credentialsMissing()) {
            return;
        }
        if (!checkOrder(order)) {
            return;
        }
        OpenOrderContent content = new OpenOrderContent(this, order);
        try {
            getDropper(this.userName, this.password).write(content);
        } catch (IOException e) {
            this.errorReporter.reportError("SecurView open order failed: " + e.getLocalizedMessage());
        }
    }

    @Override
    protected void onFinish(OrderId order) {
    }

    public void login(String userName, String password) {
        this.userName = userName;
        this.password = password;
        if (credentialsMissing()) {
            return;
        }
        LoginContent content = new LoginContent(this);
        try {
            getDropper(this.userName, this.password).write(content);
        } catch (IOException e) {
            this.errorReporter.reportError("SecurView login failed: " + e.getLocalizedMessage());
        }
    }

    private boolean credentialsMissing() {
        return (StringCheck.isStringBlank(this.userName)) || (StringCheck.isStringBlank(this.password));
    }

    public void logout() {
        if (credentialsMissing()) {
            return;
        }
        LogoutContent content = new LogoutContent(this);
        try {
            getDropper(this.userName, this.password).write(content);
        } catch (IOException e) {
            // Login and open-order failures reach the user through the error reporter, but a
            // logout failure is only logged.
            DebugUtilities.printError("SecurView logout failed: " + e.getLocalizedMessage());
        }
    }

    private synchronized static FileDropper getDropper(String directoryName, String fileName)
        throws IOException {
        if (dropper != null) {
            return dropper;
        }
        dropper = new SecurViewFileDropper(new File(directoryName), fileName, 2000, "SecurView",
            directoryName, fileName);
        return dropper;
    }

    private boolean checkOrder(OrderId order) {
        if (StringCheck.isStringBlank(order.getPatientId())) {
            DebugUtilities.printWarning("SecurView cannot handle studies without patient ID.");
            return false;
        }
        if ((order instanceof StudyOrderId)) {
            // For an order that is not a StudyOrderId, viewerId keeps its previous value;
            // OpenOrderContent reads it when the file is written.
            this.viewerId = ((StudyOrderId) order).getStudyInstanceUid();
        }
        return true;
    }
}
