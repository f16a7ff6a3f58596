/*
 * Holds the session-level state of the integration. The constructor registers the tool actions,
 * connects once and keeps whether that worked, maps each action id to its tool, creates the action
 * handler and subscribes an order listener to DataOrderEvent. The tool choices, application path
 * and auto-show flag live in a preference node named by the config's launch path and are read
 * fresh on every getter call. The enabled flag never changes after construction.
 */
package com.syrobex.viewer.integration.promedicus;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventListener;

import MelvaVo.CentralErrorReporter;
import MelvaVo.VersionedFeature;

import Notification.NotificationSeverity;
import Notification.NotificationType;

import Viewer.Layout.DataOrderEvent;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.lib.process.CommandLauncher;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class PromedicusSessionFeature extends VersionedFeature {
	private static final String preferredTool1Key = "preferred-tool-1";
	private static final String preferredTool2Key = "preferred-tool-2";
	private static final String autoViewScannedReferralKey = "auto-view-scanned-referral";
	
	private static final PromedicusTool defaultPrimaryTool = PromedicusTool.VIEW_CLINICAL_DETAILS;
	private static final PromedicusTool defaultSecondaryTool = PromedicusTool.VIEW_REFERRER;
	private static final boolean defaultAutoShowScannedReferral = false;
	
	private final PromedicusIntegration config;
	private final Map toolsByKey;
	private final boolean enabled;
	final PromedicusActionHandler contextServer;
	private final EventListener orderListener;
	
	public PromedicusSessionFeature(ViewerSession session, PromedicusIntegration config) {
		super(session, config.getConfigName());
		PromedicusTool.registerAll(session.getActionRegistry());
		// config must be set before connect, which reaches getPreferences through
		// isApplicationConfigured and needs config.getLaunchPath().
		this.config = config;
		this.enabled = connect();
		this.toolsByKey = createToolMap();
		this.contextServer = new PromedicusActionHandler(session);
		this.orderListener = new PromedicusOrderListener(this);
		
		// Subscribed last, once contextServer is assigned, because the order listener reads it
		// when the first event arrives.
		session.addEventListener(DataOrderEvent.class, orderListener);
	}
	
	PromedicusActionHandler getContextServer() {
		return contextServer;
	}
	
	@Override
	public void onLoad() {
		// Unsubscribes the order listener and disconnects, undoing the constructor's subscription
		// and connection.
		getSession().removeEventListener(DataOrderEvent.class, orderListener);
		PromedicusCommunicator.disconnect();
	}
	
	/**
	 * Returns false without connecting when the path is blank or names no existing file. Otherwise
	 * it connects, and a failed connection is logged and sent to the central error reporter before
	 * false is returned.
	 */
	private boolean connect() {
		if (!isApplicationConfigured()) {
			Log.warning("The Pro Medicus feature is enabled but the application is not installed, or not configured properly.  " + "Will disable the integration feature.");
			return false;
		}
		
		PromedicusCommunicator.connect();
		boolean connected = PromedicusCommunicator.isConnected();
		
		if (!connected) {
			String message = "Unable to connect to the Pro Medicus context server: will disable the integration feature.";
			Log.error(message);
			CentralErrorReporter.getInstance().logMessage(session, message);
		}
		
		return connected;
	}
	
	private boolean isApplicationConfigured() {
		if (StringUtils.isBlank(getApplicationPath()))
			return false;
			
		return new File(getApplicationPath()).exists();
	}
	
	ImmutableList getTools() {
		return PromedicusTool.ALL_TOOLS;
	}
	
	void launchIfNeeded() {
		if (!isEnabled())
			return;
			
		try {
			if (PromedicusCommunicator.isReady()) {
				Log.trace("Pro Medicus already running: will not launch it.");
				return;
			}
		} catch (PromedicusException ex) {
			// An error while checking readiness is reported and ends the launch attempt.
			PromedicusActionHandler.handleError(ex, session);
			return;
		}
		
		String applicationPath = getApplicationPath();
		// Checked again because the path is read from preferences at call time and may have been
		// changed through setApplicationPath since construction.
		if (StringUtils.isBlank(applicationPath)) {
			Log.warning("Pro Medicus application path is empty: cannot launch it.");
			return;
		}
		
		Log.trace("Pro Medicus not running: will attempt to launch it.");
		try {
			new CommandLauncher("Promedicus", applicationPath).launch();
		} catch (IOException ex) {
			String message = "Error launching Pro Medicus: " + applicationPath;
			Log.exception(message, ex);
			// A launch failure is logged and reported with minor severity as a client
			// configuration problem instead of being thrown.
			CentralErrorReporter.getInstance().reportError(session, message, message, NotificationSeverity.MINOR, NotificationType.CLIENT_CONFIGURATION, "IV_24");
		}
	}
	
	private Map createToolMap() {
		Function keyFunction = new PromedicusToolKeyFunction(this);
		return CollectionUtilities.createMap(PromedicusTool.ALL_TOOLS, keyFunction);
	}
	
	private PreferenceNodeManager getPreferences() {
		return getSession().getPreferences().getNodeManager(config.getLaunchPath());
	}
	
	/**
	 * Stored values are action ids, and when nothing is stored the default tool's id is used. An
	 * id missing from toolsByKey is caught only when assertions are enabled.
	 */
	private PromedicusTool readTool(String key, PromedicusTool defaultValue) {
		String toolKey = getPreferences().get(key, defaultValue.getActionId());
		assert toolsByKey.containsKey(toolKey);
		return (PromedicusTool) toolsByKey.get(toolKey);
	}
	
	/**
	 * Writes the tool's action id, passing the currently stored id, or the old default's id, as
	 * the third argument to put.
	 */
	private void writeTool(String key, PromedicusTool tool, PromedicusTool oldDefault) {
		PreferenceNodeManager prefs = getPreferences();
		prefs.put(key, tool.getActionId(), prefs.get(key, oldDefault.getActionId()));
	}
	
	String getApplicationPath() {
		return getPreferences().get("ApplicationPath", "");
	}
	
	PromedicusTool getPrimaryTool() {
		return readTool(preferredTool1Key, defaultPrimaryTool);
	}
	
	PromedicusTool getSecondaryTool() {
		return readTool(preferredTool2Key, defaultSecondaryTool);
	}
	
	boolean isAutoShowScannedReferral() {
		return getPreferences().getBoolean(autoViewScannedReferralKey, defaultAutoShowScannedReferral);
	}
	
	/**
	 * A null path is ignored and leaves the stored path as it is.
	 */
	void setApplicationPath(String path) {
		if (path != null) {
			getPreferences().put("ApplicationPath", path, getApplicationPath());
		}
	}
	
	void setPrimaryTool(PromedicusTool tool) {
		writeTool(preferredTool1Key, tool, defaultPrimaryTool);
	}
	
	void setSecondaryTool(PromedicusTool tool) {
		writeTool(preferredTool2Key, tool, defaultSecondaryTool);
	}
	
	void setAutoShowScannedReferral(boolean b) {
		getPreferences().putBoolean(autoViewScannedReferralKey, b, isAutoShowScannedReferral());
	}
	
	boolean isEnabled() {
		return enabled;
	}
}
