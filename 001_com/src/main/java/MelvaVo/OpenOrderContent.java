/*
 * Gives the file dropper an OpenPatient XML message for one order, with an empty study ID. The
 * sender's viewerId is used as the study instance UID, and it is read when getContent runs, not
 * when the object is built.
 */
package MelvaVo;

import com.syrobex.tools.lib.file.FileDropper;
import com.syrobex.worklist.integration.OrderId;

class OpenOrderContent implements FileDropper.ContentProvider {
    final OrderId order;
    final SecurViewSender sender;

    OpenOrderContent(SecurViewSender sender, OrderId order) {
        this.sender = sender;
        this.order = order;
    }

    @Override
    public byte[] getContent() throws Exception {
        return this.sender.messageBuilder.buildOpenPatientMessage(this.order.getPatientId(),
            this.order.getAccessionNumber(), "", this.sender.viewerId).getBytes();
    }
}
