/*
 * Builds and runs the main login window: the constructor creates the profile, create-account and
 * edit-bookmarks actions, hands a LoginForm the inherited login action, an action toggle and the
 * shared message pane, then lays out a progress panel, a button column and the form, and binds
 * Escape to the close action. The overrides createRequest, getUserInput, setFieldsEnabled and
 * getMessagePane answer AbstractLoginWindow by delegating to the form or the pane. show resets the
 * form and, when the window was hidden, asks for a server bookmark if none exists. The action
 * classes call back into openServerPage.
 */
package com.syrobex.viewer.launcher;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Layouts.GridBagBuilder;

import Viewer.Gui.Mainframe.CViewer;
import Viewer.Preferences.LanguageType;
import Viewer.Preferences.SystemPreferenceStore;
import Viewer.Session.SessionManager;
import Viewer.Util.ExceptionDispatcher;
import Viewer.Util.Log;

import com.syrobex.lib.process.UrlLauncher;
import com.syrobex.tools.lib.RuntimeUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Locale;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class LoginFrame extends AbstractLoginWindow {
    private static final String LOGIN_TITLE_KEY = "MainLoginWindow.Login.Window.Title";
    private static final String CLOSE_SESSION_KEY = "MainLoginWindow.CloseSession.Button.Label";
    private static final String MY_PROFILE_KEY = "MainLoginWindow.MyProfile.Button.Label";
    private static final String CREATE_ACCOUNT_KEY = "MainLoginWindow.ApplyForAccount.Button.Label";
    private static final String EDIT_BOOKMARKS_KEY = "MainLoginWindow.EditBookmarks.Button.Label";
    /**
     * Key that links the Escape keystroke in the root pane's input map to closeAction in its
     * action map.
     */
    private static final Object CLOSE_ACTION_KEY = "CLOSE_ACTION";

    /**
     * Package-visible so ViewerLoginActionToggle can enable or disable these two actions directly.
     */
    final Action myProfileAction;
    final Action createAccountAction;
    private final Action editBookmarksAction;
    private final LoginForm model;
    /**
     * Message pane shared with the LoginForm and returned by getMessagePane; attemptLogin clears
     * it.
     */
    private final MessagePane loginActions = new MessagePane();

    private JButton myProfileButton;
    private JButton createAccountButton;
    private JButton editBookmarksButton;
    private JButton closeSessionButton;
    private JButton languageButton;

    public LoginFrame(URL url, String userName, boolean offline) {
        // The localized title is a MessageFormat pattern whose {0} receives the viewer version.
        super(MessageFormat.format(LauncherStrings.getLocalizedString(LOGIN_TITLE_KEY), CViewer.getVersion()), true);

        initWindowListener();

        // The actions are built before the form and the content, because the button panel reads
        // them and the toggle given to the form switches them.
        myProfileAction = createMyProfileAction();
        createAccountAction = buildCreateAccountAction();
        editBookmarksAction = buildEditBookmarksAction();

        // The form must exist before buildContent, which places its view, and before its default
        // button is read on the next lines.
        model = new LoginForm(url, userName, loginAction, offline, createActionToggle(), loginActions);
        addContent(buildContent());
        frame.getRootPane().setDefaultButton(model.getDefaultButton());

        // Ensure that the ESC key closes the login window.
        frame.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
            .put(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0), CLOSE_ACTION_KEY);
        // Both mappings are needed: the input map turns Escape into CLOSE_ACTION_KEY, and this
        // entry resolves that key to closeAction.
        frame.getRootPane().getActionMap().put(CLOSE_ACTION_KEY, closeAction);

        loginAction.setEnabled(false);
    }

    @Override
    public void close() {
        model.resetUrlPanel();
        super.close();
    }

    private LoginActionToggle createActionToggle() {
        return new ViewerLoginActionToggle(this);
    }

    private Action createMyProfileAction() {
        Action action = new MyProfileAction(this, LauncherStrings.getLocalizedString(MY_PROFILE_KEY));
        setIcons(action, "MyProfile_32Normal.png", "MyProfile_32MouseOver.png");
        return action;
    }

    private Action buildCreateAccountAction() {
        Action action = new CreateAccountAction(this, LauncherStrings.getLocalizedString(CREATE_ACCOUNT_KEY));
        setIcons(action, "CreateAccount_32Normal.png", "CreateAccount_32MouseOver.png");
        return action;
    }

    /**
     * Opens a page on the selected server.
     * 
     * @param urlPath a url path
     * @param action an action name
     */
    void openServerPage(String urlPath, String action) {
        // Anything other than a ServerBookmark, such as typed text or null, gets an error dialog
        // and no page is opened.
        Object server = model.getUrlPanel().getSelectedBookmark();
        if (!(server instanceof ServerBookmark)) {
            MultiMonitorOptionDialog.showMessageDialog(frame,
                LauncherStrings.getLocalizedString("MainLoginWindow.ChooseServer.Dialog.Message"),
                LauncherStrings.getLocalizedString("MainLoginWindow.ChooseServer.Dialog.Title"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        try {
            ServerBookmark bookmark = (ServerBookmark) server;
            // The path is resolved against the bookmark URL: a base ending in /app/ gives
            // /app/IntelePACS/Home?..., while a base ending in /app without the slash loses that
            // last segment.
            URL pageUrl = new URL(bookmark.getUrl(), urlPath);
            UrlLauncher launcher = new UrlLauncher(pageUrl, action, true);
            launcher.launch();
        } catch (IOException e) {
            // A malformed resulting URL raises MalformedURLException, an IOException subclass, so
            // it lands here too and only prints a stack trace.
            e.printStackTrace();
        }
    }

    private Action buildEditBookmarksAction() {
        EditBookmarksAction action = new EditBookmarksAction(this, LauncherStrings.getLocalizedString(EDIT_BOOKMARKS_KEY));
        setIcons(action, "EditBookmarks_32Normal.png", "EditBookmarks_32MouseOver.png");
        return action;
    }

    @Override
    public void show() {
        model.reset();
        // Visibility is captured before showing so the bookmark prompt runs only when a hidden
        // window is shown, not when an already visible one is shown again.
        boolean wasVisible = frame.isVisible();
        super.show();

        if (!wasVisible) {
            promptForServerBookmark();
        }
    }

    private JComponent buildContent() {
        // Column 0 stacks the progress panel in row 0, vertical glue in row 1 and the button panel
        // in row 2; the form view sits in column 1, spans all three rows and fills both ways.
        final JComponent component = new JPanel(new GridBagLayout());
        component.setOpaque(false);

        GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST).setInsets(0, 0, 0, 0)
            .setSize(1, 1);

        component.add(createProgressPanel(), builder.setFill(GridBagConstraints.HORIZONTAL, 0, 0).setLocation(0, 0)
            .setInsets(0, 10, 0, 25).getConstraints());
        component.add(Box.createGlue(), builder.setFill(GridBagConstraints.VERTICAL, 0, 1).setLocation(0, 1).getConstraints());
        component.add(buildButtonPanel(), builder.setLocation(0, 2).setInsets(0, 0, 65, 15).getConstraints());

        int loginFormVerticalSpan = 3;
        component.add(model.getView(), builder.setLocation(1, 0).setSize(1, loginFormVerticalSpan)
            .setFill(GridBagConstraints.BOTH, 1, 1).setInsets(8, 30, 0, 0).getConstraints());

        return component;
    }

    private JPanel buildButtonPanel() {
        JPanel buttonPanel = new JPanel(new GridBagLayout());
        buttonPanel.setOpaque(false);

        GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST).setInsets(3, 0, 0, 0)
            .setSize(1, 1);

        // Only the profile and create-account buttons have their visibility tied to their actions.
        myProfileButton = createButton(myProfileAction, LauncherStrings.getLocalizedString(MY_PROFILE_KEY));
        bindVisibilityToAction(myProfileButton);

        createAccountButton = createButton(createAccountAction, LauncherStrings.getLocalizedString(CREATE_ACCOUNT_KEY));
        bindVisibilityToAction(createAccountButton);

        // The row counter lets the optional language button push the rest down: with it, create
        // account is row 1 and the width strut row 5; without it, rows 0 and 4. An unset property
        // makes Boolean.valueOf return false, so the button is left out by default.
        int row = 0;

        // The language button is only offered when no session is open and the system property enables it.
        if (SessionManager.getInstance().getSessionCount() == 0 && Boolean.valueOf(System.getProperty("-enableIVFrench"))) {
            languageButton = createLanguageButton();

            buttonPanel.add(languageButton, builder.setLocation(0, row++).getConstraints());
        }

        buttonPanel.add(createAccountButton, builder.setLocation(0, row++).getConstraints());

        buttonPanel.add(myProfileButton, builder.setLocation(0, row++).getConstraints());

        editBookmarksButton = createButton(editBookmarksAction,
            LauncherStrings.getLocalizedString(EDIT_BOOKMARKS_KEY));
        buttonPanel.add(editBookmarksButton, builder.setLocation(0, row++).getConstraints());

        closeSessionButton = createButton(closeAction, LauncherStrings.getLocalizedString(CLOSE_SESSION_KEY));
        buttonPanel.add(closeSessionButton, builder.setLocation(0, row++).getConstraints());

        final int buttonPanelWidth = 170;
        // The strut in the last row holds the column at least 170 pixels wide.
        buttonPanel.add(Box.createHorizontalStrut(buttonPanelWidth), builder.setLocation(0, row++).getConstraints());

        return buttonPanel;
    }

    private JButton createLanguageButton() {
        // The button offers whichever language is not current, and its action carries the same
        // label.
        final String label = getOtherLanguageLabel();
        LanguageChangeAction action = new LanguageChangeAction(this, label);
        setIcons(action, "language_32Normal.png", "language_32MouseOver.png");
        return createButton(action, label);
    }

    static String getOtherLanguageLabel() {
        // Only language codes are compared: a French default locale yields the English label, any
        // other, such as German, yields the French one.
        if (Locale.getDefault().getLanguage().equals(LanguageType.FRENCH.getLocale().getLanguage())) {
            return LanguageType.ENGLISH.getUiString();
        }
        return LanguageType.FRENCH.getUiString();
    }

    /**
     * Changes the display locale, logs the change and stores the language's enum name as the last
     * language in the launcher preferences.
     */
    static void switchLanguage(LanguageType language) {
        RuntimeUtilities.setDisplayLanguageLocale(language.getLocale());
        Log.trace("From login screen, updated display language locale to " + language.name() + ". "
            + RuntimeUtilities.getCurrentLocaleInfo());

        SystemPreferenceStore.getInstance().getLauncherPreferences().setLastLanguage(language.name());
    }

    /**
     * Refreshes the window title and button labels from the current language strings.
     */
    final void attemptLogin() {
        // Publishes an ObjectEvent for this window through the ExceptionDispatcher, then clears
        // the shared message pane before relabelling.
        ExceptionDispatcher.getInstance().fireEvent(new ObjectEvent(this));
        loginActions.clearMessage();

        closeSessionButton.setText(LauncherStrings.getLocalizedString(CLOSE_SESSION_KEY));
        createAccountButton.setText(LauncherStrings.getLocalizedString(CREATE_ACCOUNT_KEY));
        myProfileButton.setText(LauncherStrings.getLocalizedString(MY_PROFILE_KEY));
        editBookmarksButton.setText(LauncherStrings.getLocalizedString(EDIT_BOOKMARKS_KEY));

        // The language button's label is copied from its action's name, since its action text is
        // hidden and will not update the button by itself.
        languageButton.setText((String) languageButton.getAction().getValue(Action.NAME));

        frame.setTitle(MessageFormat.format(LauncherStrings.getLocalizedString(LOGIN_TITLE_KEY), CViewer.getVersion()));
    }

    private static void bindVisibilityToAction(JButton button) {
        // The listener is registered first, then the button's visibility is set from the action's
        // current enabled state so it starts out matching.
        button.getAction().addPropertyChangeListener(new ButtonVisibilityListener(button));
        button.setVisible(button.getAction().isEnabled());
    }

    /**
     * This logic is here to deal with initial launch when user might not have any bookmarks set.
     */
    private void promptForServerBookmark() {
        // The prompt is skipped when the panel already holds a server bookmark.
        if (!model.getUrlPanel().isEmpty()) {
            return;
        }

        Object[] options = {
            LauncherStrings.getLocalizedString("MainLoginWindow.NoServerBookmark.Dialog.Option1"),
            LauncherStrings.getLocalizedString("MainLoginWindow.NoServerBookmark.Dialog.Option2") };

        int option = MultiMonitorOptionDialog.showOptionDialog(frame,
            LauncherStrings.getLocalizedString("MainLoginWindow.NoServerBookmark.Dialog.Message"),
            LauncherStrings.getLocalizedString("MainLoginWindow.NoServerBookmark.Dialog.Title"),
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);

        // The result is compared as an option index: the second choice equals NO_OPTION and goes
        // to onLoginSuccess, the first equals OK_OPTION and opens the new-bookmark dialog; any
        // other value does nothing.
        if (option == JOptionPane.NO_OPTION) {
            onLoginSuccess();
        } else if (option == JOptionPane.OK_OPTION) {
            ServerBookmark bookmark = BookmarkDialog.showNewBookmarkDialog(frame, ServerBookmarkFrame.URL_VALIDATOR);
            if (bookmark != null) {
                SystemPreferenceStore.getInstance().getLauncherPreferences().saveBookmark(bookmark);
            }
        }
    }

    @Override
    protected Bookmark createRequest() {
        // Builds the login request from the form's current fields.
        return model.createBookmark();
    }

    @Override
    protected void setFieldsEnabled(boolean enabled) {
        // Disabling the actions disables the buttons built on them; the language button's action
        // is held only by the button, so it is switched directly, and only when it was created.
        myProfileAction.setEnabled(enabled);
        createAccountAction.setEnabled(enabled);
        editBookmarksAction.setEnabled(enabled);
        model.setControlsEnabled(enabled);

        if (this.languageButton != null) {
            this.languageButton.setEnabled(enabled);
        }
    }

    @Override
    protected String getUserInput() {
        return model.validate();
    }

    @Override
    protected MessagePane getMessagePane() {
        return loginActions;
    }
}
