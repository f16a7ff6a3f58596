/*
 * Builds the login panel from LoginFormComponents (username, password and login button) and a
 * BookmarkPanel of server bookmarks. When offline work is allowed, the panel also gets a
 * work-offline entry. A UrlSelectionHandler reacts to selection changes by picking one of two
 * LoginState objects and adjusting the listener's profile and create-account toggles and the login
 * action. validate, setControlsEnabled and createBookmark all delegate to whichever state was
 * picked last.
 */
package com.syrobex.viewer.launcher;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.AutoFillWidget.AutoFillBox;

import MelvaVo.LoginFormComponents;

import StringUtilities.StringCheck;

import Viewer.Preferences.SystemPreferenceStore;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.net.URL;
import java.util.Collections;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class LoginForm implements LoginState
{
	private final static int PANEL_HEIGHT = 340;
	private final static String WORK_OFFLINE_KEY = "LoginForm.WorkOffline.Label";

	private final JComponent view;
	final BookmarkPanel urlPanel;
	final LoginFormComponents credentials;

	/**
	 * Stays null when offline work is not allowed.
	 */
	private BookmarkMarker loginItem;
	private final LoginState offlineState;
	private final LoginState onlineState;

	private final LoginActionToggle listener;
	/**
	 * Null until the first selection change calls setOfflineState, so the delegating methods need
	 * a selection first.
	 */
	private LoginState currentState;

	public LoginForm(URL serverUrl, String defaultUserName, Action loginAction,
			boolean offlineAllowed, LoginActionToggle listener, MessagePane loginErrorMessage) {

		AutoFillBox usernameBox = LoginComponents.createAutoFillBox();
		// An explicit user name wins; when it is null, the last username saved in the launcher
		// preferences is filled in.
		usernameBox.setText(defaultUserName == null ? SystemPreferenceStore.getInstance().getLauncherPreferences().getLastUsername() : defaultUserName);
		JPasswordField passwordField = LoginComponents.createPasswordField();
		JButton loginButton = LoginComponents.createButton(loginAction);
		credentials = new LoginFormComponents(usernameBox, passwordField, loginButton, loginErrorMessage);
		// Needs credentials, so it must come after they are built; addSelectionListener on the
		// next line needs urlPanel.
		urlPanel = createUrlPanel(serverUrl, offlineAllowed);
		addSelectionListener();
		view = createView();
		offlineState = createOfflineState();
		onlineState = createOnlineState();
		this.listener = listener;
		// Called after listener is assigned, so the listener starts with profile and
		// create-account both disabled.
		setConnected(false);
		setCustomState(false);
	}

    /**
     * Both toggles skip the call when no listener was given.
     */
    final void setConnected(boolean connected)
    {
    	if(listener != null)
    	{
    		listener.setProfileEnabled(connected);
    	}
    }

    final void setCustomState(boolean enabled)
    {
    	if(listener != null)
    	{
    		listener.setCreateAccountEnabled(enabled);
    	}
    }

	private BookmarkPanel createUrlPanel(URL serverUrl, boolean offlineAllowed)
    {
		if(!offlineAllowed)
		{
			return(new BookmarkPanel(serverUrl, Collections.emptyList(), credentials));
		}
		loginItem = createLoginItem();
		return(new BookmarkPanel(serverUrl, Collections.singletonList(loginItem), credentials));
    }

	private BookmarkMarker createLoginItem()
	{
		return(new WorkOfflineItem(this));
	}

    /**
     * true makes the OfflineLoginState instance current and false the OnlineLoginState instance;
     * the chosen state is then reset.
     */
    final void setOfflineState(boolean activate)
    {
    	currentState = (activate) ? onlineState : offlineState;
    	currentState.reset();
    }

	private JComponent createView()
    {
		JComponent container = new JPanel(new GridBagLayout());
		container.setOpaque(false);
		// Keeps the natural width but fixes the preferred height at PANEL_HEIGHT.
		container.setPreferredSize(new Dimension(container.getPreferredSize().width, PANEL_HEIGHT));
		GridBagBuilder builder = new GridBagBuilder();
		container.add(urlPanel.getComponent(), builder.setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());
		return (container);
    }

	public JComponent getView()
    {
	    return view;
    }

	/**
	 * Gives focus to the username box when its text is empty and to the password field otherwise;
	 * if the selected bookmark equals the empty string, the bookmark panel gets focus instead.
	 */
	public void reset()
    {
		if("".equals(urlPanel.getSelectedBookmark()))
		{
			urlPanel.getComponent().requestFocusInWindow();
		}
		else if(StringCheck.isStringEmpty(credentials.getUserNameBox().getText()))
		{
			credentials.getUserNameBox().requestFocusInWindow();
		}
		else
		{
			credentials.getPasswordField().requestFocusInWindow();
		}
    }

	public String validate()
    {
		return currentState.validate();
    }

	/**
	 * The bookmark panel follows the same flag as the current state's controls.
	 */
	public void setControlsEnabled(boolean enabled)
    {
		currentState.setControlsEnabled(enabled);
		urlPanel.setEnabled(enabled);
    }

	public Bookmark createBookmark()
    {
	    return currentState.createBookmark();
    }

	public JButton getDefaultButton()
    {
	    return credentials.getLoginButton();
    }

    public BookmarkPanel getUrlPanel()
    {
    	return(urlPanel);
    }

    public void resetUrlPanel()
    {
    	urlPanel.removeListener();
    }

    private void addSelectionListener()
    {
    	urlPanel.addSelectionListener(new UrlSelectionHandler(this));
    }

    private LoginState createOfflineState()
    {
	    return(new OnlineLoginState(this));
    }

    private LoginState createOnlineState()
    {
	    return(new OfflineLoginState(this));
    }

    /**
     * Acts on the login button's Action, so every component that shares that Action changes with
     * it.
     */
    final void setOkEnabled(boolean enabled)
    {
    	credentials.getLoginButton().getAction().setEnabled(enabled);
    }
}
