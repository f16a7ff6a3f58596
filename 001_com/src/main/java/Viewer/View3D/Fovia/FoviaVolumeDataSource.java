/*
 * Lets the volume service load a series by handing the consumer to the VolumeLoadServerSession
 * registered for the consumer's connection id. The source type is logged for that connection
 * first.
 */
package Viewer.View3D.Fovia;

import com.syrobex.volumerendering.lib.logging.VolumeLoadMessage;
import com.syrobex.volumerendering.service.lib.ServerConnection;
import com.syrobex.volumerendering.service.lib.VolumeDataConsumer;
import com.syrobex.volumerendering.service.lib.VolumeDataSource;
import com.syrobex.volumerendering.service.lib.VolumeDataSourceException;
import com.syrobex.volumerendering.service.lib.VolumeLoadServerSession;

import java.util.UUID;

final class FoviaVolumeDataSource implements VolumeDataSource {
	@Override
	public void loadSeries(VolumeDataConsumer consumer) throws VolumeDataSourceException {
		UUID sessionId = consumer.getVolumeLoadingParameters().getConnectionId();
		VolumeLoadServerSession volumeLoadSession = FoviaServerApp.getLoadSession(sessionId);
		ServerConnection.getLogger(sessionId).log("9a859fb3-5df5-4aac-81cd-80fcf709549e",
				VolumeLoadMessage.SOURCE_TYPE, sessionId.toString(), "MelvaVoDataSource");
		volumeLoadSession.loadSeries(consumer);
	}

	@Override
	public void cancelLoad(String seriesUID) {
	}
}
