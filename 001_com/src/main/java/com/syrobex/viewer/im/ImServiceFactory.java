/*
 * Assembles an ImController for a viewer session from adapters backed by that session.
 * createImSession takes the model and IM preferences from the session's ImSessionFeature and
 * resolves the XMPP domain from the control file. It wraps session access in small provider
 * objects for roster identity, user, patient, worklist and server data. The contact provider is a
 * ProfileLocationController only when the control file enables the user service, and
 * ProfileSection.NONE otherwise. Configuration problems are logged and replaced by fallback values
 * instead of reaching the caller.
 */
package com.syrobex.viewer.im;

import GuiUtilities.Util.MissingPreferenceException;

import StringUtilities.StringCheck;

import UserXml.XmlUser;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.controlfile.ControlFileException;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.viewer.im.model.LifecycleRegistry;
import com.syrobex.viewer.im.roster.RosterEntryLabels;

public class ImServiceFactory {
	private static final String SECTION_NAME = "MelvaVo";
	private static final String XMPP_DOMAIN_KEY = "xmppDomain";
	private static final String USER_SERVICE_AVAILABLE_KEY = "melvaVoUserServiceAvailable";

	/**
	 * Needs an ImSessionFeature registered on the session, because its model and preferences are
	 * read first.
	 */
	static ImController createImSession(ViewerSession session) {
		ImSessionFeature controller = (ImSessionFeature) session.findFeatureHandler(ImSessionFeature.class);
		LifecycleRegistry model = controller.getModel();
		RosterEntryLabels rosterIdentity = createRosterIdentity(getXmppDomain(session), session);
		ProfileSection contactProvider = createConnectionProvider(session, getInstantMessagingPreferences(session));
		NotificationPreferences accountFilter = controller.getImPreferences();
		return new ImController(model, rosterIdentity, createUserInfoProvider(session), createPatientInfoProvider(session), createWorklistOpener(session), contactProvider, accountFilter);		
	}

	private static PreferenceNodeManager getInstantMessagingPreferences(ViewerSession session) {		
		return session.getPreferences().getNodeManager("/InstantMessaging");
	}

	private static WorkstationInfo createUserInfoProvider(ViewerSession session) {
		return new UserInfoProvider(session);
	}

	/**
	 * Joins first and last name with one space, for example "A" and "B" give "A B"; Java string
	 * concatenation turns a null part into "null".
	 */
	static String getFullName(XmlUser xmlUser) {
		return xmlUser.getFirstName() + " " + xmlUser.getLastName();
	}

	private static ChatEventListener createWorklistOpener(ViewerSession session) {
		return new WorklistOpener(session);
	}

	private static ChatAccountInfo createPatientInfoProvider(ViewerSession session) {
		return new PatientInfoProvider(session);
	}

	/**
	 * Reads the key from the MelvaVo section when that section has it, and from the clinical site
	 * section otherwise. A blank value throws MissingPreferenceException, which the catch below
	 * handles like any other exception. The catch logs the problem and returns the placeholder
	 * "MISSING_XMPP_DOMAIN".
	 */
	private static String getXmppDomain(ViewerSession p) {

		try {

			String section = SECTION_NAME;

			// The MelvaVo section is used when it has the key; otherwise the clinical site
			// section is used.
			if(!ViewerSession.hasSetting(p.getControlFile(), XMPP_DOMAIN_KEY)) {
				//Use clinical site preferences when the MelvaVo section doesn't have the domain setting
				section = "CLINICAL_VIEWER_SITE_PREFERENCES";
			}

			String serverDomain = p.getControlFile().GetValue(section, XMPP_DOMAIN_KEY);

			if(StringCheck.isStringBlank(serverDomain)) {
				throw new MissingPreferenceException(
					"\"" + XMPP_DOMAIN_KEY + "\" key is missing from MelvaVo.cfg section \"" + section + "\". "
					+ "This key is required to define the domain name "
					+ "of the Tigase chat server.");
			}

			// Lowercased, so a value of "CHAT" is returned as "chat".
			return serverDomain.toLowerCase();
		} catch(Exception ex) {
			DebugManager.getDefault().printException(
					"Missing [" + XMPP_DOMAIN_KEY + "] key in preferences: chat won't work", ex);
			return "MISSING_XMPP_DOMAIN";
		}
	}

	private static ProfileSection createConnectionProvider(ViewerSession session, PreferenceNodeManager prefs) {
		boolean enabled = isUserServiceAvailable(session.getControlFile());
		ServerConnectionInfo serverInfo = createServerInfoProvider(session);
		// The server info provider is built even when the service is disabled; it is used only in
		// the enabled branch.
		return enabled ? new ProfileLocationController(serverInfo, prefs) : ProfileSection.NONE;
	}

	/**
	 * An absent key gives false with no warning. If requireBoolean or getBoolean throws
	 * ControlFileException, a warning is logged and the result is also false.
	 */
	private static boolean isUserServiceAvailable(ControlFile controlFile) {

		if(null == (controlFile.GetValue(SECTION_NAME, USER_SERVICE_AVAILABLE_KEY))) {
			return false;
		}

		try {
			controlFile.requireBoolean(SECTION_NAME, USER_SERVICE_AVAILABLE_KEY);
			return controlFile.getBoolean(SECTION_NAME, USER_SERVICE_AVAILABLE_KEY);
		} catch(ControlFileException ex) {
			DebugManager.getDefault().printWarning(
				"Failed to determine if MelvaVoUserService is available, assuming unavailable: "
				+ ex.toString());
			return false;
		}
	}

	private static ServerConnectionInfo createServerInfoProvider(final ViewerSession session) {
		return new ServerInfoProvider(session);
	}

	/**
	 * The domain goes in as the second constructor argument, where RosterIdentityProvider stores
	 * it as userId.
	 */
	private static RosterEntryLabels createRosterIdentity(String xmppDomain, final ViewerSession session) {
		return new RosterIdentityProvider(session, xmppDomain);
	}
}
