/*
 * Preference panel for this workstation's DICOM identity: the AE title and listening port, plus,
 * when the data source manager is active, an editable table of remote entities with a connection
 * test. buildContents creates the widgets and starts a lookup of a local address for the port
 * label. saveSettings commits any table edit, stores the AE title, checks a changed port and then
 * writes the configuration through one of two jobs. Package-private fields such as
 * destinationTable, connectionTest, hostLabel and session are read or replaced by the helper
 * classes in this package.
 */
package Viewer.Preferences;

import DataStructures.CollectionUtilities;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.ConstrainedTextField;
import GuiUtilities.Util.LabeledSeparator;

import com.syrobex.datamodels.dicom.DicomConnectionParameters;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.datasource.AbstractDataSource;
import com.syrobex.viewer.dicomsearch.DicomSearchFactory;
import com.syrobex.viewer.dicomstorage.AeInfo;
import com.syrobex.viewer.dicomstorage.DataDirConfig;
import com.syrobex.viewer.dicomstorage.WorkstationPreferences;

import MelvaVo.CentralErrorReporter;

import Viewer.Session.ViewerSession;
import Viewer.Util.DataSourceManager;
import Viewer.Util.Log;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

public class DicomPreferencePane extends PreferencePanel {

    /**
     * Restriction pattern passed, with aeTitleMaxLength, to the ConstrainedTextField that edits
     * the workstation AE title.
     */
    static final String aeTitlePattern = "[^\\x20-\\x7E||[\\\\]]";
    static final int aeTitleMaxLength = 20;
    static final int portMaxLength = 5;
    static final int listHeight = 175;

    private static final String nonDigitPattern = "\\D";
    /**
     * Ports that isPortFree rejects outright, without probing a socket.
     */
    private static final int[] reservedPorts = {5030, 5036, 5037, 5038};

    private JTextField aeTitleField;
    private JScrollPane tableScrollPane;
    private DicomServerTableModel destinationModel;
    /**
     * Null when DICOM is disabled, which is why stopEditing accepts a null table.
     */
    JTable destinationTable;
    private JLabel statusLabel;
    /**
     * Canceller for the latest connection test; ConnectionTestListener cancels and replaces it
     * each time a test starts.
     */
    Cancellable connectionTest;
    private AeTitleButtonPanel connectionTestPanel;
    final ViewerSession session;
    /**
     * Read once in the constructor, so the layout built and the save path taken agree for this
     * pane's lifetime.
     */
    private final boolean dicomEnabled;
    /**
     * Most recent save job; scheduleSave cancels it before starting another, while startSave just
     * overwrites it.
     */
    private TaskController saveTask;
    /**
     * Starts as the plain port label; LocalAddressCallback later swaps in text that includes a
     * local address.
     */
    JLabel hostLabel;
    private JTextField portField;

    public DicomPreferencePane(ViewerSession session, PreferenceNodeInterface parent) {
        super(PreferencesMessages.getLocalizedString("DicomPreferencePane.DICOM.PreferencePane.Title"), parent);
        this.session = session;
        dicomEnabled = DataSourceManager.getInstance().isActive();
    }

    @Override
    protected void buildContents() {
        setLayout(new GridBagLayout());
        GridBagBuilder builder = new GridBagBuilder().setInsets(1, 1, 1, 1).setAnchor(GridBagConstraints.WEST);
        layoutAeTitle(builder);
        // Without the data source manager only the AE title row is shown, and glue absorbs the
        // remaining space.
        if (dicomEnabled) {
            layoutDestinations(builder);
        } else {
            addComponent(Box.createGlue(), builder.setLocation(1, 1).setFill(GridBagConstraints.BOTH, 1.0D, 1.0D));
        }
        // Runs after layoutAeTitle, so hostLabel exists by the time the callback writes to it.
        loadLocalAddress();
    }

    private void loadLocalAddress() {
        // The address lookup is handed to CallableUtilities, and its result is routed to
        // LocalAddressCallback through the event-thread invoker.
        CallableUtilities.execute(new SiteLocalAddressTask(this), new LocalAddressCallback(this), Invoker.EVENT_THREAD_INVOKER);
    }

    private void layoutAeTitle(GridBagBuilder builder) {

        addComponent(new JLabel(PreferencesMessages.getLocalizedString("DicomPreferencePane.ThisWorkstationsAeTitle.Label")), builder.setLocation(0, 0));

        aeTitleField = new ConstrainedTextField(aeTitleMaxLength, aeTitlePattern, 16);
        String title = WorkstationPreferences.getInstance().getAeTitle();
        if (title != null) {
            aeTitleField.setText(title);
        }
        // Pinning the minimum to the preferred size stops GridBagLayout from collapsing the field
        // when space is short.
        aeTitleField.setMinimumSize(aeTitleField.getPreferredSize());

        // put aeTitleField into its own panel so that it doesn't expand and swallow up
        // all the horizontal space within this pane cell. Structure is a single cell GridBag,
        // Panel(aeTitle, hostLabel, port) and glue(HORIZONTAL). The glue takes up available
        // space.
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        // aetitle field
        panel.add(aeTitleField, builder.setLocation(0, 0).setAnchor(GridBagConstraints.WEST).getConstraints());

        // port
        hostLabel = new JLabel(PreferencesMessages.getLocalizedString("DicomPreferencePane.Port.Label"));
        portField = new ConstrainedTextField(6, nonDigitPattern, 6);
        portField.setText(String.valueOf(WorkstationPreferences.getInstance().getDicomScpPort()));
        // The port is editable only when DataDirConfig.isConfigFileReadable returns true;
        // otherwise the field is display-only.
        portField.setEditable(isPortEditable());
        portField.setMinimumSize(portField.getPreferredSize());

        panel.add(hostLabel, builder.setLocation(1, 0).setAnchor(GridBagConstraints.WEST).getConstraints());
        panel.add(portField, builder.setLocation(2, 0).setAnchor(GridBagConstraints.WEST).getConstraints());

        // glue
        panel.add(Box.createHorizontalGlue(), builder.setFill(GridBagConstraints.HORIZONTAL, 1.0D, 0.0D).setAnchor(GridBagConstraints.WEST).setLocation(3, 0).getConstraints());

        // add panel to the content area
        addComponent(panel, builder.setLocation(1, 0).setSize(2, 1).setFill(GridBagConstraints.HORIZONTAL, 0.5D, 0.0D));
    }

    private void layoutDestinations(GridBagBuilder builder) {

        addComponent(new LabeledSeparator(PreferencesMessages.getLocalizedString("DicomPreferencePane.DicomEntities.Separator.label")), builder.setLocation(0, 1).setSize(3, 1).setInsets(7, 1, 3, 1).setFill(GridBagConstraints.HORIZONTAL, 1.0D, 0.0D));

        List list = WorkstationPreferences.getInstance().getAeInfos();

        destinationModel = new DicomServerTableModel(list);
        destinationTable = new DestinationTable(this, destinationModel);
        destinationTable.setPreferredScrollableViewportSize(new Dimension(450, 250));
        configureTableEditors(destinationTable);
        tableScrollPane = new JScrollPane(destinationTable);
        tableScrollPane.setMinimumSize(tableScrollPane.getPreferredSize());
        GridBagBuilder g = builder.setInsets(0, 0, 0, 0);
        addComponent(tableScrollPane, g.setLocation(0, 2).setSize(2, 1).setFill(GridBagConstraints.BOTH, 1.0D, 1.0D));
        // Replaces the table's "cancel" action, normally bound to Escape, so that it cancels an
        // edit first and the dialog second.
        destinationTable.getActionMap().put("cancel", new CancelEditAction(this));

        ConnectionTestListener connectionTestListener = new ConnectionTestListener(this);
        connectionTestPanel = new AeTitleButtonPanel(destinationTable, destinationModel, connectionTestListener);

        addComponent(connectionTestPanel, g.setLocation(2, 2).setSize(1, 1).setFill(GridBagConstraints.NONE, 0.0D, 0.0D).setAnchor(GridBagConstraints.NORTH));

        statusLabel = new JLabel();
        // A fixed preferred size keeps the row height steady while the status text is empty or
        // changing.
        statusLabel.setPreferredSize(new Dimension(700, 15));
        addComponent(statusLabel, g.setLocation(0, 3).setSize(3, 1));

        addComponent(Box.createGlue(), g.setLocation(1, 4).setFill(GridBagConstraints.BOTH, 1.0D, 1.0D));
    }

    private static void configureTableEditors(JTable table) {
        // Typing in a cell moves focus into the editor, so the keystrokes go to its text field.
        table.setSurrendersFocusOnKeystroke(true);
        TableCellEditor preConfigEditor = new SelectAllDefaultCellEditor(new JTextField());
        ((DefaultCellEditor)preConfigEditor).setClickCountToStart(1);
        // Columns typed as Object use a one-click editor that selects all existing text.
        table.setDefaultEditor(Object.class, preConfigEditor);

        ((DefaultCellEditor)table.getDefaultEditor(Integer.class)).setClickCountToStart(1);
        // JTable's stock Integer editor is a DefaultCellEditor, which the cast above relies on. It
        // is switched to start on one click and then wrapped to add select-all.
        TableCellEditor editor =  new SelectAllWrappingCellEditor(table.getDefaultEditor(Integer.class));
        table.setDefaultEditor(Integer.class, editor);
    }

    final DicomConnectionParameters getSelectedParameters() {
        // getSelectedRow gives the first selected row, or -1 when nothing is selected.
        int selectedRow = destinationTable.getSelectedRow();
        if (selectedRow == -1) {
            showStatus(PreferencesMessages.getLocalizedString("DicomPreferencePane.NoRowSelected.Status.Message"));
            return null;
        }
        // Collapses a multi-row selection to that one row, so the row tested is the row
        // highlighted; for example, a selection of rows 2 to 4 becomes just row 2.
        destinationTable.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
        AeInfo selectedServer = destinationModel.getServer(selectedRow);
        // The remote host, port and AE title come from the row; the calling AE title is the
        // unsaved text in this pane's field.
        return new DicomConnectionParameters(selectedServer.getHostname(), selectedServer.getPort(), selectedServer.getAeTitle(), aeTitleField.getText());
    }

    /**
     * Commits an in-progress cell edit. It returns true when there is no table or no active
     * editor, and otherwise the editor's result, which is false when the editor refuses to stop.
     */
    public static boolean stopEditing(final JTable table) {
        if (table == null) {
            return true;
        }
        TableCellEditor editor = table.getCellEditor();
        if (editor == null) {
            return true;
        }
        return editor.stopCellEditing();
    }

    void showStatus(String s) {
        statusLabel.setText(s);
    }

    private void addComponent(Component c, GridBagBuilder g) {
        add(c, g.getConstraints());
    }

    @Override
    protected void saveSettings() {
        // The edit is committed first so that a value still being typed is part of what gets
        // saved.
        stopEditing(destinationTable);
        final WorkstationPreferences config = WorkstationPreferences.getInstance();
        config.setAeTitle(aeTitleField.getText().trim());
        // True only when the port field differs from the stored port and the new port passed
        // isPortFree; in that case the config already holds the new port.
        boolean portFree = validatePort(config);
        // With DICOM enabled the save goes through scheduleSave whatever the port check returned.
        if (dicomEnabled) {
            saveWithDestinations(config);
        } else {
            // A newly accepted port uses the job that also reloads the DICOM service client; an
            // unchanged or rejected port is saved without a reload.
            if (portFree) {
                scheduleSave(config);
            } else {
                startSave(config);
            }
        }
    }

    private void startSave(final WorkstationPreferences config) {
        saveTask = CallableUtilities.execute(new SaveConfigCallable(this, config), CallListener.NULL_LISTENER, Invoker.EVENT_THREAD_INVOKER);
    }

    private void saveWithDestinations(WorkstationPreferences config) {
        // Table rows are written both to the workstation preferences and, after merging, to the
        // DICOM data sources before the save job is scheduled.
        List list = destinationModel.getServers();
        config.setAeInfos(list);
        saveDestinations(list);
        scheduleSave(config);
    }

    /**
     * Returns the number in the port field, or the given fallback when the text does not parse;
     * for example, an empty field yields the previously stored port.
     */
    private int parsePort(int portInt) {
        String portString = portField.getText();
        try {
            portInt = Integer.parseInt(portString);
        } catch (NumberFormatException nfe) {
            Log.exception("This should never happen. Error parsing " + portString, nfe);
        }
        return portInt;
    }

    private boolean validatePort(final WorkstationPreferences config) {
        // Example: stored port 4000 and field 4100. If 4100 passes isPortFree it is stored and
        // true is returned; otherwise an error is reported and the stored port stays 4000.
        int previousPort = config.getDicomScpPort();
        int port = parsePort(previousPort);
        // An unchanged port is neither probed nor reported, and the method returns false.
        if (previousPort != port) {
            if (isPortFree(port)) {
                config.setDicomScpPort(port);
                return true;
            }
            CentralErrorReporter.getInstance().logMessage(session, MessageFormat.format(PreferencesMessages.getLocalizedString("DicomPreferencePane.PortNotAvailable.Error.Message"), port));
        }
        return false;
    }

    /**
     * Treats a port as free when nothing accepts a local TCP connection on it within 200 ms;
     * reserved ports and out-of-range values count as taken.
     */
    private static boolean isPortFree(int port) {
        Log.trace(MessageFormat.format("About to validate the new DicomScp port {0}...", port));
        for (int i = 0; i < reservedPorts.length; ++i) {
            if (port == reservedPorts[i]) {
                return false;
            }
        }
        Socket socket = new Socket();
        try {
            // a successful local connection means the port is already in use
            socket.connect(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 200);
            return false;
        } catch (IllegalArgumentException e) {
            // port outside the valid range
            return false;
        } catch (Exception e) {
            // A refused or timed-out connection, or any other failure, is taken to mean the port
            // is free.
            return true;
        } finally {
            try {
                // The socket is closed on every path, including the early returns.
                socket.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * Shared by both save jobs. An IOException is logged and reported silently to the session
     * rather than rethrown, so the job still returns normally.
     */
    static void saveConfiguration(ViewerSession session, final WorkstationPreferences config) {
        try {
            config.save();
        } catch (IOException e) {
            Log.exception("Couldn't save workstation configuration.", e);
            CentralErrorReporter.getInstance().logSilentMessage(session, PreferencesMessages.getLocalizedString("DicomPreferencePane.CouldNotSaveAtTitle.Error.Message"));
        }
    }

    private void saveDestinations(List list) {
        List merged = mergeDestinations(list);
        DataSourceManager.getInstance().getDataSourceManager().setDataSources(DicomSearchFactory.dicomSourceType, merged);
    }

    /**
     * Walks the table's servers against the existing DICOM data sources. A query-accepting server
     * with no source gets a new one, a source whose server no longer accepts queries is removed,
     * and a matching source has its description and name refreshed from the server.
     */
    private List mergeDestinations(List servers) {
        List sources = DataSourceManager.getInstance().getDataSourceManager().getDataSources(DicomSearchFactory.dicomSourceType);
        for (Iterator itr = servers.iterator(); itr.hasNext(); ) {
            AeInfo aeInfo = (AeInfo)itr.next();
            AbstractDataSource source = DicomSearchFactory.findDataSource(aeInfo, sources);
            if (source == null) {
                if (aeInfo.isAcceptsQueries()) {
                    sources.add(DicomSearchFactory.createDataSource(aeInfo));
                }
            } else if (!aeInfo.isAcceptsQueries()) {
                sources.remove(source);
            } else {
                if (!source.getDescription().equals(aeInfo.toString())) {
                    source.setDescription(aeInfo.toString());
                }
                if (!source.getKey().equals(aeInfo.getDisplayName())) {
                    source.setName(aeInfo.getDisplayName());
                }
            }
        }
        // The list built above is not returned directly; the result is what collectIgnoreNull
        // produces from the servers through a DicomSearchFilter holding those updated sources.
        sources = CollectionUtilities.collectIgnoreNull(servers, new DicomSearchFilter(this, sources));
        return sources;
    }

    private void scheduleSave(final WorkstationPreferences config) {
        final SaveConfigTask saveConfigTask = new SaveConfigTask(this, config);
        // Cancelling the previous job only has an effect if it has not started, since
        // SaveConfigTask checks its flag once at the start of call.
        if (saveTask != null) {
            saveTask.cancel();
        }
        saveTask = CallableUtilities.execute(saveConfigTask, new CallAdapter(), Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * Returns the first site-local address among the non-loopback ones, or else the last one seen,
     * or null when there are none. For a public address followed by a site-local one, the
     * site-local one wins.
     */
    static InetAddress getLocalSiteAddress() throws SocketException {
        List addresses = getLocalAddresses();
        InetAddress localhost = null;
        for (Iterator incoming = addresses.iterator(); incoming.hasNext(); ) {
            InetAddress hostname = (InetAddress)incoming.next();
            localhost = hostname;
            if (hostname.isSiteLocalAddress()) {
                break;
            }
        }
        return localhost;
    }

    private static List getLocalAddresses() throws SocketException {
        List list = new ArrayList();
        // Addresses are collected across all interfaces in enumeration order, and that order
        // decides the fallback in getLocalSiteAddress.
        Enumeration ifaces = NetworkInterface.getNetworkInterfaces();
        while (ifaces.hasMoreElements()) {
            NetworkInterface iface = (NetworkInterface)ifaces.nextElement();
            addNonLoopbackAddresses(list, iface);
        }
        return list;
    }

    private static void addNonLoopbackAddresses(List list, NetworkInterface iface) {
        Enumeration addresses = iface.getInetAddresses();
        while (addresses.hasMoreElements()) {
            InetAddress address = (InetAddress)addresses.nextElement();
            // Skipping loopback addresses means getLocalSiteAddress never returns one.
            if (address.isLoopbackAddress()) {
                continue;
            }
            list.add(address);
        }
    }

    private boolean isPortEditable() {
        return DataDirConfig.isConfigFileReadable();
    }
}
