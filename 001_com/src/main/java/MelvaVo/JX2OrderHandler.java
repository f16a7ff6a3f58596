/*
 * Order listener that, when an order starts, asks JX2 to change study, but only if the JX2 ping
 * reports running and the order has an accession number. A blank accession number is reported to
 * the user through the central error reporter, while call failures are only logged. Finishing an
 * order does nothing.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.worklist.integration.OrderId;

public class JX2OrderHandler extends DataOrderEventListener {
    private final Jx2Integration feature;

    public JX2OrderHandler(Jx2Integration integration) {
        this.feature = integration;
    }

    @Override
    protected void onStart(OrderId order) {
        if (!JX2Client.isRunning()) {
            return;
        }
        if (!checkOrder(order)) {
            return;
        }
        try {
            JX2Client.changeStudy(order);
        } catch (JX2Exception e) {
            DebugManager.getDefault().printException("Failed to change study in JX2 integration",
                e);
        }
    }

    @Override
    protected void onFinish(OrderId order) {
    }

    private boolean checkOrder(OrderId order) {
        if (StringCheck.isStringBlank(order.getAccessionNumber())) {
            CentralErrorReporter.getInstance().logMessage(this.feature.getSession(),
                "JX2 RIS cannot handle studies without accession number.");
            return false;
        }
        return true;
    }
}
