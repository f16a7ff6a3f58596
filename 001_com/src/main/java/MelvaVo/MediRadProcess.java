/*
 * Sets up the MediRad integration, whose communicator is a FileWriterExportFeature given an output
 * file. It creates MediRadSession settings, that communicator, an order handler around it, and a
 * frame extender whose preference pane has path and name fields. configureSettings copies the path
 * and name options from the flat configuration map into the launch-path node.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Preferences.CompositePreferenceGroup;
import Viewer.Session.ViewerSession;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.PreferencePane;

import java.io.File;
import java.util.Map;

public class MediRadProcess
	extends CommunicatorFeature
{
	static final String mediRadName = "MediRad";
	static final String mediRadKey = "MediRad";
	static final String outputFilePathKey = "outputFilePath";
	static final String outputFileNameKey = "outputFileName";
	
	public MediRadProcess() {
		// Null is passed as the patient-ID mapper; the MediRad builder receives both IDs and
		// formats them itself.
		super(mediRadKey, createMessageBuilder(), null);
	}

	@Override
	public String getName() {
		return mediRadName;
	}

	@VisibleForTesting
	static AccessionMapper createMessageBuilder() {
		return new MediRadMessageBuilder();
	}

	@Override
	protected FrameExtender createDefaultFrameExtender(VersionedFeature ownerFeature, ViewingFrame frame) {
		ViewerSession session = frame.getSession();
		return new MediRadFrameExtender(this, session, ownerFeature);
	}

	PreferencePane createPreferencePane(final MediRadSession session) {
		PreferenceNodeInterface pni = session.getPreferences();
		CompositePreferenceGroup pane = new CompositePreferenceGroup(mediRadName, pni);
		pane.addEntry(new OutputFilePathField(this, session));
		pane.addEntry(new MediRadOutputFileNameField(this, session));
		return pane;
	}
	
    protected CommunicatorOrderHandler createLaunchHandle(FileWriterExportFeature communicator) {
    	return new CommunicatorOrderHandler(communicator);
    }

	@Override
	protected FileWriterExportFeature createCommunicator(String key, ViewerSession session, IntegrationSettings settings) {
		MediRadSession mediRadSettings = (MediRadSession) settings;
		String filename = mediRadSettings.getOutputFileName();
		String outputDir = mediRadSettings.getOutputFilePath();
		File outputFile = new File(outputDir, filename);
		return new FileWriterExportFeature(key, settings, accessionMapper, patientIdMapper, outputFile);
	}
	
    @Override
    protected IntegrationSettings createSettings(ViewerSession session, 
                                         PreferenceNodeInterface preferences,
                                         String key,
                                         AccessionMapper accessionMapper,
                                         PatientIdMapper patientIdMapper) 
    {
        // MediRadSession sets its own key and takes this process's accession mapper.
        return new MediRadSession(session, preferences, this.accessionMapper);
    }

	@Override
	public void configureSettings(PreferenceNode storage, Map values) {
		// Unlike RisProcess, this does not call the parent's configureSettings, so only the path
		// and name options are copied.
		PreferenceNode sub = storage.getNode(getLaunchPath());
		setPropertyIfPresent(sub, outputFilePathKey, values.get(getConfigName() + '-' + outputFilePathKey));
		setPropertyIfPresent(sub, outputFileNameKey, values.get(getConfigName() + '-' + outputFileNameKey));
	}
	
	@Override
	protected CommunicatorOrderHandler createOrderHandler(
			AbstractMessageSender messageSender) {
		// The cast holds because createCommunicator builds a FileWriterExportFeature here. The
		// handler is made through createLaunchHandle so that subclasses can override it.
		return createLaunchHandle((FileWriterExportFeature) messageSender);
	}
}
