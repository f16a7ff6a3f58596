/*
 * Defines the MagView RIS integration. It pairs the XML accession builder with an empty patient-ID
 * builder, and for each launch it creates MagViewSession settings and a MagViewConnector. It also
 * fills the XML request template. configureSettings adds the show-dialog-on-error option to the
 * host and port options that the parent stores.
 */
package MelvaVo;

import Viewer.Session.ViewerSession;

import com.google.common.xml.XmlEscapers;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.Map;

public class MagViewProcess
extends RisProcess
{
	static final String magViewName = "MagView";
	static final String showDialogOnErrorKey = "ShowDialogOnError";

	static final String messageTemplate = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
			"<XAppMessage>\n" +
			"<MessageInfo>\n" +
			"<Type Type=\"String\">Request</Type>\n" +
			"<Command Type=\"String\">OpenPatient</Command>\n" +
			"<Sender>\n" +
			"<Name Type=\"String\"> APPNAME </Name>\n" +
			"</Sender>\n" +
			"<UID Type=\"String\"> UNIQUEID </UID>\n" +
			"</MessageInfo>\n" +
			"<Patient>\n" +
			"<PatientID Type=\"String\"> PATIENTID </PatientID>\n" +
			"<Study>\n" +
			"<AccessionNumber Type=\"String\"> ACCNUM </AccessionNumber>\n" +
			"</Study>\n" +
			"</Patient>\n" +
			"</XAppMessage>\n" ;

	/**
	 * Written each time MagViewMessageBuilder builds a message and read by getLastUniqueId; it is
	 * shared by all instances.
	 */
	static String lastUniqueId;

	public MagViewProcess() {
		super(magViewName, new MagViewMessageBuilder(), new EmptyMessageBuilder());
	}

	@Override
	public String getName() {
		return magViewName;
	}

	String getLastUniqueId() {
		return lastUniqueId;
	}
	
	/**
	 * Each placeholder is replaced wherever it occurs in the template. The placeholders sit
	 * between spaces, so every filled value keeps a space on each side. appName and uniqueId are
	 * inserted as given, without escaping.
	 */
	static String buildMessage(String appName, String uniqueId, String patientId, String accession) {
	    DebugUtilities.printTrace("Generating MagView XML for accession [" + accession + "] patient [" + patientId + "] uniqueId [" + uniqueId + "] application name [" + appName + "]");
	    // Patient data is escaped so it cannot change the structure of the XML message
	    String message = messageTemplate.replace("APPNAME", appName).replace("UNIQUEID", uniqueId)
	            .replace("PATIENTID", XmlEscapers.xmlContentEscaper().escape(patientId))
	            .replace("ACCNUM", XmlEscapers.xmlContentEscaper().escape(accession));
        DebugUtilities.printDebug("MagView xml message: " + message);
	    return message;
	}
	
    @Override
    protected RisSettings createSettings(ViewerSession session, 
                                         PreferenceNodeInterface preferences,
                                         String key,
                                         AccessionMapper accessionMapper,
                                         PatientIdMapper patientIdMapper) 
    {
        return new MagViewSession(session, preferences, key, this.accessionMapper, this.patientIdMapper, this.getName());
    }

	@Override
	public void configureSettings(PreferenceNode storage, Map values) {
		super.configureSettings(storage, values);
		PreferenceNode sub = storage.getNode(getLaunchPath());
		// The option is read from the flat values map under the config name, a dash and the key; a
		// config name of MagView would give MagView-ShowDialogOnError. It is then stored in the
		// launch-path node.
		setPropertyIfPresent(sub, showDialogOnErrorKey, values.get(getConfigName() + '-' + showDialogOnErrorKey));
	}

	@Override
	protected BaseConnector createConnector(String key, ViewerSession session, RisSettings settings) {
		// The cast relies on createSettings having built a MagViewSession for this process.
		return new MagViewConnector(key, (MagViewSession) settings, this.accessionMapper, this.patientIdMapper);
	}
		
	@Override
	protected AbstractMessageSender createCommunicator(String key, ViewerSession session, IntegrationSettings settings) {
		return createConnector(key, session, (RisSettings) settings);
	}
}
