/*
 * Takes the result of an asynchronous connection call for a LogUploadFeature. A true result marks
 * the feature started and builds its uploader from the session. On any outcome, the feature is
 * then set active and its latch is counted down.
 */
package MelvaVo;

import com.syrobex.tools.lib.concurrent.CallAdapter;

class ConnectionCallAdapter extends CallAdapter {

    final LogUploadFeature owner;

    ConnectionCallAdapter(LogUploadFeature logUploadFeature) {
        super();
        owner = logUploadFeature;
    }

    public void handleResult(Boolean result) {
        owner.setStarted(result.booleanValue());
        if (result.booleanValue()) {
            owner.uploader = AutomaticLogFileUploader.createUploader(owner.getSession());
        }
    }

    public void handleFinally() {
        owner.setActive(true);
        owner.latch.countDown();
    }

    public void handleSuccess(Object x1) {
        handleResult((Boolean)x1);
    }
}
