/*
 * Ties a viewer session to the JX2 context server on Windows. Construction connects, and a handler
 * for data-order events is registered only if the connection holds; onLoad removes that handler
 * and disconnects.
 */
package MelvaVo;

import Viewer.Layout.DataOrderEvent;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.PlatformUtilities;

public class Jx2Integration
	extends VersionedFeature
{
	private JX2OrderHandler dataOrderListener;

	public Jx2Integration(ViewerSession session, String featureId) {
		super(session, featureId);

		// On other platforms the constructor returns early, so no connection is tried and
		// dataOrderListener stays null.
		if (!PlatformUtilities.isWindows()) {
			DebugManager.getDefault().printWarning("JX2 Integration is only supported under Windows");
			return;
		}

		// The result is not kept; isConnected is asked again below to decide on the listener, and
		// checkConnection has already logged and reported a failure.
		checkConnection();

		dataOrderListener = new JX2OrderHandler(this);

		if (JX2Client.isConnected()) {
			session.addEventListener(DataOrderEvent.class, dataOrderListener);
		} else {
			DebugManager.getDefault().printWarning("JX2 Integration could not be loaded, DataOrderEvent listener will not be registered for this integration.");
		}
	}

    @Override
	public void onLoad() {
        getSession().removeEventListener(DataOrderEvent.class, dataOrderListener);
        JX2Client.disconnect();
    }

	/**
	 * Connects to the JX2 context server and reports an error if that fails.
	 *
	 * @return true if we're successfully connected, false if something went wrong
	 */
    private boolean checkConnection() {
        JX2Client.connect();
        boolean didWork = JX2Client.isConnected();
        if (!didWork) {
            String errorMessage = "Unable to connect to the JX2 context server: will disable the integration feature.";

            DebugManager.getDefault().printError(errorMessage);
            CentralErrorReporter.getInstance().logMessage(getSession(), errorMessage);
        }
        return didWork;
    }
}
