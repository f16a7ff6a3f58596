/*
 * Gives the file dropper the sender's login XML, built when getContent runs and encoded with the
 * platform default charset.
 */
package MelvaVo;

import com.syrobex.tools.lib.file.FileDropper;

class LoginContent implements FileDropper.ContentProvider {
    final SecurViewSender sender;

    LoginContent(SecurViewSender sender) {
        this.sender = sender;
    }

    @Override
    public byte[] getContent() throws Exception {
        return this.sender.messageBuilder.buildLoginMessage().getBytes();
    }
}
