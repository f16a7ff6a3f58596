/*
 * Gives the file dropper the sender's logout XML, built when getContent is called and encoded with
 * the platform default charset.
 */
package MelvaVo;

import com.syrobex.tools.lib.file.FileDropper;

class LogoutContent implements FileDropper.ContentProvider {
    final SecurViewSender sender;

    LogoutContent(SecurViewSender sender) {
        this.sender = sender;
    }

    @Override
    public byte[] getContent() throws Exception {
        return this.sender.messageBuilder.buildLogoutMessage().getBytes();
    }
}
