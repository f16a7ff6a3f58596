/*
 * Window that follows an archive retrieval of studies or series and lets the user view them. It
 * starts iconified, with a results table led by a Status column, a progress bar sized to the
 * active item count, and View and Cancel buttons. refreshStatus queues refreshProgress on the
 * event thread; that method repaints the status column and advances the bar, and once nothing is
 * active it selects all rows, enables View, unregisters from the tracker and starts a title-blink
 * timer. View actions map the selected series to data models and pass them to the load callback;
 * Cancel unregisters the active items and disposes the window.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.table.lib.TableColumnProperties;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.patientsearch.client.search.SeriesSelection;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

public class RetrieveStatusFrame extends JFrame implements StatusWindow, ActionListener
{
    private static final String IMAGES_AVAILABLE_MESSAGE = "Images are available for viewing";
    public static final String CANCEL_COMMAND = "CANCEL";
    
    private SearchFormConfig searchConfig;
    private JButton viewButton;
    private JButton cancelButton;
    private JLabel statusLabel;
    private RetrieveResultsTable resultsTable;
    private JProgressBar progressBar;
    /**
     * Package-visible so the table model and scroll pane helpers can read its level and selection
     * label.
     */
    SeriesSelection searchResults;
    /**
     * Tracker told about removed items and about this window leaving, in removeAndClose and
     * refreshProgress.
     */
    private OfflineStudyRetriever windowTracker;
    private LoadCallback loadCallback;
    /**
     * Set when retrieval completes; from then on, selection changes no longer toggle View, and a
     * load disposes the window.
     */
    boolean closeAfterLoad;
    /**
     * Data models keyed by getSerInsUID(), read by ItemToDataModelFunction when loading.
     */
    final Map dataModels;

    public RetrieveStatusFrame(String title, SearchFormConfig config, SeriesSelection results,
            Map dataModels, OfflineStudyRetriever clientCleanupCallback, LoadCallback loadCallback)
    {
        super(title);
        searchConfig = config;
        searchResults = results;
        this.dataModels = dataModels;
        windowTracker = clientCleanupCallback;
        this.loadCallback = loadCallback;
        // Closing does nothing by default; WindowCloseHandler decides what happens.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowCloseHandler(this, this));

        JPanel content = new JPanel(new BorderLayout());
        // The button bar is built first, so viewButton already exists when the table's selection
        // listener is attached.
        buildButtonBar(content);
        buildCenterPanel(content);
        setContentPane(content);
        pack();
        // Starts iconified; at completion refreshProgress shows it, still iconified, if it was
        // hidden.
        setExtendedState(Frame.ICONIFIED);
    }

    /**
     * Series level uses the series display fields, study level the study fields; both get a
     * leading Status column.
     */
    private Map buildColumns(boolean seriesLevel)
    {
        if (seriesLevel)
        {
            return withStatusColumn(searchConfig.getFileSettings().getSeriesDisplayFields());
        }
        else
        {
            return withStatusColumnCopy(searchConfig.getFileSettings().getStudyDisplayFields());
        }
    }

    private void buildCenterPanel(JPanel content)
    {
        JPanel centerPanel = new JPanel(new BorderLayout());

        statusLabel = new JLabel("Please wait while retrieving images from archive");
        Map columns = buildColumns(searchResults.isSeriesLevel());

        // The model keeps the list returned by getItems() as its rows.
        RetrieveTableModel model = new RetrieveTableModel(this, searchResults.getItems(), columns);
        resultsTable = new RetrieveResultsTable(this, model, buildContextMenu(),
                searchResults.isSeriesLevel());
        resultsTable.addMouseListener(new DoubleClickHandler(this, resultsTable));
        resultsTable.getSelectionModel().addListSelectionListener(new DialogSelectionListener(this));
        JScrollPane resultsPane = new DialogResultsScrollPane(this, resultsTable);
        resultsPane.setPreferredSize(new Dimension(600, 200));

        progressBar = new JProgressBar();
        progressBar.setSize(400, 25);
        progressBar.setEnabled(true);
        progressBar.setStringPainted(true);
        progressBar.setBorderPainted(true);
        // Progress is shown later as this maximum minus the current active count; for example 8
        // active at start and 3 still active gives 5.
        progressBar.setMaximum(searchResults.countActive());

        centerPanel.add(BorderLayout.NORTH, statusLabel);
        centerPanel.add(BorderLayout.CENTER, resultsPane);
        centerPanel.add(BorderLayout.SOUTH, progressBar);
        content.add(BorderLayout.CENTER, centerPanel);
    }

    private JPopupMenu buildContextMenu()
    {
        // Menu texts and action commands depend on the level; actionPerformed treats the study and
        // series forms of each command alike.
        String className = searchResults.isSeriesLevel() ? "Series menu" : "Study menu";
        JPopupMenu contextMenu = new DialogPopupMenu(this, className);
        String text = searchResults.isSeriesLevel() ? "View selected series"
                : "View selected studies";
        String command = searchResults.isSeriesLevel() ? "VIEW_SERIES" : "VIEW_STUDIES";
        JMenuItem viewItem = new JMenuItem(text, IconLoader.loadScaledIcon("view.png", 16, 16));
        viewItem.setActionCommand(command);
        viewItem.addActionListener(this);
        text = searchResults.isSeriesLevel() ? "View selected series in new window"
                : "View selected studies in new window";
        command = searchResults.isSeriesLevel() ? "VIEW_SERIES_IN_NEW_WINDOW"
                : "VIEW_STUDIES_IN_NEW_WINDOW";
        JMenuItem viewInNewItem = new JMenuItem(text, MenuLabels.NULL_ICON);
        viewInNewItem.setActionCommand(command);
        viewInNewItem.addActionListener(this);
        text = searchResults.isSeriesLevel() ? "Add selected series" : "Add selected studies";
        command = searchResults.isSeriesLevel() ? "ADD_SERIES" : "ADD_STUDIES";

        JMenuItem addMenuItem = new JMenuItem(text, MenuLabels.NULL_ICON);
        addMenuItem.setActionCommand(command);
        addMenuItem.addActionListener(this);

        contextMenu.add(viewItem);
        contextMenu.add(viewInNewItem);
        contextMenu.add(addMenuItem);

        return contextMenu;
    }

    /**
     * View is enabled only for a non-empty, fully online selection; after completion,
     * closeAfterLoad leaves it as refreshProgress set it.
     */
    final void updateViewButton()
    {
        if (!closeAfterLoad)
        {
            viewButton.setEnabled(resultsTable.getSelectedRowCount() > 0
                    && resultsTable.allSelectedOnline());
        }
    }

    private void buildButtonBar(JPanel content)
    {
        Box buttonBar = new Box(BoxLayout.X_AXIS);
        buttonBar.setBorder(new EmptyBorder(8, 8, 8, 8));
        buttonBar.add(Box.createGlue());

        viewButton = new JButton("View");
        viewButton.addActionListener(this);
        viewButton.setActionCommand(searchResults.isSeriesLevel() ? "VIEW_SERIES" : "VIEW_STUDIES");
        // Disabled until a fully online selection exists or retrieval completes.
        viewButton.setEnabled(false);
        // As the root pane's default button, View is triggered by Enter.
        getRootPane().setDefaultButton(viewButton);

        cancelButton = new JButton("Cancel");
        cancelButton.setActionCommand(CANCEL_COMMAND);
        cancelButton.addActionListener(this);

        buttonBar.add(viewButton);
        buttonBar.add(Box.createGlue());
        buttonBar.add(cancelButton);
        buttonBar.add(Box.createGlue());
        content.add(BorderLayout.SOUTH, buttonBar);
    }

    /**
     * Maps the selected series to data models and hands them to the load callback with the
     * requested mode; an empty result shows a message and loads nothing.
     */
    void loadSelection(LoadRequestType loadRequestType)
    {
        // Only the series that getLoadedSeries returns are considered; at study level the selected
        // studies are expanded to their series first.
        List selectedResults = getSelectedResults().getLoadedSeries();
        if (selectedResults.isEmpty())
        {
            MultiMonitorOptionDialog
                    .showMessageDialog(this, "No series are on-line yet. Nothing can be viewed.",
                            "Nothing to View", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        loadCallback.loadItems(CollectionUtilities.collect(selectedResults,
                new ItemToDataModelFunction(this)), loadRequestType);
        // After completion, a load also closes the window.
        if (closeAfterLoad)
        {
            dispose();
        }
    }

    /**
     * Unregisters each still-active item, then this window, from the tracker before disposing.
     */
    private void removeAndClose()
    {
        for (Iterator i = searchResults.getActiveKeys().iterator(); i.hasNext();)
        {
            StudyRecord record = (StudyRecord) i.next();
            windowTracker.removeItem(record);
        }
        windowTracker.removeRetriever(this);
        dispose();
    }

    /**
     * Dispatches on the action command; unrecognised commands are only logged.
     */
    public void actionPerformed(ActionEvent ae)
    {
        String command = ae.getActionCommand();
        if (command.equals(CANCEL_COMMAND))
        {
            removeAndClose();
        }
        else if (command.equals("VIEW_STUDIES") || command.equals("VIEW_SERIES"))
        {
            loadSelection(LoadRequestType.LOAD_IN_CURRENT);
        }
        else if (command.equals("VIEW_STUDIES_IN_NEW_WINDOW")
                || command.equals("VIEW_SERIES_IN_NEW_WINDOW"))
        {
            loadSelection(LoadRequestType.LOAD_IN_NEW);
        }
        else if (command.equals("ADD_STUDIES") || command.equals("ADD_SERIES"))
        {
            loadSelection(LoadRequestType.ADD_TO_CURRENT);
        }
        else
        {
            DebugUtilities.printError("Unsupported action [" + command
                    + "] in StudyRetrieveStatus.actionPerformed");
        }
    }

    public boolean isAutoClose()
    {
        return true;
    }

    /**
     * Can be called from any thread; the Swing work is deferred to the event queue through
     * DialogProgressRunnable.
     */
    public void refreshStatus()
    {
        EventQueue.invokeLater(new DialogProgressRunnable(this));
    }

    final void refreshProgress()
    {
        ((RetrieveTableModel) resultsTable.getModel()).refreshColumn(0);
        int activeCount = searchResults.countActive();
        progressBar.setValue(progressBar.getMaximum() - activeCount);
        // No active items left means the retrieval is finished.
        if (activeCount == 0)
        {
            closeAfterLoad = true;
            windowTracker.removeRetriever(this);
            statusLabel.setText(IMAGES_AVAILABLE_MESSAGE);
            setTitle(IMAGES_AVAILABLE_MESSAGE);
            int rowInd = resultsTable.getModel().getRowCount() - 1;
            // Selects all rows so that View loads everything by default.
            resultsTable.getSelectionModel().addSelectionInterval(0, rowInd);
            viewButton.setEnabled(true);
            if (!isVisible())
            {
                setVisible(true);
                setExtendedState(Frame.ICONIFIED);
            }
            // Blinks the title until the window is both focused and not iconified.
            new ProgressTimer(this, this).start();
        }
    }

    /**
     * At series level returns the selected series records; at study level returns every series of
     * each selected study, flattened from getSeriesMap().
     */
    private List getSelectedItems()
    {
        RetrieveTableModel model = (RetrieveTableModel) resultsTable.getModel();
        List items = new ArrayList();
        if (searchResults.isSeriesLevel())
        {
            int[] selectedRows = resultsTable.getSelectedRows();
            for (int i = 0; i < selectedRows.length; i++)
            {
                items.add((SeriesRecord) model.getItemAt(selectedRows[i]));
            }
        }
        else
        {
            int[] selectedRows = resultsTable.getSelectedRows();
            for (int i = 0; i < selectedRows.length; i++)
            {
                items.addAll(((StudyRecord) model.getItemAt(selectedRows[i])).getSeriesMap()
                        .values());
            }
        }

        return items;
    }

    /**
     * Study selections are turned into their series through a temporary SeriesSelection before
     * wrapping.
     */
    private SeriesSelection getSelectedResults()
    {
        if (searchResults.isSeriesLevel())
        {
            return new SeriesSelection(getSelectedItems());
        }
        else
        {
            RetrieveTableModel model = (RetrieveTableModel) resultsTable.getModel();
            List studies = new ArrayList();
            int[] selectedRows = resultsTable.getSelectedRows();
            for (int i = 0; i < selectedRows.length; i++)
            {
                studies.add((StudyRecord) model.getItemAt(selectedRows[i]));
            }
            return new SeriesSelection(new SeriesSelection(studies).getSeries());
        }
    }

    /**
     * Returns a new ordered map with Status first and the given columns after it in their order; a
     * given Status entry replaces the value but keeps first position.
     */
    public static Map withStatusColumn(Map tableColumns)
    {
        Map ret = new LinkedHashMap();
        ret.put("Status", new TableColumnProperties("Status", 50, "Online"));
        ret.putAll(tableColumns);
        return ret;
    }

    /**
     * Builds the same map as withStatusColumn.
     */
    public static Map withStatusColumnCopy(Map tableColumns)
    {
        Map ret = new LinkedHashMap();
        ret.put("Status", new TableColumnProperties("Status", 50, "Online"));
        ret.putAll(tableColumns);
        return ret;
    }
}
