/*
 * Builds the local storage preferences panel: data directory, disk usage, long-term caching, disk
 * watermarks, DICOM service status and local database rebuild. Edits stay in the widgets and in
 * the highWatermark and lowWatermark fields until saveSettings writes them to
 * SystemPreferenceStore, TempDirectoryManager and the shared watermark settings. The listener and
 * worker classes of this package call its package-private methods and read or set its
 * package-private widgets directly. setDataDirectory and setLongTermCachingSelected both end in
 * updateControlStates. That method recomputes the warning and which controls are enabled from the
 * directory, the caching choice, the edit rights and the storage mode.
 */
package Viewer.Preferences;

import FileUtilities.FileOperations;
import FileUtilities.PropertiesFile;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;
import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Worker.Worker;
import GuiUtilities.Worker.WorkerController;

import BrineVik.BrineVik;

import MelvaVo.ViewerIconLoader;

import StringUtilities.StringCheck;
import StringUtilities.UiString;

import Viewer.Gui.Mainframe.CViewer;
import Viewer.Util.DicomScpListener;
import Viewer.Util.Log;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.tools.lib.SystemUtilities;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.dicomstorage.DataDirConfig;
import com.syrobex.viewer.dicomstorage.TempDirectoryManager;
import com.syrobex.viewer.dicomstorage.WorkstationPreferences;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * Preference pane for local storage: the data directory, disk caching, the DICOM service and the local database.
 */
public class LocalStoragePreferencePane extends PreferencePanel
{
    private static final int HORIZONTAL_GAP = 10;
    private static final int VERTICAL_GAP = 10;

    // control variables
    private JLabel warningLabel;
    /**
     * Package-private widgets like this one are read or changed directly by the listeners and
     * workers of this package.
     */
    JButton restoreDefaultsButton;
    JLabel dataDirectoryLabel;
    private JButton browseButton;
    JButton rebuildDatabaseButton;
    JLabel rebuildDatabaseStatusLabel;
    private JProgressBar diskUsageBar;
    /**
     * Size in bytes of the disk holding the shown data directory. It stays zero until
     * setDataDirectory runs, and formatByteSize scales by it.
     */
    private long totalDiskSpace;
    private JCheckBox longTermCachingCheckBox;
    /**
     * Fraction of total disk space from 0 to 1. WatermarkSliderListener sets it and saveSettings
     * stores it.
     */
    double highWatermark;
    private JLabel highWatermarkTitleLabel;
    private JLabel highWatermarkValueLabel;
    private JSlider highWatermarkSlider;
    /**
     * Fraction from 0 to 1. WatermarkSliderListener keeps it at or below highWatermark by pushing
     * the other slider.
     */
    double lowWatermark;
    private JLabel lowWatermarkTitleLabel;
    private JLabel lowWatermarkValueLabel;
    private JSlider lowWatermarkSlider;

    /**
     * Handle of the latest configuration reload, kept so that a newer save can cancel it.
     */
    private TaskController restartTask;

    // controls for configuring the java dicom service
    JLabel dicomServiceLabel;
    JLabel dicomServiceStatusLabel;
    JButton restartDicomServiceButton;

    // worker related variables
    WorkerController statusWorkerController;

    /**
     * Constructor flag. When false, a warning is shown, caching starts unchecked, and the caching
     * check box and watermark controls stay disabled.
     */
    private boolean editable;

    public LocalStoragePreferencePane(PreferenceNodeInterface pni, boolean editable)
    {
        super(PreferencesMessages.getLocalizedString("LocalStoragePreferencePane.PreferencesPane.Title"), pni);
        this.editable = editable;
    }

    /**
     * Storage counts as enabled exactly when the data directory config file is readable.
     */
    final boolean isStorageEnabled()
    {
        return isDicomStorageAvailable();
    }

    private boolean isDicomStorageAvailable()
    {
        return DataDirConfig.isConfigFileReadable();
    }

    /**
     * With storage unavailable the directory is always changeable; otherwise the system preference
     * store decides.
     */
    private boolean canChangeDataDirectory()
    {
        return !isDicomStorageAvailable() || SystemPreferenceStore.getInstance().canWriteDataDirectory();
    }

    /**
     * Populates the panel with GUI components
     */
    @Override
    protected void buildContents()
    {
        // Stored settings load before any widget reads them. Load failures are only logged, and
        // the panel is built from whatever the store then holds.
        try
        {
            SystemPreferenceStore.getInstance().loadDicomStorage();
        }
        catch (IOException e)
        {
            Log.exception("Unable to load DataDirConfig file", e);
        }
        catch (PropertiesFile.MissingPropertiesException e)
        {
            Log.exception("Missing properties in DataDirConfig file", e);
        }

        //disk management section
        addSectionHeader(PreferencesMessages.getLocalizedString("LocalStoragePreferencePane.DiskManagement.Separator.Label"));
        // The warning label must exist before the first updateControlStates call, which writes
        // into it.
        warningLabel = new JLabel();
        addHorizontalRow(new Component[]{warningLabel});
        addSpanningRow(Box.createVerticalStrut(2));
        createDataDirectorySection();
        addSpanningRow(Box.createVerticalStrut(5));
        createDiskUsageSection();
        addSpanningRow(Box.createVerticalStrut(5));
        createLongTermCachingSection();
        createWatermarkSection();
        addSpanningRow(Box.createVerticalStrut(25));
        createRestoreDefaultsSection();

        // dicom service section
        addSpanningRow(Box.createVerticalStrut(5));
        createDicomServiceSection();
        
        createRebuildDatabaseSection();
        
        addVerticalGlue();
        // Resolving to the temp directory forces caching off. Otherwise caching starts on only for
        // an editable pane with storage enabled or caching saved as on.
        String dataDirectory = resolveInitialDataDirectory();
        if (getSystemTempDirectoryPath().equals(dataDirectory))
        {
            setLongTermCachingSelected(false);
        }
        else
        {
            setLongTermCachingSelected(editable && (isStorageEnabled() || SystemPreferenceStore.getInstance().isLongTermCachingEnabled()));
        }
        // This runs last because it touches the label, check box, sliders and buttons built above.
        // It also re-labels the watermark values, which were formatted while totalDiskSpace was
        // still zero.
        setDataDirectory(dataDirectory);
    }

    private void createDicomServiceSection()
    {
        dicomServiceLabel = new JLabel(
                MessageFormat.format(PreferencesMessages.getLocalizedString
                        ("LocalStoragePreferencePane.DicomServiceStatus.Label"), WorkstationPreferences.getInstance().getDicomScpPort()));
        dicomServiceStatusLabel = new JLabel("-");
        dicomServiceStatusLabel.setIcon(DicomServiceRestartWorker.GREEN_CIRCLE_ICON);
        restartDicomServiceButton = new JButton(PreferencesMessages.getLocalizedString(
                "LocalStoragePreferencePane.RestartDicomService.Button.Label"),
                MelvaVo.ViewerIconLoader.loadScaledIcon("restart.png", 20, 20));
        restartDicomServiceButton.setEnabled(false);
        addSectionHeader(PreferencesMessages.getLocalizedString("LocalStoragePreferencePane.DicomService.Separator.Label"));
        addSpanningRow(Box.createVerticalStrut(5));
        addRow(dicomServiceLabel, dicomServiceStatusLabel);
        addSpanningRow(Box.createVerticalStrut(5));
        addSpanningRow(restartDicomServiceButton);
        // The first status check starts as soon as the section is built.
        refreshDicomServiceStatus();
        RestartDicomServiceListener listener = new RestartDicomServiceListener(this);
        restartDicomServiceButton.addActionListener(listener);
        addAncestorListener(new RefreshTimerListener(this));
    }

    final void refreshDicomServiceStatus()
    {
        // Without the config file no worker is started, and the label shows the not-installed
        // message.
        if (!isDicomStorageAvailable())
        {
            dicomServiceStatusLabel.setText(DicomServiceRestartWorker.SERVICE_NOT_INSTALLED_MESSAGE);
            dicomServiceStatusLabel.setIcon(DicomServiceRestartWorker.BLACK_CIRCLE_ICON);
            return;
        }
        // A non-null controller means a status worker is still running; each worker clears this
        // field when it finishes, so at most one runs at a time.
        if (statusWorkerController != null)
        {
            return;
        }
        Worker statusWorker = new DicomServiceStatusWorker(this);
        statusWorkerController = new WorkerController(statusWorker);
        statusWorkerController.start();
    }

    @Override
    protected void saveSettings()
    {
        // The label text is the single source of the directory to save.
        String dataDirectory = dataDirectoryLabel.getText();
        if (getSystemTempDirectoryPath().equals(dataDirectory))
        {
            // The system temp directory is saved as an empty string rather than its path, and the
            // same string goes to TempDirectoryManager below.
            dataDirectory = "";
        }
        boolean fullAccessGranted = longTermCachingCheckBox.isSelected();
        SystemPreferenceStore prefs = SystemPreferenceStore.getInstance();
        prefs.setDataDirectory(dataDirectory);
        prefs.setLongTermCachingEnabled(fullAccessGranted);
        prefs.setDiskHighWatermark(highWatermark);
        prefs.setDiskLowWatermark(lowWatermark);
        // A store failure skips the service reload, because the exception leaves the try block
        // first.
        try
        {
            prefs.storeDicomStorage();
            if (DicomScpListener.getInstance().isConnected())
            {
                reloadDicomServiceAsync();
            }
        }
        catch (IOException e)
        {
            Log.exception("Unable to save DataDirConfig file", e);
        }
        TempDirectoryManager tmRepo = TempDirectoryManager.getInstance();
        // The old base directory is captured before it is replaced, so that a real change can be
        // detected.
        File oldPrefDirectory = tmRepo.getBaseDirectory();
        tmRepo.setBaseDirectoryPath(dataDirectory);
        tmRepo.setFullAccessGranted(fullAccessGranted);
        // The background StorageLocationChangeTask runs only when the resolved base directory
        // actually differs.
        if (!oldPrefDirectory.equals(tmRepo.getBaseDirectory()))
        {
            StorageLocationChangeTask task = new StorageLocationChangeTask(this, tmRepo);
            CallableUtilities.getDefaultThreadCache().execute(task);
        }
        // Watermarks are pushed to the running viewer even when the directory is unchanged.
        CViewer.getSharedUtil().setWatermarks(lowWatermark, highWatermark);
    }

    private void reloadDicomServiceAsync()
    {
        ServiceReloadTask reloadTask = new ServiceReloadTask(this);
        // Any earlier reload is cancelled first. ServiceReloadTask only checks its flag before
        // starting, so this stops only a reload that has not begun.
        if (restartTask != null)
        {
            restartTask.cancel();
        }
        restartTask = CallableUtilities.execute(reloadTask, new CallAdapter(), Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * Sets the data directory and other data directory related settings to their defaults.
     */
    final void restoreDefaults()
    {
        // With storage available, defaults mean a fixed folder under the system drive. Without
        // storage, they mean the system temp directory with caching off.
        if (isDicomStorageAvailable())
        {
            if (!canChangeDataDirectory())
            {
                MultiMonitorOptionDialog.showMessageDialog(SwingUtilities.getRoot(this),
                        PreferencesMessages.getLocalizedString("LocalStoragePreferencePane.RestoreDefaultsError.Reason1.Dialog.Message"),
                        PreferencesMessages.getLocalizedString("LocalStoragePreferencePane.RestoreDefaultsError.Dialog.Title"),
                        JOptionPane.WARNING_MESSAGE);
                return;
            }
            String systemDrive = SystemUtilities.getSystemDrive();
            File externalDataDirectory = new File(systemDrive + File.separator + "ExampleCo");
            // A blank system drive would leave only a relative folder name, so the user gets an
            // error instead.
            if (StringCheck.isStringBlank(systemDrive))
            {
                MultiMonitorOptionDialog.showMessageDialog(SwingUtilities.getRoot(this),
                        MessageFormat.format(PreferencesMessages.getLocalizedString(
                                "LocalStoragePreferencePane.RestoreDefaultsError.Reason2.Dialog.Message"),
                                externalDataDirectory.getAbsolutePath()),
                        PreferencesMessages.getLocalizedString("LocalStoragePreferencePane.RestoreDefaultsError.Dialog.Title"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            // An existing writable folder is reused as-is, without creating it or granting access.
            if (externalDataDirectory.exists() && FileOperations.canWriteDirectoryOSSpecific(externalDataDirectory))
            {
                setDataDirectory(externalDataDirectory.getAbsolutePath());
                return;
            }
            // Creation failure shows the same error dialog as a blank system drive.
            if (!FileOperations.createDirectory(externalDataDirectory))
            {
                MultiMonitorOptionDialog.showMessageDialog(SwingUtilities.getRoot(this),
                        MessageFormat.format(PreferencesMessages.getLocalizedString(
                                "LocalStoragePreferencePane.RestoreDefaultsError.Reason2.Dialog.Message"),
                                externalDataDirectory.getAbsolutePath()),
                        PreferencesMessages.getLocalizedString("LocalStoragePreferencePane.RestoreDefaultsError.Dialog.Title"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            // A newly created folder gets full access before it becomes the shown directory.
            SystemUtilities.grantFullAccess(externalDataDirectory);
            setDataDirectory(externalDataDirectory.getAbsolutePath());
        }
        else
        {
            // Switching to temp turns caching off, because the check box cannot stay on for a temp
            // directory.
            setDataDirectory(getSystemTempDirectoryPath());
            setLongTermCachingSelected(false);
            updateControlStates();
        }
    }

    void setLongTermCachingSelected(boolean longTermCachingEnabled)
    {
        // Selecting a new state fires LongTermCachingListener, which calls back here once. Because
        // the state is then unchanged, no further event follows.
        longTermCachingCheckBox.setSelected(longTermCachingEnabled);
        updateControlStates();
    }

    void setDataDirectory(String dataDirectory)
    {
        dataDirectoryLabel.setText(dataDirectory);
        // Any directory under the temp path unchecks caching before the controls are recomputed.
        if (isInTempDirectory(dataDirectory))
        {
            setLongTermCachingSelected(false);
        }
        // The disk size must be refreshed before the bar and value labels are formatted, since
        // both scale by totalDiskSpace.
        totalDiskSpace = SystemUtilities.getTotalDiskSpace(dataDirectory);
        updateDiskUsageBar(dataDirectory);
        highWatermarkValueLabel.setText(formatByteSize(highWatermark));
        lowWatermarkValueLabel.setText(formatByteSize(lowWatermark));
        updateControlStates();
    }

    private void updateControlStates()
    {
        boolean dataDirectoryIsTemp = isInTempDirectory(dataDirectoryLabel.getText());
        updateWarningMessage(dataDirectoryIsTemp);
        boolean longTermCachingEnabled = longTermCachingCheckBox.isSelected();
        // This local shadows the field. The browse button follows only the data directory
        // permission, not the constructor flag.
        boolean editable = canChangeDataDirectory();

        // The caching check box is offered only when the pane is editable, the directory can
        // change, storage is not enabled and the directory is outside temp.
        boolean longTermStorageCheckBoxEnabled = this.editable && canChangeDataDirectory() && !isStorageEnabled() && !dataDirectoryIsTemp;
        // Watermarks matter only while caching is checked, so they follow the check box.
        boolean watermarkControlsEnabled = this.editable && canChangeDataDirectory() && longTermCachingEnabled;

        browseButton.setEnabled(editable);
        longTermCachingCheckBox.setEnabled(longTermStorageCheckBoxEnabled);
        highWatermarkSlider.setEnabled(watermarkControlsEnabled);
        lowWatermarkSlider.setEnabled(watermarkControlsEnabled);
        setWatermarkControlsEnabled(watermarkControlsEnabled);
    }

    private void updateWarningMessage(boolean dataDirectory)
    {
        String warningMessageString = null;
        // Checks run in priority order: read-only pane, then a temp directory that could be
        // changed, then a directory that cannot be changed. The first match wins.
        if (!editable)
        {
            warningMessageString = PreferencesMessages.getLocalizedString("LocalStoragePreferencePane.LongTermDiskCachingIssue1.Warning.Message");
        }
        else if (canChangeDataDirectory() && dataDirectory)
        {
            warningMessageString = MessageFormat.format(PreferencesMessages.getLocalizedString(
                    "LocalStoragePreferencePane.LongTermDiskCachingIssue2.Warning.Message"),
                    getSystemTempDirectoryPath());
        }
        else if (!canChangeDataDirectory())
        {
            warningMessageString = PreferencesMessages.getLocalizedString("LocalStoragePreferencePane.LongTermDiskCachingIssue3.Warning.Message");
        }

        if (warningMessageString == null)
        {
            warningLabel.setText("");
            warningLabel.setIcon(null);
            // Clearing the border as well removes the titled frame, so no empty box is left
            // behind.
            warningLabel.setBorder(new EmptyBorder(0, 0, 0, 0));
        }
        else
        {
            warningLabel.setText(BrineVik.addHtmlAndBodyTags(warningMessageString));
            warningLabel.setIcon(ViewerIconLoader.loadIcon("warning.png"));
            updateWarningBorder();
            warningLabel.setIconTextGap(30);
            warningLabel.setVerticalTextPosition(SwingConstants.TOP);
        }
    }

    @Override
    public void updateUI()
    {
        // The base constructor already calls updateUI before warningLabel exists, which is why
        // updateWarningBorder checks for null. A later look-and-feel change re-fetches the theme
        // colours.
        super.updateUI();
        updateWarningBorder();
    }

    private void updateWarningBorder()
    {
        if (warningLabel != null)
        {
            warningLabel.setBorder(new CompoundBorder(
                    GuiUtilities.getTitledBorder(
                            PreferencesMessages.getLocalizedString("LocalStoragePreferencePane.UpdateWarning.Border.Title"),
                            SyrobexTheme.getGroupBorderHighlightColor(),
                            SyrobexTheme.getGroupBorderShadowColor(),
                            5),
                    new EmptyBorder(5, 5, 5, 5)));
        }
    }

    private void createRestoreDefaultsSection()
    {
        restoreDefaultsButton = new JButton(PreferencesMessages.getLocalizedString("LocalStoragePreferencePane.RestoreDefault.Button.LabelPadding") +
                PreferencesMessages.getLocalizedString("LocalStoragePreferencePane.RestoreDefaults.Button.Label") +
                PreferencesMessages.getLocalizedString("LocalStoragePreferencePane.RestoreDefault.Button.LabelPadding"));
        RestoreDefaultsListener listener = new RestoreDefaultsListener(this);
        restoreDefaultsButton.addActionListener(listener);
        JPanel panel = new JPanel(new BorderLayout(HORIZONTAL_GAP, VERTICAL_GAP));
        panel.add(restoreDefaultsButton, BorderLayout.WEST);
        addLabeledRow("", panel, 1);
    }

    private void createLongTermCachingSection()
    {
        LongTermCachingListener listener = new LongTermCachingListener(this);
        longTermCachingCheckBox = new JCheckBox(PreferencesMessages.getLocalizedString("LocalStoragePreferencePane.UseLongTermCaching.Checkbox.Label"));
        longTermCachingCheckBox.addItemListener(listener);
        addSpanningRow(longTermCachingCheckBox);
    }

    private void createDataDirectorySection()
    {
        dataDirectoryLabel = new JLabel();
        dataDirectoryLabel.setFocusable(false);

        browseButton = new JButton(PreferencesMessages.getLocalizedString("LocalStoragePreferencePane.AddDataDirectory.Browse.Button.Label"));
        browseButton.addActionListener(createBrowseListener());

        JPanel panel = new JPanel(new BorderLayout(HORIZONTAL_GAP, VERTICAL_GAP));
        panel.add(dataDirectoryLabel, BorderLayout.CENTER);
        panel.add(browseButton, BorderLayout.EAST);
        addLabeledRow(PreferencesMessages.getLocalizedString("LocalStoragePreferencePane.AddDataDirectory.Panel.Label"), panel, 1);
    }

    private ActionListener createBrowseListener()
    {
        DataDirectoryFileFilter filter = new DataDirectoryFileFilter(this);
        return new BrowseDirectoryListener(this, filter);
    }

    private String resolveInitialDataDirectory()
    {
        String prefDirectory = SystemPreferenceStore.getInstance().getDataDirectory();
        // A saved directory is used only if it is non-blank and TempDirectoryManager finds it
        // usable; otherwise the system temp directory is used.
        if (!StringCheck.isStringBlank(prefDirectory) && TempDirectoryManager.isUsableDirectory(new File(prefDirectory)))
        {
            return prefDirectory;
        }
        return getSystemTempDirectoryPath();
    }

    private void setWatermarkControlsEnabled(boolean enabled)
    {
        setSliderLabelsEnabled(highWatermarkSlider, enabled);
        setSliderLabelsEnabled(lowWatermarkSlider, enabled);
        highWatermarkValueLabel.setEnabled(enabled);
        lowWatermarkValueLabel.setEnabled(enabled);
        highWatermarkTitleLabel.setEnabled(enabled);
        lowWatermarkTitleLabel.setEnabled(enabled);
    }

    // this method enables/disables all of the labels of the specified slider
    private void setSliderLabelsEnabled(JSlider slider, boolean enabled)
    {
        Dictionary labelTable = slider.getLabelTable();
        // A slider without a label table has nothing to enable or disable.
        if (labelTable == null || labelTable.size() <= 0)
        {
            return;
        }
        Enumeration enumer = labelTable.elements();
        while (enumer.hasMoreElements())
        {
            // The cast holds because createWatermarkSlider fills the table only with JLabel
            // values.
            JLabel label = (JLabel)enumer.nextElement();
            label.setEnabled(enabled);
        }
    }

    private void createWatermarkSection()
    {
        highWatermark = SystemPreferenceStore.getInstance().getDiskHighWatermark();
        lowWatermark = SystemPreferenceStore.getInstance().getDiskLowWatermark();
        highWatermarkValueLabel = createWatermarkValueLabel(highWatermark);
        lowWatermarkValueLabel = createWatermarkValueLabel(lowWatermark);
        highWatermarkSlider = createWatermarkSlider(highWatermark);
        lowWatermarkSlider = createWatermarkSlider(lowWatermark);
        highWatermarkTitleLabel = new JLabel(PreferencesMessages.getLocalizedString(
                "LocalStoragePreferencePane.WatermarkControl.HighWatermark.Label"));
        lowWatermarkTitleLabel = new JLabel(PreferencesMessages.getLocalizedString(
                "LocalStoragePreferencePane.WatermarkControl.LowWatermark.Label"));
        addRow(highWatermarkTitleLabel, createWatermarkRow(highWatermarkSlider, lowWatermarkSlider, highWatermarkValueLabel, true));
        addRow(lowWatermarkTitleLabel, createWatermarkRow(lowWatermarkSlider, highWatermarkSlider, lowWatermarkValueLabel, false));
    }

    private JPanel createWatermarkRow(JSlider slider, JSlider otherSlider, JLabel valueLabel, boolean highWatermark)
    {
        JPanel panel = new JPanel(new BorderLayout(HORIZONTAL_GAP, VERTICAL_GAP));
        panel.add(slider, BorderLayout.CENTER);
        panel.add(valueLabel, BorderLayout.WEST);
        WatermarkSliderListener listener = new WatermarkSliderListener(this, slider, highWatermark, otherSlider, valueLabel);
        slider.addChangeListener(listener);
        return panel;
    }

    private JLabel createWatermarkValueLabel(double value)
    {
        Dimension size = new Dimension(60, 25);
        JLabel label = new JLabel(formatByteSize(value));
        label.setPreferredSize(size);
        label.setMaximumSize(size);
        return label;
    }

    private JSlider createWatermarkSlider(double value)
    {
        Dictionary labelTable = new Hashtable();
        // Five labels at keys 0, 25, 50, 75 and 100, each shown as a percent.
        for (int i = 0; i < 5; i++)
        {
            labelTable.put(new Integer(i * 25), new JLabel(MessageFormat.format("{0}%", i * 25)));
        }
        // The fraction becomes a whole percent by truncation: 0.857 gives position 85.
        JSlider slider = new JSlider(0, 100, (int)(value * 100));
        slider.putClientProperty("JSlider.isFilled", Boolean.TRUE); // color track before hitting pointer
        slider.setPaintTicks(true);
        slider.setPaintTrack(true);
        slider.setPaintLabels(true);
        slider.setMajorTickSpacing(100);
        slider.setMinorTickSpacing(25);
        slider.setLabelTable(labelTable);
        return slider;
    }

    final String formatByteSize(double value)
    {
        // The fraction is scaled by the disk size, for example 0.9 of a 500 GB disk is formatted
        // from 450 GB.
        return UiString.getByteLength(value * totalDiskSpace);
    }

    private void createDiskUsageSection()
    {
        diskUsageBar = new JProgressBar(0, 100);
        diskUsageBar.setStringPainted(true);
        addLabeledRow(PreferencesMessages.getLocalizedString("LocalStoragePreferencePane.DiskUsage.ProgressBar.Label"), diskUsageBar);
    }

    private void updateDiskUsageBar(String dataDirectory)
    {
        // This guard tolerates a call made before createDiskUsageSection.
        if (diskUsageBar == null)
        {
            return;
        }
        // The bar truncates while the text rounds. A usage of 0.426 sets the bar to 42 but shows
        // 43%, and formatByteSize(1) yields the whole disk size.
        double diskUsage = SystemUtilities.getDiskUsageFraction(dataDirectory);
        long displayPercent = Math.round(diskUsage * 100);
        diskUsageBar.setValue((int)(diskUsage * 100));
        diskUsageBar.setString(MessageFormat.format("{0} / {1} ( {2}% )",
                formatByteSize(diskUsage), formatByteSize(1), displayPercent));
    }

    final boolean isInTempDirectory(String dicomStorageDirectory)
    {
        // A plain prefix test against the canonical temp path, so subdirectories of temp also
        // count as temp.
        return dicomStorageDirectory.startsWith(getSystemTempDirectoryPath());
    }

    private static String getSystemTempDirectoryPath()
    {
        File tempDir = FileOperations.getSystemTempDir();
        try
        {
            // The canonical form resolves links and relative parts, and the absolute path is the
            // fallback when that lookup fails.
            return tempDir.getCanonicalPath();
        }
        catch (IOException e)
        {
            return tempDir.getAbsolutePath();
        }
    }

    private void createRebuildDatabaseSection()
    {
        rebuildDatabaseButton = new JButton(PreferencesMessages.getLocalizedString(
                "LocalStoragePreferencePane.RebuildLocalDatabase.Button.Label"),
                MelvaVo.ViewerIconLoader.loadScaledIcon("restart.png", 20, 20));
        rebuildDatabaseStatusLabel = new JLabel();
        // The button starts disabled; DicomServiceStatusWorker enables it when the service reports
        // no rebuild status.
        rebuildDatabaseButton.setEnabled(false);
        rebuildDatabaseButton.addActionListener(createRebuildListener());
        addSectionHeader(PreferencesMessages.getLocalizedString("LocalStoragePreferencePane.LocalDatabase.Separator.Label"));
        JPanel panel = new JPanel(new BorderLayout(HORIZONTAL_GAP, VERTICAL_GAP));
        panel.add(rebuildDatabaseButton, BorderLayout.WEST);
        panel.add(rebuildDatabaseStatusLabel, BorderLayout.CENTER);
        addSpanningRow(panel);
    }

    private ActionListener createRebuildListener()
    {
        return new RebuildDatabaseListener(this);
    }

    final void rebuildLocalDatabase()
    {
        // Without a connected DICOM listener no rebuild is requested.
        if (!DicomScpListener.getInstance().isConnected())
        {
            return;
        }
        Worker worker = createRebuildWorker();
        new WorkerController(worker).start();
    }

    private Worker createRebuildWorker()
    {
        return new RebuildLocalDatabaseWorker(this);
    }
}
