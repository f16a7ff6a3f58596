/*
 * Drives the room and phone display of the profile header panel and its menu. bind starts a
 * LoadLocationTask whose callback applies the result and sets the loaded flag. Saves requested
 * through the view's listener go through saveLocation with a SaveLocationTask. Both paths disable
 * the menu and show a status text until their callback re-enables the menu. addToTabs uses the
 * loaded flag, a preference and locationApplied to offer a one-time location prompt when no room
 * or phone is known.
 */
package com.syrobex.viewer.im;

import StringUtilities.StringCheck;

import Viewer.Preferences.ViewerPreferences;

import com.syrobex.ivservice.protocol.intelevieweruserservice.MelvaVoUserService1;
import com.syrobex.ivservice.protocol.intelevieweruserservice.MelvaVoUserServiceClient;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.process.UrlLauncher;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class ProfileLocationController implements ProfileSection
{
    private final ServerConnectionInfo connectionInfo;
    /**
     * Package-visible so the callbacks and ProfileViewListener can update the panel.
     */
    final ProfileHeaderPanel view;
    private final PreferenceNodeInterface preferences;
    /**
     * False while a load is outstanding; LoadLocationCallback sets it to true when the load ends.
     */
    final AtomicBoolean loaded = new AtomicBoolean(false);
    /**
     * Set once the user has been offered an edit, by addToTabs or by
     * ProfileViewListener.editLocation, and it stops addToTabs from prompting again.
     */
    boolean locationApplied;
    /**
     * Last applied value: empty strings until a load or save result arrives, and set back to empty
     * strings when either call fails.
     */
    RoomAndPhoneNumber location;

    public ProfileLocationController(ServerConnectionInfo userInfo, PreferenceNodeInterface preferences)
    {
        this.connectionInfo = userInfo;
        this.preferences = preferences;
        location = new RoomAndPhoneNumber("", "");
        view = new ProfileHeaderPanel(createViewListener());
        view.setLocationAndPhone("", "");
        // The menu stays disabled until a load ends.
        view.setMenuEnabled(false);
    }

    @Override
    public JPanel getPanel()
    {
        return view;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // While disabled, the panel shows blank text but the stored location is kept, so enabling
        // again restores it.
        String room = enabled ? location.getRoom() : "";
        String phone = enabled ? location.getPhoneNumber() : "";
        view.setLocationAndPhone(room, phone);
        view.setMenuEnabled(enabled);
    }

    @Override
    public void bind(ProfileLoadListener listener)
    {
        loadLocation(listener);
    }

    @Override
    public void addToTabs(JTabbedPane tabs)
    {
        // Each guard returns early: the prompt is offered at most once, only when the preference
        // does not mark the hint as set, and only after the load has ended.
        if(locationApplied) return;
        if(!shouldPromptLocation()) return;
        if(!loaded.get()) return;
        String room = location.getRoom();
        String phone = location.getPhoneNumber();
        // Prompt only when both are blank: room "" and phone "" after a failed load go on to the
        // prompt, while room "2B" with a blank phone returns here.
        if(!StringCheck.isStringBlank(room) || !StringCheck.isStringBlank(phone)) {
            return;
        }
        if(view.promptLocation(tabs, preferences))
            view.editLocation(room, phone);
        // This is set whether or not promptLocation returned true, so a declined prompt is not
        // shown again.
        locationApplied = true;
    }

    /**
     * Protected so a subclass can supply a different service connection; both tasks call it.
     */
    protected MelvaVoUserService1 connectUserService(final URL url, final String user, final String session) throws ServiceException
    {
        return MelvaVoUserServiceClient.createUserService(url, user, session);
    }

    protected void launchBrowser(final UrlLauncher updateUrl)
    {
        try {
            updateUrl.launch();
        } catch(IOException e) {
            DebugManager.getDefault().printException("Launch of InteleBrowser profile edit failed.", e);
        }
    }

    private boolean shouldPromptLocation()
    {
        // The smart-tooltip preference under this key serves as the marker that the location has
        // already been set.
        return !ViewerPreferences.isSmartTooltip(preferences, "Instant Messaging Workstation Location Set");
    }

    private void loadLocation(ProfileLoadListener listener)
    {
        URL serverUrl = connectionInfo.getServerUrl();
        String userId = connectionInfo.getUserId();
        String sessionId = connectionInfo.getSessionId();

        // Cleared before the load starts, so addToTabs does not prompt on a flag left by an
        // earlier load.
        loaded.set(false);

        LoadLocationTask task = new LoadLocationTask(this, serverUrl, userId, sessionId);
        LoadLocationCallback callback = new LoadLocationCallback(this, listener);
        view.setLocationText("Loading...");
        view.setMenuEnabled(false);
        // The callback is delivered through the event-thread invoker, so its handlers can update
        // Swing components.
        CallableUtilities.execute(task, callback, Invoker.EVENT_THREAD_INVOKER);
    }

    final void saveLocation(final String room, final String phoneNumber)
    {
        URL serverUrl = connectionInfo.getServerUrl();
        String userId = connectionInfo.getUserId();
        String sessionId = connectionInfo.getSessionId();

        // Unlike a load, a save does not touch the loaded flag or any ProfileLoadListener.
        SaveLocationTask task = new SaveLocationTask(this, room, phoneNumber, serverUrl, userId, sessionId);
        SaveLocationCallback callback = new SaveLocationCallback(this);
        view.setLocationText("Saving...");
        view.setMenuEnabled(false);
        CallableUtilities.execute(task, callback, Invoker.EVENT_THREAD_INVOKER);
    }

    void applyLocation(RoomAndPhoneNumber newLocation)
    {
        location = newLocation;
        view.setLocationAndPhone(newLocation.getRoom(), newLocation.getPhoneNumber());
    }

    private ProfileEditListener createViewListener()
    {
        return new ProfileViewListener(this);
    }

    final UrlLauncher createProfileLauncher()
    {
        UrlLauncher updateUrl = null;
        try {
            // Returns null when there is no connection info, and also when the URL is malformed,
            // after logging the error.
            if(connectionInfo == null)
                return null;
            // The profile path is resolved relative to the server URL, with the session id
            // appended as the SID query parameter.
            URL myProfileUrl = new URL(connectionInfo.getServerUrl(), "InteleBrowser/MyProfile?SID=" + connectionInfo.getSessionId());
            updateUrl = new UrlLauncher(myProfileUrl, "hyperlink-label", true);
        } catch(MalformedURLException e) {
            DebugManager.getDefault().printException("Launch of InteleBrowser profile edit failed.", e);
        }
        return updateUrl;
    }
}
