/*
 * Per-session SecurView feature state. The constructor encrypts the viewer username and session
 * key with XOrEncryption for the message builder, using fixed text when either one is blank. It
 * then registers a SecurViewSender for DataOrderEvents and logs in with the stored output path and
 * file name. onLoad removes that listener and sends a logout. The output path and file name live
 * in the preference node named by featureKey.
 */
package MelvaVo;

import StringUtilities.StringCheck;
import Viewer.Layout.DataOrderEvent;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.tools.lib.security.Encryption;
import com.syrobex.tools.lib.security.EncryptionException;
import com.syrobex.tools.lib.security.XOrEncryption;

import java.io.IOException;

public class SecurViewSession extends VersionedFeature {
    private final SecurViewSender sender;
    private final String featureKey;

    protected SecurViewSession(ViewerSession session, String key, String featureKey)
        throws IOException, EncryptionException {
        super(session, key);
        this.featureKey = featureKey;
        // featureKey is assigned just before this line because getPreferences needs it to find the
        // node.
        loadFromPreferences(getPreferences());
        Encryption crypto = new XOrEncryption();
        String encryptedUserName = "usr";
        if (!StringCheck.isStringBlank(session.getUsername()))
            encryptedUserName = new String(crypto.encrypt(session.getUsername()));
        String encryptedPassword = "pwd";
        if (!StringCheck.isStringBlank(session.getSessionKey()))
            encryptedPassword = new String(crypto.encrypt(session.getSessionKey()));

        SecurViewMessageBuilder messageBuilder = new SecurViewMessageBuilder(encryptedUserName,
            encryptedPassword);
        this.sender = new SecurViewSender(messageBuilder, createErrorReporter());
        session.addEventListener(DataOrderEvent.class, this.sender);
        // The path and file name become the sender's stored pair, which the sender uses as the
        // dropper's directory and file name. If either is blank, no login is written.
        this.sender.login(getOutputFilePath(), getOutputFileName());
    }

    private ErrorReporter createErrorReporter() {
        return new SecurViewErrorReporter(this);
    }

    PreferenceNodeManager getPreferences() {
        return getSession().getPreferences().getNodeManager(this.featureKey);
    }

    @Override
    public void onLoad() {
        getSession().removeEventListener(DataOrderEvent.class, this.sender);
        this.sender.logout();
    }

    public String getOutputFilePath() {
        return getPreferences().get("outputFilePath", "");
    }

    public void setOutputFilePath(String path) {
        getPreferences().put("outputFilePath", path, getOutputFilePath());
    }

    public String getOutputFileName() {
        return getPreferences().get("outputFileName", "");
    }

    public void setOutputFileName(String name) {
        getPreferences().put("outputFileName", name, getOutputFileName());
    }

}
