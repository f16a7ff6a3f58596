/*
 * Modal dialog for editing the proxy settings held in a ServerBookmark. During construction it
 * runs proxy discovery through a progress dialog, then builds an automatic section listing the
 * discovered proxy addresses and a manual section with host and port fields, and preselects a mode
 * from the bookmark. The small listener classes send checkbox and button events back into
 * setManualEnabled, setAutoSelected, ok and cancel. ok writes the connection type, and for manual
 * mode the host and port, into the same bookmark object that getSettings returns, then disposes
 * the dialog.
 */
package com.syrobex.viewer.launcher;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.guiutilities.progress.ProgressDialog;
import com.syrobex.lib.guiutilities.progress.ProgressDialogInterface;
import com.syrobex.lib.net.proxy.WebProxyManagementUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.apache.commons.lang.StringUtils;

public class ProxySettingsDialog extends EnhancedDialog
{
    private static final String OK_LABEL = "Ok";
    private static final String CANCEL_LABEL = "Cancel";
    private static final String PORT_LABEL = "Port: ";
    private static final String ADDRESS_LABEL = "Address: ";
    private static final String DISCOVERED_LABEL = "Discovered proxies: ";
    private static final String NO_PROXIES_MESSAGE = "Unable to automatically find any proxies";
    private static final String AUTO_CONFIG_LABEL = "Use automatic proxy configuration";
    private static final String MANUAL_CONFIG_LABEL = "Use manual proxy configuration";
    private static final String SEARCHING_MESSAGE = "Searching for proxies";
    private static final String PLEASE_WAIT_MESSAGE = "Please wait...";
    private static final String MANUAL_TITLE = "Manual Proxy Configuration";
    private static final String AUTO_TITLE = "Automatic Proxy Configuration";
    private static final String ADVANCED_TITLE = "Advanced Configuration";

    private JButton cancelButton;
    private JButton okButton;
    private JLabel noProxiesLabel;
    private JLabel discoveredLabel;
    private JLabel addressLabel;
    private JLabel portLabel;
    private JTextField addressField;
    private JTextField portField;
    /**
     * Package-private so the proxy listener classes can read the checkbox states directly.
     */
    JCheckBox autoCheckBox;
    JCheckBox manualCheckBox;
    private ServerBookmark settings;

    public ProxySettingsDialog(Frame frame, ServerBookmark proxySettings)
    {
        super(frame, ADVANCED_TITLE, true);
        this.settings = proxySettings;
        buildLayout();
    }
    /**
     * Order matters: addAutoSection creates autoCheckBox and addManualSection creates the manual
     * checkbox and fields, and initSelection needs all of them.
     */
    private void buildLayout()
    {
        CancelActionListener cancelListener = new CancelActionListener(this);
        OkActionListener okListener = new OkActionListener(this);
        JPanel contentPane = new JPanel(new BorderLayout());
        setMinimumSize(new Dimension(465, 275));
        setContentPane(contentPane);
        JPanel buttonsPanel = new JPanel(new GridBagLayout());
        JPanel centerPanel = new JPanel(new GridBagLayout());
        JPanel automaticProxyPanel = new JPanel(new GridBagLayout());
        JPanel manualProxyPanel = new JPanel(new GridBagLayout());
        automaticProxyPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(AUTO_TITLE), BorderFactory.createEmptyBorder(4, 4, 4, 4)));
        manualProxyPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(MANUAL_TITLE), BorderFactory.createEmptyBorder(4, 4, 4, 4)));
        cancelButton = new JButton(CANCEL_LABEL);
        cancelButton.addActionListener(cancelListener);
        okButton = new JButton(OK_LABEL);
        okButton.addActionListener(okListener);
        addButtons(buttonsPanel);
        contentPane.add(buttonsPanel, "South");
        GridBagBuilder builder = new GridBagBuilder();
        centerPanel.add(automaticProxyPanel, builder.setLocation(0, 0).setAnchor(18).setFill(2, 1.0D, 0.0D).setInsets(6, 6, 3, 6).getConstraints());
        centerPanel.add(manualProxyPanel, builder.setLocation(0, -1).setAnchor(18).setFill(2, 1.0D, 0.0D).setInsets(3, 6, 6, 6).getConstraints());
        // The glue is the only component here with vertical weight, so extra height goes below
        // both sections.
        centerPanel.add(Box.createVerticalGlue(), (new GridBagBuilder()).setFill(3, 0.0D, 1.0D).setLocation(0, -1).getConstraints());
        contentPane.add(centerPanel, "Center");
        addAutoSection(automaticProxyPanel, discoverProxies());
        addManualSection(manualProxyPanel);
        initSelection();
        GuiUtilities.centerWindowOnParent(getParent(), this);
    }
    private ProgressDialogInterface createProgressDialog()
    {
        return new ProgressDialog(getOwner(), PLEASE_WAIT_MESSAGE, SEARCHING_MESSAGE, DesktopUtilitiesGuiCache.loadImage("search.png"), null, 250L, true);
    }
    /**
     * A null result from the progress dialog becomes an empty list, so addAutoSection always
     * receives a list.
     */
    private List discoverProxies()
    {
        ProgressDialogInterface pdi = createProgressDialog();
        pdi.setIndeterminateProgress(true);
        pdi.setCallable(new ProxyDiscoveryCallable(this));
        pdi.show();
        if(pdi.getResult() != null) {
            return (List)pdi.getResult();
        } else {
            return new ArrayList();
        }
    }

    /**
     * Installs the automatic default ProxySelector just long enough to ask which proxies apply to
     * the bookmark's URL, then puts the previous selector back; a bookmark without a URL yields an
     * empty list.
     */
    final List findProxies()
        throws Exception
    {
        ProxySelector defaultSelector = ProxySelector.getDefault();
        WebProxyManagementUtilities.setupDefaultAutomaticProxySelector();
        List proxies = new ArrayList();
        if(settings.getUrl() != null) {
            proxies.addAll(WebProxyManagementUtilities.getListOfProxiesFromDefaultSelector(settings.getUrl()));
        }
        ProxySelector.setDefault(defaultSelector);
        return proxies;
    }
    /**
     * Automatic wins when the bookmark reports both modes; manual mode checks the box, enables the
     * fields and copies host and port, so port 8080 shows as "8080". With neither, both checkboxes
     * stay unchecked.
     */
    private void initSelection()
    {
        if(settings.isAutomaticProxy()) {
            setAutoSelected(true);
        } else
        if(settings.isManualProxy())
        {
            setManualEnabled(true);
            addressField.setText(settings.getProxyHost());
            portField.setText(Integer.toString(settings.getProxyPort()));
        }
    }
    /**
     * Labels and fields start disabled until the manual checkbox or initSelection enables them.
     */
    private void addManualSection(JPanel manualProxyPanel)
    {
        manualCheckBox = new JCheckBox(MANUAL_CONFIG_LABEL);
        manualCheckBox.addActionListener(createManualListener());
        addressLabel = new JLabel(ADDRESS_LABEL);
        addressLabel.setEnabled(false);
        portLabel = new JLabel(PORT_LABEL);
        portLabel.setEnabled(false);
        addressField = new JTextField();
        addressField.setEnabled(false);
        portField = new JTextField();
        portField.setEnabled(false);
        GridBagBuilder builder = new GridBagBuilder();
        manualProxyPanel.add(manualCheckBox, builder.setLocation(0, 0).setInsets(5, 5, 5, 0).getConstraints());
        manualProxyPanel.add(addressLabel, builder.setLocation(0, 1).setInsets(5, 5, 5, 0).setAnchor(17).getConstraints());
        manualProxyPanel.add(addressField, builder.setFill(2, 1.0D, 0.0D).setLocation(-1, 1).setInsets(5, 0, 5, 5).getConstraints());
        manualProxyPanel.add(portLabel, builder.setLocation(0, 2).setInsets(5, 5, 5, 0).setAnchor(17).getConstraints());
        manualProxyPanel.add(portField, builder.setFill(2, 1.0D, 0.0D).setLocation(-1, 2).setInsets(5, 0, 5, 5).getConstraints());
    }
    private void addButtons(JPanel buttonsPanel)
    {
        GridBagBuilder builder = new GridBagBuilder();
        buttonsPanel.add(cancelButton, builder.setLocation(0, 1).setAnchor(13).setInsets(3, 3, 3, 3).getConstraints());
        buttonsPanel.add(okButton, builder.setLocation(-1, 1).setAnchor(17).setInsets(3, 3, 3, 3).getConstraints());
    }
    /**
     * When no proxy has an address, only the message label is added and autoCheckBox is built but
     * never placed in the panel. Otherwise each addressed proxy becomes a label in column 1 at row
     * 1 plus offset; offset counts only the shown entries, so with three proxies where the second
     * has no address, rows 1 and 2 are filled.
     */
    private void addAutoSection(JPanel proxiesPanel, List discoveredProxies)
    {
        GridBagBuilder builder = new GridBagBuilder();
        autoCheckBox = new JCheckBox(AUTO_CONFIG_LABEL);
        autoCheckBox.addActionListener(createAutoListener());
        if(discoveredProxies.isEmpty() || !hasProxyAddress(discoveredProxies))
        {
            noProxiesLabel = new JLabel(NO_PROXIES_MESSAGE);
            noProxiesLabel.setHorizontalAlignment(SwingConstants.CENTER);
            proxiesPanel.add(noProxiesLabel, builder.setAnchor(13).setLocation(0, 0).setFill(1, 1.0D, 1.0D).setInsets(10, 10, 10, 10).getConstraints());
        } else
        {
            discoveredLabel = new JLabel(DISCOVERED_LABEL);
            proxiesPanel.add(autoCheckBox, builder.setLocation(0, 0).setInsets(5, 5, 10, 0).getConstraints());
            proxiesPanel.add(discoveredLabel, builder.setLocation(0, 1).setAnchor(17).setInsets(0, 5, 0, 0).getConstraints());
            int offset = 0;
            for(Object next : discoveredProxies)
            {
                // A DIRECT Proxy reports a null address, so such entries are skipped.
                SocketAddress address = ((Proxy)next).address();
                if(address != null)
                {
                    InetSocketAddress proxyAddress = copyAddress((InetSocketAddress)address);
                    String url = "https://" + proxyAddress.getHostName() + ":" + proxyAddress.getPort();
                    proxiesPanel.add(new JLabel(url), builder.setFill(2, 1.0D, 0.0D).setLocation(1, 1 + offset).setInsets(0, 0, 1, 5).getConstraints());
                    offset++;
                }
            }
        }
    }
    private boolean hasProxyAddress(List discoveredProxies)
    {
        for (final Object discoveredProxy : discoveredProxies) {
            Proxy proxy = (Proxy) discoveredProxy;
            if (proxy.address() != null) {
                return true;
            }
        }
        return false;
    }
    private InetSocketAddress copyAddress(InetSocketAddress address)
    {
        return new InetSocketAddress(address.getHostName(), address.getPort());
    }
    private ActionListener createAutoListener()
    {
        return new AutomaticProxyListener(this);
    }
    private ActionListener createManualListener()
    {
        return new ManualProxyListener(this);
    }
    /**
     * Also sets the checkbox itself, keeping the box and the field states in step for every
     * caller.
     */
    void setManualEnabled(boolean enabled)
    {
        manualCheckBox.setSelected(enabled);
        addressLabel.setEnabled(enabled);
        portLabel.setEnabled(enabled);
        addressField.setEnabled(enabled);
        portField.setEnabled(enabled);
    }
    void setAutoSelected(boolean selected)
    {
        autoCheckBox.setSelected(selected);
    }
    /**
     * Automatic takes precedence over manual. In manual mode the host and port are stored only
     * when both fields are non-blank, and the type still becomes MANUAL otherwise; with neither
     * box checked the type is DIRECT.
     */
    @Override
    public void ok()
    {
        if(autoCheckBox.isSelected())
        {
            settings.setConnectionType(WebProxyManagementUtilities.ProxyConnectionType.AUTOMATIC);
        } else
        if(manualCheckBox.isSelected())
        {
            if(StringUtils.isNotBlank(addressField.getText()) && StringUtils.isNotBlank(portField.getText())) {
                settings.setProxy(addressField.getText(), Integer.parseInt(portField.getText()));
            }
            settings.setConnectionType(WebProxyManagementUtilities.ProxyConnectionType.MANUAL);
        } else
        {
            settings.setConnectionType(WebProxyManagementUtilities.ProxyConnectionType.DIRECT);
        }
        dispose();
    }
    /**
     * Disposes without writing to the bookmark, so getSettings still holds what it held before the
     * dialog opened.
     */
    @Override
    public void cancel()
    {
        dispose();
    }
    /**
     * Returns the same bookmark object passed to the constructor, including any changes ok made.
     */
    public ServerBookmark getSettings()
    {
        return settings;
    }
}
