/*
 * Common base for integrations that reach a RIS by host and port. It builds RisSettings, a
 * BaseConnector as the communicator, and a CommunicatorOrderHandler around that connector.
 * MagViewProcess overrides createSettings and createConnector to substitute its own session and
 * connector types.
 */
package MelvaVo;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.Map;

public abstract class RisProcess
	extends CommunicatorFeature 
{
	static final String risHostnameKey = "RisHostname";
	static final String risPortKey = "RisPort";

	protected RisProcess(String pluginName, AccessionMapper accessionMapper, PatientIdMapper patientIdMapper) {
		super(pluginName, accessionMapper, patientIdMapper);
	}

	@Override
	public void configureSettings(PreferenceNode storage, Map values) {
		// The parent's options are stored first. The RIS host and port then go into the
		// launch-path node, each read under the config name, a dash and the key; a config name of
		// MagView gives MagView-RisHostname and MagView-RisPort.
		super.configureSettings(storage, values);
		PreferenceNode sub = storage.getNode(getLaunchPath());
		setPropertyIfPresent(sub, risHostnameKey, values.get(getConfigName() + '-' + risHostnameKey));
		setPropertyIfPresent(sub, risPortKey, values.get(getConfigName() + '-' + risPortKey));
	}
	
	protected BaseConnector createConnector(String key, ViewerSession session, RisSettings settings) {
		return new BaseConnector(key, settings, this.accessionMapper, this.patientIdMapper);
	}
		
    @Override
    protected RisSettings createSettings(ViewerSession session, 
                                         PreferenceNodeInterface preferences,
                                         String key,
                                         AccessionMapper accessionMapper,
                                         PatientIdMapper patientIdMapper) 
    {
        return new RisSettings(session, preferences, key, this.accessionMapper, this.patientIdMapper, this.getName());
    }

	@Override
	protected AbstractMessageSender createCommunicator(String key, ViewerSession session, IntegrationSettings settings) {
		// The cast needs settings produced by createSettings, which returns RisSettings here and a
		// MagViewSession in MagViewProcess.
		return createConnector(key, session, (RisSettings) settings);
	}

	/**
	 * Each order that starts is sent to the RIS through the connector.
	 */
	@Override
	protected CommunicatorOrderHandler createOrderHandler(AbstractMessageSender communicator) {
		return new CommunicatorOrderHandler(communicator);
	}
}
