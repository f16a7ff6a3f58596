/*
 * Runs a modal dialog where the user enters or edits a server bookmark's URL, protect flag and
 * optional custom name, then returns the updated bookmark, or null on cancel. Pressing OK starts a
 * background validation through CallableUtilities. validate parses the URL and rejects duplicates.
 * It then probes the server directly and, if that fails, through automatically detected proxies,
 * and finally writes the URL, title and flag into the bookmark. The progress panel is built up
 * front but only inserted into the form once validation starts. While proxies are probed the
 * default ProxySelector is swapped out and restored afterwards.
 */
package com.syrobex.viewer.launcher;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.ViewerIconLoader;

import Viewer.Preferences.SystemPreferenceStore;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.net.proxy.WebProxyManagementUtilities;
import com.syrobex.lib.net.proxy.WebProxyManagementUtilities.ProxyConnectionType;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.ProxySelector;
import java.net.URL;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.apache.commons.lang.StringUtils;

/**
 * Modal dialog for entering a bookmark and verifying an origin server.
 *
 */
public class BookmarkDialog extends EnhancedDialog
{
    private static final String EMPTY_STRING = "";
    /**
     * Shown beside the status text while validation runs.
     */
    private static final ImageIcon infoIcon = ViewerIconLoader.loadIcon("information.png");
    static final ImageIcon errorIcon = ViewerIconLoader.loadIcon("error.png");

    private final BookmarkUrlValidator urlValidator;

    /**
     * Starts as the null instance so cancel() can call cancel() on it even when no validation was
     * ever started.
     */
    private Cancellable validationTask = Cancellable.NULL_INSTANCE;
    /**
     * The bookmark being edited: validate writes into it, and cancel() sets it to null, which
     * showAndGetResult passes back to signal cancellation.
     */
    ServerBookmark bookmark;
    /**
     * Display name at the moment the dialog opened; it is put back into the name field whenever
     * the custom-name option is switched on.
     */
    String originalName = EMPTY_STRING;
    JTextField urlField;
    private JLabel nameLabel;
    JTextField nameField;
    private JCheckBox useCustomCheckBox;
    private JCheckBox protectCheckBox;
    JLabel statusLabel;
    private JPanel formPanel;
    JProgressBar progressBar;
    private JPanel progressPanel;
    JButton okButton;
    private JButton advancedButton;

    public static ServerBookmark showNewBookmarkDialog(Frame parent, BookmarkUrlValidator urlValidator)
    {
        return(showAndGetResult(new BookmarkDialog(parent, LauncherStrings.getLocalizedString("BookmarkDialog.NewBookmark.Title"), urlValidator)));
    }

    /**
     * Both entry points share showAndGetResult; the edit variant changes the bookmark passed in
     * and returns that same object unless the user cancels.
     */
    public static ServerBookmark showEditBookmarkDialog(Frame parent, ServerBookmark bookmark, BookmarkUrlValidator urlValidator)
    {
        return(showAndGetResult(new BookmarkDialog(parent, LauncherStrings.getLocalizedString("BookmarkDialog.EditBookmark.Title"), bookmark, urlValidator)));
    }

    /**
     * Centres the dialog and shows it, then, once setVisible returns, hands back the bookmark
     * field: null after cancel(), otherwise the bookmark as updated by validate.
     */
    private static ServerBookmark showAndGetResult(BookmarkDialog dialog)
    {
        GuiUtilities.centerWindowOnParent(dialog.getParent(), dialog);
        dialog.setVisible(true);
        return dialog.getBookmark();
    }

    private ServerBookmark getBookmark()
    {
        return bookmark;
    }

    private BookmarkDialog(Frame parent, String title, BookmarkUrlValidator urlValidator)
    {
        // A new bookmark has no URL, so the URL field starts empty and validate always treats the
        // entered URL as a different server.
        this(parent, title, new ServerBookmark((URL)null), urlValidator);
    }

    private BookmarkDialog(Frame parent, String title, ServerBookmark bookmark, BookmarkUrlValidator urlValidator)
    {
        super(parent, title, true);
        this.bookmark = bookmark;
        // Captured before initContent, which reads it through setCustomNameEnabled.
        originalName = this.bookmark.getDisplayName();
        this.urlValidator = urlValidator;
        initContent();
    }

    private void initContent()
    {
        Container pane = getContentPane();
        pane.setLayout(new BorderLayout());
        JComponent form = createFormPanel();
        pane.add(form, BorderLayout.CENTER);
        pane.add(createButtonPanel(), BorderLayout.SOUTH);

        // Built here but not added; showValidating inserts it below the form when OK is pressed.
        progressPanel = createStatusPanel();

        // Must come after createFormPanel, because it updates the check box, name label and name
        // field created there; a bookmark that has a title opens in custom-name mode.
        setCustomNameEnabled(bookmark.hasTitle());

        pack();
    }

    private JPanel createStatusPanel()
    {
        JPanel panel = new JPanel(new BorderLayout(0, 5));
        statusLabel = new JLabel();
        panel.add(BorderLayout.CENTER, statusLabel);
        panel.add(BorderLayout.SOUTH, createProgressRow());
        return (panel);
    }

    private JComponent createProgressRow()
    {
        Box row = new Box(BoxLayout.X_AXIS);

        progressBar = new JProgressBar();
        // Indeterminate: the bar shows activity only, with no percentage.
        progressBar.setIndeterminate(true);
        progressBar.setBorderPainted(true);
        progressBar.setStringPainted(false);
        progressBar.setAlignmentY(JPanel.CENTER_ALIGNMENT);
        row.add(progressBar);
        row.add(Box.createHorizontalGlue());
        return (row);
    }

    private JPanel createFormPanel()
    {
        formPanel = new JPanel();
        formPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        formPanel.setLayout(new GridBagLayout());
        GridBagBuilder builder = new GridBagBuilder();

        JLabel label = new JLabel(LauncherStrings.getLocalizedString("BookmarkDialog.ServerUrl.Label"));
        formPanel.add(label, builder.setLocation(0, 0).setInsets(5, 5, 5, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL, 0.0, 0.0).getConstraints());

        // Starts with the bookmark's full URL text, or empty for a new bookmark.
        urlField = new JTextField(getServerUrlText(), 24);
        formPanel.add(urlField, builder.setLocation(1, 0).setFill(GridBagConstraints.HORIZONTAL, 0.0, 0.0).setSize(2, 1).setInsets(5, 5, 5, 0).getConstraints());

        protectCheckBox = new JCheckBox(LauncherStrings.getLocalizedString("BookmarkDialog.ProtectBookmark.CheckBox.Label"));
        formPanel.add(protectCheckBox, builder.setLocation(0, 1).setFill(GridBagConstraints.NONE, 0.0, 0.0).setSize(2, 1).setAnchor(GridBagConstraints.WEST).setInsets(5, 5, 5, 0).getConstraints());
        protectCheckBox.setSelected(isProtected());

        useCustomCheckBox = new JCheckBox(LauncherStrings.getLocalizedString("BookmarkDialog.UseCustom.CheckBox.Label"));
        useCustomCheckBox.addItemListener(new ProtectedCheckListener(this));
        formPanel.add(useCustomCheckBox, builder.setLocation(0, 2).setFill(GridBagConstraints.NONE, 0.0, 0.0).setInsets(5, 5, 2, 0).setSize(2, 1).setAnchor(GridBagConstraints.WEST).getConstraints());

        String nameLabelText = LauncherStrings.getLocalizedString("BookmarkDialog.Name.Label");
        nameLabel = new JLabel(nameLabelText);
        formPanel.add(nameLabel, builder.setLocation(0, 3).setInsets(2, 5, 5, 5).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL, 0.0, 0.0).getConstraints());

        nameField = new JTextField();
        formPanel.add(nameField, builder.setLocation(1, 3).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setInsets(2, 5, 5, 0).setSize(1, 1).getConstraints());

        advancedButton = new JButton("Advanced");
        advancedButton.addActionListener(createAdvancedListener());
        formPanel.add(advancedButton, builder.setLocation(0, 4).setFill(GridBagConstraints.NONE, 0.0, 0.0).setInsets(5, 5, 2, 0).setSize(2, 1).setAnchor(GridBagConstraints.WEST).getConstraints());

        // Glue at a far row with vertical weight 1.0 takes up the spare height, so the rows above
        // keep their preferred size at the top.
        formPanel.add(Box.createVerticalGlue(), builder.setLocation(1, 50).setFill(GridBagConstraints.VERTICAL, 0.0, 1.0).setInsets(0, 0, 0, 0).getConstraints());

        return (formPanel);
    }

    private JPanel createButtonPanel()
    {
        JPanel buttons = new JPanel(new GridLayout(1, 2, 5, 0));
        BookmarkDialogOkListener okListener = new BookmarkDialogOkListener(this);
        okButton = new JButton(LauncherStrings.getLocalizedString("BookmarkDialog.Ok.Button.Label"));
        okButton.addActionListener(okListener);
        buttons.add(okButton);

        BookmarkDialogCancelListener cancelListener = new BookmarkDialogCancelListener(this);
        JButton cancelButton = new JButton(LauncherStrings.getLocalizedString("BookmarkDialog.Cancel.Button.Label"));
        cancelButton.addActionListener(cancelListener);
        buttons.add(cancelButton);

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel.setBorder(new EmptyBorder(10, 10, 10, 10));
        panel.add(buttons);
        return (panel);
    }

    private String getServerUrlText()
    {
        URL url = bookmark.getUrl();
        return ((url == null) ? EMPTY_STRING : url.toExternalForm());
    }

    private boolean isProtected()
    {
        return bookmark.isSelected();
    }

    /**
     * With the option on, the name field is editable and shows originalName; with it off, the
     * field and label are disabled and the field shows the bookmark's host name. validate stores
     * the field text only while the box is checked.
     */
    void setCustomNameEnabled(boolean enabled)
    {
        useCustomCheckBox.setSelected(enabled);
        nameField.setEnabled(enabled);
        nameField.setEditable(enabled);
        nameLabel.setEnabled(enabled);
        if(enabled)
        {
            nameField.setText(originalName);
        }
        else
        {
            nameField.setText(bookmark.getHostName());
        }
    }

    /**
     * Adds the progress panel at row 5, under the Advanced button, sets the status text and info
     * icon, then packs so the dialog grows to fit.
     */
    private void showValidating()
    {
        GridBagBuilder builder = new GridBagBuilder();
        formPanel.add(progressPanel, builder.setLocation(0, 5).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setSize(2, 1).setInsets(10, 10, 5, 0).getConstraints());
        statusLabel.setText(LauncherStrings.getLocalizedString("BookmarkDialog.Validate.Status.Message"));
        statusLabel.setIcon(infoIcon);
        progressBar.setVisible(true);
        pack();
    }

    private void startValidation()
    {
        // Pairs UrlValidationCallable with ValidationResultCallback, passing
        // Invoker.EVENT_THREAD_INVOKER; the returned handle is kept so cancel() can call cancel()
        // on it.
        validationTask = CallableUtilities.execute(new UrlValidationCallable(this), new ValidationResultCallback(this), Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * Reads the stored bookmark list from SystemPreferenceStore on every call.
     */
    @SuppressWarnings("unchecked")
    public boolean isBookmarked(URL serverUrl)
    {
        // Membership uses ServerBookmark.equals against a bookmark built from the URL alone.
        List<ServerBookmark> bookmarks = SystemPreferenceStore.getInstance().getLauncherPreferences().getBookmarks();
        ServerBookmark bookmark = new ServerBookmark(serverUrl);
        return bookmarks.contains(bookmark);
    }

    /**
     * OK does not close the dialog; it disables the button so a second validation cannot be
     * started from it, then shows progress and starts the background check.
     */
    @Override
    public void ok()
    {
        okButton.setEnabled(false);
        showValidating();
        startValidation();
    }

    @Override
    public void cancel()
    {
        // Cancels any running validation before the bookmark is discarded.
        validationTask.cancel();
        // Null tells the caller of showAndGetResult that nothing was saved.
        bookmark = null;
        dispose();
    }

    private ActionListener createAdvancedListener()
    {
        return new BookmarkOkListener(this);
    }

    /**
     * Shows an information dialog naming the text that failed to parse as a URL.
     */
    void showInvalidUrlMessage(String urlString)
    {
        String message = MessageFormat.format("<html> {0} is not a valid URL format </html>", urlString);
        MultiMonitorOptionDialog.showConfirmDialog(this, message, "URL format", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Probes serverUrl with the automatic proxy selector installed and returns an HTML error
     * message, or an empty string on success. The earlier default selector is restored in the
     * finally block on every path, including the early returns and any exception from
     * confirmProxy.
     */
    private String checkProxies(URL serverUrl) throws MalformedURLException
    {
        // Saved first so the finally block can put it back after the automatic selector replaces
        // it.
        ProxySelector patientSearchSelector = ProxySelector.getDefault();
        WebProxyManagementUtilities.setupDefaultAutomaticProxySelector();

        BookmarkUrlValidator.ValidationResult result = urlValidator.validate(serverUrl);
        String message;
        try
        {
            switch(result)
            {
                case HTTP_OK:
                    // validate calls this only after a direct probe has failed; on success the
                    // user sees the proxy notice and the bookmark is marked AUTOMATIC before the
                    // empty result is returned.
                    confirmProxy();
                    return "";
                case PERMISSION_DENIED:
                    message = MessageFormat.format("<html>Cannot connect to PACS: {0}. Unable to connect through any found proxies.</html>", serverUrl.toExternalForm());
                    break;
                case HTTP_NOT_OK:
                case UNKNOWN_HOST:
                    message = MessageFormat.format("<html>Cannot connect to PACS: {0}. Unable to auto-detect or use any proxies for the connection.</html>", serverUrl.toExternalForm());
                    break;
                case NOT_HTTP:
                    message = MessageFormat.format("<html>Not http. Not connecting to {0}.</html>", serverUrl.toExternalForm());
                    break;
                default:
                    // A result without a case returns an empty string, which validate treats as
                    // success.
                    return "";
            }
        }
        finally
        {
            ProxySelector.setDefault(patientSearchSelector);
        }

        return message;
    }

    /**
     * Runs ProxyNoticeRunnable on the event thread and waits for it; if it throws or the wait is
     * interrupted, the error is only logged and the connection type is still set to AUTOMATIC.
     */
    private void confirmProxy() throws MalformedURLException
    {
        try
        {
            EventQueueUtilities.invokeAndWaitFromAnyThread(new ProxyNoticeRunnable(this));
        }
        catch(InvocationTargetException e)
        {
            DebugUtilities.printError("Unexpected exception while displaying proxy confirmation dialog");
        }
        catch(InterruptedException e)
        {
            DebugUtilities.printError("Unexpected exception while displaying proxy confirmation dialog");
        }
        bookmark.setConnectionType(ProxyConnectionType.AUTOMATIC);
    }

    private URL toHttps(URL serverUrl) throws MalformedURLException
    {
        String url = StringUtils.replace(serverUrl.toExternalForm(), "http:", "https:");
        return ServerBookmark.parseUrl(url);
    }

    /**
     * Built by concatenation, so the single quotes appear in the text as typed; inside a
     * MessageFormat pattern they would start a quoted section.
     */
    private String cannotConnectMessage(URL serverUrl)
    {
        return "<html>Cannot connect to PACS: '" + serverUrl.toExternalForm() + "'.</html>";
    }

    /**
     * Checks urlText and, if it passes, writes it together with the title and protect flag into
     * bookmark; returns null on success or an HTML message describing the failure.
     */
    final String validate(String urlText)
    {
        try
        {
            URL serverUrl = ServerBookmark.parseUrl(urlText);
            // Checks run only for a new bookmark or for a URL that points at another server; a URL
            // for the same server is stored without duplicate or connection checks and keeps its
            // existing connection type.
            if((bookmark.getUrl() == null) || !ServerBookmark.sameServer(bookmark.getUrl(), serverUrl))
            {
                // don't create a bookmark if the server name is already used.
                if (isBookmarked(serverUrl))
                {
                    String message =
                            MessageFormat.format("<html>" +
                                                 "A bookmark with URL: {0} already exists. <br>" +
                                                 " Please edit that bookmark instead." +
                                                 "</html>", urlField.getText());
                    return message;
                }

                // Direct probe first; on HTTP_OK the bookmark is marked DIRECT and the URL is kept
                // as entered.
                if(urlValidator.validate(serverUrl) != BookmarkUrlValidator.ValidationResult.HTTP_OK)
                {
                    // With no automatically detected proxy for this URL, there is nothing further
                    // to try.
                    if(!WebProxyManagementUtilities.areAnyAutomaticProxiesAvailable(serverUrl))
                    {
                        return cannotConnectMessage(serverUrl);
                    }

                    // An empty string means a proxy route worked.
                    String message = checkProxies(serverUrl);
                    if(StringUtils.isNotEmpty(message))
                    {
                        return message;
                    }
                    serverUrl = toHttps(serverUrl);
                }
                else
                {
                    bookmark.setConnectionType(ProxyConnectionType.DIRECT);
                }
            }

            // Every path from here succeeds, and the URL, title and protect flag are written
            // together.
            bookmark.setUrl(serverUrl);
            // When the custom-name box is unchecked, an empty title is stored rather than the host
            // name shown in the field.
            if(useCustomCheckBox.isSelected())
            {
                bookmark.setTitle(nameField.getText().trim());
            }
            else
            {
                bookmark.setTitle("");
            }
            bookmark.setSelected(protectCheckBox.isSelected());
            return null;
        }
        catch(MalformedURLException e)
        {
            // Quotes the URL field's current text.
            return MessageFormat.format("<html>Invalid URL: {0}.</html>", urlField.getText());
        }
    }

    /**
     * Starts LauncherDemo on the event thread.
     */
    public static void main(String[] args)
    {
        SwingUtilities.invokeLater(new LauncherDemo());
    }

    /**
     * Probes a URL and classifies the outcome; checkProxies turns each result into either success
     * or a specific message.
     */
    public interface BookmarkUrlValidator
    {
        public ValidationResult validate(URL url);

        public enum ValidationResult
        {
            UNKNOWN_HOST,
            PERMISSION_DENIED,
            NOT_HTTP,
            HTTP_OK,
            HTTP_NOT_OK
        }
    }

}
