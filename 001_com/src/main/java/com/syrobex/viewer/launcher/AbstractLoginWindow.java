/*
 * Provides the shared frame and login flow for the launcher's login windows, leaving the form
 * fields, message pane, input check and request building to subclasses. The constructor lays out a
 * fixed-size frame with header, content area, logo and an optional progress bar. submitLogin
 * checks input, clears the message pane, runs validate, then hands a new Bookmark to the one
 * registered listener; onLoginSuccess instead marks success, disposes the frame and notifies with
 * null. requestLogin registers a listener sharing a result slot and a Gate, optionally shows the
 * window later on the Swing event thread, and blocks the calling thread until the gate opens.
 */
package com.syrobex.viewer.launcher;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.ViewerIconLoader;

import StringUtilities.StringCheck;

import Viewer.Gui.Mainframe.EdtLauncherWrapper;
import Viewer.Util.Gate;
import Viewer.Util.Log;

import com.syrobex.viewer.launcher.ui.LoginPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.text.MessageFormat;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public abstract class AbstractLoginWindow implements LoginWindowView {

    /**
     * Frame width in pixels: addContent packs the frame for its natural height, then forces this
     * width.
     */
    public static final int WIDTH = 760;
    private static final String ROLLOVER_ICON_KEY = "rolloverIcon";
    /**
     * Theme foreground as hex RGB for the HTML font color in showError; masking with 0xFFFFFF
     * drops the alpha byte, so opaque white gives ffffff.
     */
    protected static final String FOREGROUND_HEX = Integer.toHexString(ThemeUtils.getThemeColor("Login.Panel.foreground", Color.WHITE).getRGB() & 0xFFFFFF);
    private static final String LOGIN_BUTTON_LABEL_KEY = "AbstractLoginWindow.Login.Button.Label";

    public final JFrame frame;
    protected final Action loginAction;
    protected final Action closeAction;

    private final JComponent contentPanel;
    private final JComponent progressPanel;
    final JProgressBar progressBar;

    /**
     * Status updates pass through EdtLauncherWrapper around a LoginProgressListener bound to this
     * window; getStatusDisplay returns this same instance each time.
     */
    private final StatusDisplay loginListener = new EdtLauncherWrapper(new LoginProgressListener(this));
    /**
     * Single receiver of login results; while it is null, notifyListener does nothing.
     */
    private BookmarkSelectionListener requestListener;
    /**
     * Set only by onLoginSuccess; from then on getRequest returns null instead of calling
     * createRequest.
     */
    private boolean loginSucceeded;

    public AbstractLoginWindow(String title, boolean showProgressBar) {
        frame = createFrame(title);

        contentPanel = new JPanel(new BorderLayout());
        contentPanel.setOpaque(false);
        // The bar must exist before createProgressPanel runs, because that overridable method
        // reads the field.
        progressBar = LoginComponents.createProgressBar();
        progressPanel = createProgressPanel();

        // Grid rows in the content pane: header at row 0, contentPanel at row 1, logo at row 2,
        // progress panel at row 3.
        JPanel firstContent = new LoginPanel(new GridBagLayout());
        frame.setContentPane(firstContent);

        layoutContent(firstContent, showProgressBar);
        GridBagBuilder builder = new GridBagBuilder().setSize(1, 1);
        firstContent.add(contentPanel,
                builder.setLocation(0, 1).setFill(1, 1, 1).setInsets(20, 65, 0, 65).getConstraints());

        // The window starts with the progress bar hidden and at zero.
        resetProgress();

        loginAction = createLoginAction();
        closeAction = createCloseAction();
    }

    /**
     * The progress row is added only when requested; its panel takes the bar's preferred size as
     * preferred and minimum size, so the row keeps its space while resetProgress hides the bar.
     */
    private void layoutContent(Container container, boolean showProgressBar) {
        GridBagBuilder builder = new GridBagBuilder().setFill(2, 1, 0);
        container.add(AboutPanelFactory.createHeaderPanel(), builder.setLocation(0, 0).setInsets(0, 0, 0, 0).getConstraints());
        container.add(AboutPanelFactory.createLogoLabel(), builder.setLocation(0, 2).setInsets(10, 0, 0, 0).getConstraints());

        if(!showProgressBar) {
            return;
        }
        progressPanel.setPreferredSize(progressBar.getPreferredSize());
        progressPanel.setMinimumSize(progressPanel.getPreferredSize());
        container.add(progressPanel, builder.setLocation(0, 3).setInsets(0,0,0,0).getConstraints());
    }

    protected JComponent createProgressPanel() {
        JComponent component = new JPanel(new BorderLayout());
        component.setOpaque(false);
        component.add(progressBar, BorderLayout.CENTER);
        return component;
    }

    private static JFrame createFrame(String title) {
        JFrame newFrame = new JFrame(title);
        // The title bar's close button does nothing by itself; closing is left to window listeners
        // such as the one initWindowListener adds.
        newFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        newFrame.setIconImage(ViewerIconLoader.loadIcon("logo32.png").getImage());
        newFrame.setResizable(false);
        return newFrame;
    }

    protected void initWindowListener() {
        frame.addWindowListener(new DialogWindowListener(this));
    }

    /**
     * Subclasses call this with their form; the packed height fits the form, while the width is
     * pinned to WIDTH before centering on the primary screen.
     */
    protected void addContent(Component content) {
        contentPanel.add(content, BorderLayout.CENTER);
        frame.pack();
        frame.setSize(new Dimension(WIDTH, frame.getSize().height));
        GuiUtilities.centerWindowOnPrimaryScreen(frame);
    }

    private Action createLoginAction() {
        Action loginAction = new DialogAccessAction(this);
        loginAction.putValue(Action.NAME, LauncherStrings.getLocalizedString(LOGIN_BUTTON_LABEL_KEY));
        loginAction.putValue(Action.SMALL_ICON, ViewerIconLoader.loadScaledIcon("login_arrow32.png", 24, 24));
        return loginAction;
    }

    private Action createCloseAction() {
        Action action = new DialogCloseAction(this);
        setIcons(action, "closeSession_32Normal.png", "closeSession_32MouseOver.png");
        return action;
    }

    protected static JComponent createVersionPanel() {
        return AboutPanelFactory.createVersionPanel();
    }

    /**
     * The rollover icon goes under a custom key that createButton reads back; both icons are
     * scaled to 32 by 32.
     */
    static void setIcons(Action action, String normalIcon, String onMouseOverIcon) {
        action.putValue(Action.LARGE_ICON_KEY, ViewerIconLoader.loadScaledIcon(normalIcon, 32, 32));
        action.putValue(ROLLOVER_ICON_KEY, ViewerIconLoader.loadScaledIcon(onMouseOverIcon, 32, 32));
    }

    protected JButton createButton(Action action, String tooltip) {
        Color buttonColor = ThemeUtils.getThemeColor("Login.Button.normal", Color.WHITE);
        Color hoverColor = ThemeUtils.getThemeColor("Login.Button.rollover", Color.white);

        JButton button = LoginComponents.createButton(action, tooltip);
        button.setForeground(buttonColor);
        button.setHorizontalAlignment(SwingConstants.LEFT);
        button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        button.setContentAreaFilled(false);
        button.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

        button.addMouseListener(LoginComponents.createHoverListener(button, buttonColor, hoverColor));
        // Actions without a rollover icon, such as the login action, keep the button's default
        // rollover look.
        ImageIcon rollover = (ImageIcon) action.getValue(ROLLOVER_ICON_KEY);
        if (rollover != null) {
            button.setRolloverIcon(rollover);
        }
        return button;
    }

    /**
     * getUserInput returns an error text that is empty when the input is acceptable; a non-empty
     * one is formatted into the localized message template, shown, and ends the submit before any
     * listener is called.
     */
    void submitLogin() {
        String error = getUserInput();
        if (!StringCheck.isStringEmpty(error)) {
            showError(LauncherStrings.getLocalizedString("AbstractLoginWindow.LoginError.Dialog.Title"),
                    MessageFormat.format(
                            LauncherStrings.getLocalizedString("AbstractLoginWindow.LoginError.Dialog.Message"),
                            error));
            return;
        }
        getMessagePane().clearMessage();
        if(!validate(true)) {
            return;
        }
        notifyListener();
    }

    /**
     * Subclass hook; submitLogin passes true and onLoginSuccess passes false. The base accepts
     * every state.
     */
    protected boolean validate(boolean allowConfirmation) {
        return true;
    }

    private void notifyListener() {
        if (requestListener != null) {
            requestListener.onBookmarkSelected(getRequest());
        }
    }

    private Bookmark getRequest() {
        if(loginSucceeded) {
            return null;
        } else {
            return createRequest();
        }
    }

    /**
     * The frame is disposed before the listener runs, and the listener gets null because
     * loginSucceeded is set first; a failed validate leaves everything unchanged.
     */
    protected void onLoginSuccess() {
        if(!validate(false)) {
            return;
        }
        loginSucceeded = true;
        close();
        notifyListener();
    }

    @Override
    public void show() {
        frame.setVisible(true);
        frame.toFront();
    }

    @Override
    public void hideWindow() {
        frame.setVisible(false);
    }

    @Override
    public Component getComponent() {
        return frame;
    }

    @Override
    public void close() {
        frame.dispose();
    }

    @Override
    public StatusDisplay getStatusDisplay() {
        return loginListener;
    }

    @Override
    public void setBookmarkListener(BookmarkSelectionListener listener) {
        requestListener = listener;
    }

    protected abstract MessagePane getMessagePane();

    /**
     * Final because the constructor calls it, so subclasses cannot change what runs during
     * construction.
     */
    final void resetProgress() {
        progressBar.setVisible(false);
        progressBar.setString("");
        progressBar.setMinimum(0);
        progressBar.setValue(0);
    }

    /**
     * Builds a two-cell HTML table: the error icon's resource URL in one cell and the message in
     * the theme foreground color in the other; the message is inserted as is, so any HTML inside
     * it is rendered.
     */
    void showError(String title, String message) {
        getMessagePane().setMessage("<html> <table> <tr><td> " +
                "<IMG SRC=\"" + getClass().getResource(ViewerIconLoader.getIconPath("error24.png")) + "\"></td>"
                + "<td> <font face=\"Arial\" size=3 color=#"+FOREGROUND_HEX+">" + message + "</font>"
                + "</td> </tr> </table></html>");
    }

    /**
     * Busy disables both actions and the fields, moves focus up out of the current focus cycle and
     * shows the wait cursor; not busy re-enables them and restores the default cursor.
     */
    void setBusy(boolean busy) {
        loginAction.setEnabled(!busy);
        closeAction.setEnabled(!busy);
        setFieldsEnabled(!busy);
        if(busy) {
            Component owner = frame.getFocusOwner();
            if(owner != null) {
                owner.transferFocusUpCycle();
            }
            frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        } else {
            frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    protected abstract void setFieldsEnabled(boolean enabled);

    protected abstract Bookmark createRequest();

    protected abstract String getUserInput();

    /**
     * Returns whatever the slot ret[0] holds once the gate opens, which is null after
     * onLoginSuccess, or null when the wait is interrupted.
     */
    public static Bookmark requestLogin(LoginWindowView loginWindow, boolean showWindow) {
        final Bookmark[] ret = new Bookmark[1];
        Gate waitSignal = new Gate();
        loginWindow.setBookmarkListener(new SingleResultListener(ret, waitSignal));

        if (showWindow) {
            SwingUtilities.invokeLater(new TaskRunnable(loginWindow));
        }
        try {
            waitSignal.awaitSignal();
        } catch (InterruptedException ex) {
            Log.exception("Caught InterruptedException while waiting for LoginRequest from LoginWindow. Returning null.", ex);
            return null;
        }

        return ret[0];
    }

    /**
     * Changes only the preferred width; the current preferred height is kept.
     */
    static void setPreferredWidth(JComponent component, int width) {
        component.setPreferredSize(new Dimension(width, component.getPreferredSize().height));
    }
}
