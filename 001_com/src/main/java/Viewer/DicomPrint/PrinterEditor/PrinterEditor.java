/*
 * A single-window Swing editor for the DICOM film printers held in the shared print repository.
 * The nested model mirrors the selected printer's name, AE title, host and port, plus a map of
 * per-attribute editor models. Selecting a printer reloads all of these from that printer and
 * notifies a listener that holds the parameters area. The buttons reach this class through action
 * objects: saving validates the four connection fields, copies them and a newly built
 * configuration onto the selected printer, then persists the repository. Connection checks run as
 * a cancellable background task whose listener is invoked on the Swing event thread.
 */
package Viewer.DicomPrint.PrinterEditor;

import GuiUtilities.DataModels.DataModelComponentFactory;
import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Layouts.GridBagPanelBuilder;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.ViewerIconLoader;

import StringUtilities.StringCheck;

import Viewer.DicomPrint.DicomPrintRepositoryStore;
import Viewer.DicomPrint.TestPrintSender;

import Viewer.Session.ViewerSession;
import Viewer.Session.SessionManager;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.print.Printer;
import com.syrobex.datamodels.dicom.print.PrinterConfiguration;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import com.syrobex.datamodels.DataModelBuilder;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.dicom.print.DicomPrintRepository;
import com.syrobex.datamodels.dicom.print.PrintProtocol;
import com.syrobex.datamodels.dicom.print.PrinterProperty;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PrinterEditor {

    public static final String ICON_FILE_NAME = "dicom-printer-settings.png";

    private static final String CONNECTED_MESSAGE = "Successfully connected to printer.";

    private static final String CONNECTION_FAILED_MESSAGE = "Could not connect to the printer. Please contact your PACS Administrator.";

    private static final String INVALID_SETTINGS_TITLE = "Incorrect printer settings";

    private static final String MISSING_VALUES_PREFIX = "Please correct the values for ";

    /**
     * Shared with the action and listener classes, which all receive this editor. The fields and
     * tables edit this model, not the Printer itself, until saveSettings copies the values across.
     */
    final PrinterEditorModel model;

    private final DataModelComponentFactory componentFactory = new DataModelComponentFactory();

    private final JFrame frame;

    /**
     * Handle to the connection check most recently started by verifyConnection, which cancels it
     * before starting a new one so that an older check is replaced.
     */
    TaskController verificationTask = null;

    /**
     * Holds the one open editor window. It is set by show and reset to null by close, so a later
     * show builds a fresh window and model.
     */
    private static PrinterEditor instance = null;

    /**
     * When a window already exists, both arguments are ignored: the existing window keeps its own
     * selection and is only brought forward.
     */
    public static void show(Component parent, Printer printer) {
        if (instance == null) {
            instance = new PrinterEditor(parent, printer);
        }
        instance.bringFrameToFront();
    }

    /**
     * The model must exist before createContentPanel, because every bound component and the
     * parameters panel read it. pack runs before centering so the window's final size is known
     * when it is placed on the parent.
     */
    private PrinterEditor(Component parent, Printer printer) {
        model = new PrinterEditorModel(printer);
        frame = new JFrame("Film Printer Settings");
        frame.getContentPane().add(createContentPanel(), BorderLayout.CENTER);
        ImageIcon icon = ViewerIconLoader.loadIcon(ICON_FILE_NAME);
        frame.setIconImage(icon.getImage());
        frame.pack();
        GuiUtilities.centerWindowOnParent(parent, frame);
    }

    /**
     * Showing the window, restoring it to NORMAL state and calling toFront together bring back a
     * window that is hidden, minimized or behind other windows.
     */
    private void bringFrameToFront() {
        frame.setVisible(true);
        frame.setExtendedState(JFrame.NORMAL);
        frame.toFront();
    }

    private JComponent createContentPanel() {
        JPanel panel = new JPanel(new BorderLayout(10, 10));
        panel.setBorder(new EmptyBorder(20, 10, 20, 10));
        panel.add(createNorthCenterPanel(createSettingsPanel(), createPrinterListPanel()));
        panel.add(createButtonBar(), BorderLayout.SOUTH);
        return panel;
    }

    private Component createNorthCenterPanel(JComponent settingsPanel, JComponent printerListPanel) {
        JPanel panel = new JPanel(new BorderLayout(0, 10));
        panel.add(settingsPanel, BorderLayout.NORTH);
        panel.add(printerListPanel, BorderLayout.CENTER);
        return panel;
    }

    /**
     * The combo box and the text fields are bound to model properties, so edits land in the model
     * rather than in the Printer. The port uses an integer field so that its value converts to
     * Integer.
     */
    private JComponent createSettingsPanel() {
        JLabel printersLabel = componentFactory.createLabel(PrinterEditorModel.SelectedPrinter);
        JLabel nameLabel = componentFactory.createLabel(Printer.Name);
        JLabel aeTitleLabel = componentFactory.createLabel(Printer.AeTitle);
        JLabel hostLabel = componentFactory.createLabel(Printer.Host);
        JLabel portLabel = componentFactory.createLabel(Printer.Port);
        JLabel messageLabel = componentFactory.createLabel(model, PrinterEditorModel.Message);
        JComboBox printersComboBox =  componentFactory.createComboBox(
                model, PrinterEditorModel.SelectedPrinter, model, PrinterEditorModel.Printers);
        JTextField nameTextField = componentFactory.createTextField(model, Printer.Name);
        JTextField aeTitleTextField = componentFactory.createTextField(model, Printer.AeTitle);
        JTextField hostTextField = componentFactory.createTextField(model, Printer.Host);
        JTextField portTextField = componentFactory.createIntegerTextField(model, Printer.Port);
        nameTextField.setColumns(20);
        aeTitleTextField.setColumns(20);
        hostTextField.setColumns(20);
        portTextField.setColumns(5);
        JButton newPrinterButton = new JButton(new NewPrinterAction(this));
        JButton verifyButton = new JButton(new VerifyConnectionAction(this));
        JButton printTestButton = new JButton(new PrintTestPageAction(this));
        JButton removeButton = new JButton(new RemovePrinterAction(this));

        // Column placement comes from the prototypes: labels go in column 0, the combo box and
        // fields in column 1, and the buttons in column 2. The message label starts at column 0 on
        // row 5 and spans the rest of the row.
        JPanel panel = new JPanel();
        GridBagPanelBuilder builder = new GridBagPanelBuilder(
                panel, new GridBagPanelBuilder.NextRowLayoutStrategy());
        builder.addPrototype("label", createLabelConstraints());
        builder.addPrototype("Printer list constraints", createComboBoxConstraints());
        builder.addPrototype("field", createTextFieldConstraints());
        builder.addPrototype("button constraints", createButtonConstraints());
        builder.addPrototype("message label constraints", createMessageConstraints());
        builder.add("Printer list constraints", printersComboBox);
        builder.add("label", printersLabel);
        builder.add("label", nameLabel);
        builder.add("label", aeTitleLabel);
        builder.add("label", hostLabel);
        builder.add("label", portLabel);
        builder.add("field", nameTextField);
        builder.add("field", aeTitleTextField);
        builder.add("field", hostTextField);
        builder.add("field", portTextField);
        builder.add("button constraints", newPrinterButton);
        builder.add("button constraints", verifyButton);
        builder.add("button constraints", printTestButton);
        builder.add("button constraints", removeButton);
        builder.add("message label constraints", messageLabel);

        panel.setBorder(new CompoundBorder(new TitledBorder(""), new EmptyBorder(5, 5, 5, 5)));
        return panel;
    }

    private GridBagConstraints createLabelConstraints() {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(2, 4, 2, 4);
        return gbc;
    }

    private GridBagConstraints createComboBoxConstraints() {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 4, 2, 4);
        return gbc;
    }

    private GridBagConstraints createTextFieldConstraints() {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(2, 4, 2, 4);
        return gbc;
    }

    /**
     * REMAINDER makes the message span every column, so the CENTER anchor places verification text
     * under the whole grid.
     */
    private GridBagConstraints createMessageConstraints() {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 5;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(6, 4, 2, 4);
        return gbc;
    }

    /**
     * These are the only constraints without insets. The horizontal fill stretches each button to
     * the width of column 2, so the four buttons line up at equal width.
     */
    private GridBagConstraints createButtonConstraints() {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        return gbc;
    }

    /**
     * Glue before, between and after the two buttons spreads the spare width evenly, which keeps
     * Save and Close centred as the window resizes.
     */
    private Component createButtonBar() {
        Box box = Box.createHorizontalBox();
        box.add(Box.createGlue());
        box.add(new JButton(new SaveChangesAction(this)));
        box.add(Box.createGlue());
        box.add(new JButton(new CloseAction(this)));
        box.add(Box.createGlue());
        return box;
    }

    /**
     * The listener receives this outer panel, whose only child is the parameters panel built for
     * the printer selected at this moment.
     */
    private JComponent createPrinterListPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(createParametersPanel(), BorderLayout.CENTER);

        model.addPropertyChangeListener(
                PrinterEditorModel.SelectedPrinter, new PanelRefreshListener(this, panel));
        return panel;
    }

    /**
     * The attribute table sits on the left. The right-hand panel is handed to the selection
     * listener together with the table. The listener is registered before row 0 is selected, so
     * that initial selection already reaches it when the panel is first shown. The title uses the
     * printer's name at build time and does not follow later edits to the name field.
     */
    final JPanel createParametersPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(new CompoundBorder(new EmptyBorder(0, 4, 0, 0), new EtchedBorder()));

        JTable attributeTable = createAttributeTable();
        PrinterSelectionListener listener = new PrinterSelectionListener(this, attributeTable, panel);
        attributeTable.getSelectionModel().addListSelectionListener(listener);
        attributeTable.getSelectionModel().setSelectionInterval(0, 0);
        attributeTable.setOpaque(false);

        JScrollPane scrollPane = new JScrollPane(attributeTable);
        // The preferred size is sized to the table, so the scroll pane takes no extra width in the
        // WEST slot.
        scrollPane.setPreferredSize(attributeTable.getPreferredSize());

        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(scrollPane, BorderLayout.WEST);
        mainPanel.add(panel, BorderLayout.CENTER);

        String title = model.getSelectedPrinter().getName() + " Parameters";
        mainPanel.setBorder(new CompoundBorder(new TitledBorder(title), new EmptyBorder(5, 5, 5, 5)));
        return mainPanel;
    }

    /**
     * The header height is computed from the row height before the row height is raised, so both
     * end up at the old height plus 5. For example, a default row height of 16 gives a header of
     * 21 and rows of 21.
     */
    private JTable createAttributeTable() {
        JTable attributeTable = new JTable();
        attributeTable.setModel(new AttributeTableModel(attributeTable, model));
        attributeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        attributeTable.setColumnSelectionAllowed(false);
        JTableHeader header = attributeTable.getTableHeader();
        header.setPreferredSize(new Dimension(header.getPreferredSize().width, attributeTable.getRowHeight() + 5));
        attributeTable.setTableHeader(header);
        attributeTable.setRowHeight(attributeTable.getRowHeight() + 5);
        int attributeColumnWidth = 55;
        setColumnWidth(attributeTable, 0, attributeColumnWidth);
        int valueColumnWidth = 30;
        setColumnWidth(attributeTable, 1, valueColumnWidth);
        return attributeTable;
    }

    /**
     * Sets the column's minimum, maximum and preferred width from its current preferred width plus
     * the given amount, which widens the column rather than setting an absolute width.
     */
    private void setColumnWidth(JTable table, int columnNumber, int width) {
        TableColumn column = table.getColumnModel().getColumn(columnNumber);
        column.setMinWidth(column.getPreferredWidth() + width);
        column.setMaxWidth(column.getPreferredWidth() + width);
        column.setPreferredWidth(column.getPreferredWidth() + width);
    }

    /**
     * Looks up the editor model in the Attributes map of the printer selected now. For an
     * attribute not in that map, such as PrintProtocol.Name, the lookup yields null.
     */
    AttributeEditorPanel createAttributeEditor(ModelProperty attribute) {
        AttributeEditorModel attributeModel = model.getAttributeEditorModel(attribute);
        return new AttributeEditorPanel(attribute, attributeModel);
    }

    /**
     * Reads the edited values from the model, not from the printer. If validation fails, a dialog
     * has already been shown and neither the printer nor the stored repository changes. On
     * success, the whole repository is persisted.
     */
    final void saveSettings() {
        String name = (String) model.getProperty(Printer.Name);
        String aeTitle = (String) model.getProperty(Printer.AeTitle);
        String host = (String) model.getProperty(Printer.Host);
        Integer port = (Integer) model.getProperty(Printer.Port);
        if (!validateSettings(name, aeTitle, host, port)) {
            return;
        }
        copyToPrinter(model.getSelectedPrinter());
        DicomPrintRepositoryStore.save();
    }

    /**
     * The configuration is rebuilt from the attribute editor models rather than taken from the
     * printer's old one. Its default protocol is named after the edited printer name, so "Film A"
     * gives "Film A Defaults".
     */
    private void copyToPrinter(Printer printer) {
        printer.setProperty(Printer.Name, model.getProperty(Printer.Name));
        printer.setProperty(Printer.AeTitle, model.getProperty(Printer.AeTitle));
        printer.setProperty(Printer.Host, model.getProperty(Printer.Host));
        printer.setProperty(Printer.Port, model.getProperty(Printer.Port));
        PrinterConfiguration configuration = model.createConfiguration();
        configuration.setDefaultProtocolName(
                model.getProperty(Printer.Name) + " Defaults");
        printer.setProperty(Printer.Configuration, configuration);
    }

    /**
     * The instance is cleared before dispose, so the next show creates a new editor.
     */
    final void close() {
        instance = null;
        frame.dispose();
    }

    /**
     * Each missing value appends a comma-prefixed field name. For example, a blank AE title and a
     * null port give ", AE Title, Port", and substring(1) drops the leading comma. A null port
     * also covers text that could not be converted, because the model's setProperty stores null
     * for a bad port.
     */
    private boolean validateSettings(String name, String aeTitle, String host, Integer port) {
        StringBuffer message = new StringBuffer(100);
        if (StringCheck.isStringBlank(name)) {
            message.append(", Printer Name");
        }
        if (StringCheck.isStringBlank(aeTitle)) {
            message.append(", AE Title");
        }
        if (StringCheck.isStringBlank(host)) {
            message.append(", Host");
        }
        if (port == null) {
            message.append(", Port");
        }
        if (message.length() > 0) {
            String messageString = MISSING_VALUES_PREFIX + message.toString().substring(1) + ".";
            MultiMonitorOptionDialog.showMessageDialog(frame, messageString, INVALID_SETTINGS_TITLE, JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * The status message appears immediately. The test task runs off the event thread, and its
     * listener is called through the event-thread invoker, so the listener can update the model
     * and Swing components directly.
     */
    final void verifyConnection() {
        if (verificationTask != null) {
            verificationTask.cancel();
            verificationTask = null;
        }
        model.setProperty(PrinterEditorModel.Message, "Verifying connection to the printer..");
        verificationTask = CallableUtilities.execute(
                new ConnectionTestTask(this),
                new ConnectionTestListener(this),
                Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * Builds a Printer from the current edits that is never added to the repository. It passes
     * that Printer, the editor window and the most recent viewer session to the test-print sender.
     */
    final void saveNewPrinter() {
        Printer printer = new Printer();
        copyToPrinter(printer);
        
        ViewerSession session = SessionManager.getInstance().getLatestSession();
        
        TestPrintSender.printTestImage(printer, frame, session);
    }

    /**
     * The new printer has a placeholder name and the master configuration. Host, AE title and port
     * are left unset. It is added to the repository but not persisted until a later save.
     * Selecting it loads its empty fields into the editor through the model's setProperty.
     */
    final void addPrinter() {
        Printer printer = new Printer();
        printer.setProperty(Printer.Name, "New Printer");
        printer.setProperty(Printer.Configuration, PrinterConfiguration.getMasterPrinterConfiguration());
        DicomPrintRepositoryStore.getRepository().addPrinter(printer);
        model.setProperty(PrinterEditorModel.SelectedPrinter, printer);
    }

    /**
     * The printer is removed and the repository saved only after the user answers Yes. Any other
     * answer, including closing the dialog, returns without a change.
     */
    final void removeSelectedPrinter() {
        String message = "Are you sure you want to remove printer \"" +
                model.getSelectedPrinter().getName() + "\" ?";
        int result = MultiMonitorOptionDialog.showConfirmDialog(frame, message, "Remove Printer", JOptionPane.YES_NO_OPTION);
        if (result != JOptionPane.YES_OPTION) {
            return;
        }
        DicomPrintRepositoryStore.getRepository().removePrinter(model.getSelectedPrinter());
        DicomPrintRepositoryStore.save();
    }

    /**
     * A map-backed model keyed by ModelProperty. PROPERTIES lists its keys, and the connection
     * fields reuse Printer's own property descriptors as keys.
     */
    static class PrinterEditorModel extends MapDataModel {

        /**
         * This value is never stored. getProperty returns the repository's printer list each time
         * it is asked, so the combo box reads the live list.
         */
        static final ModelProperty Printers = new ModelProperty(List.class, "DicomPrinters", "Printers");

        static final ModelProperty SelectedPrinter = new ModelProperty(Printer.class, "SelectedPrinter", "Printer");

        static final ModelProperty Message = new ModelProperty(String.class, "Message", "Message");

        /**
         * Maps each print-protocol attribute to its AttributeEditorModel. It is rebuilt whenever
         * the selected printer changes.
         */
        static final ModelProperty Attributes = new ModelProperty(Map.class, "Attributes", "Attribute Models");

        static final List PROPERTIES = Arrays.asList(new Object[]{
            Printers, SelectedPrinter,
            Printer.Name, Printer.AeTitle, Printer.Host, Printer.Port, Attributes, Message
        });

        final DicomPrintRepository mRepository = DicomPrintRepositoryStore.getRepository();

        /**
         * Kept in a field because the repository registers it only weakly. This strong reference
         * keeps the listener alive for as long as the model lives.
         */
        final PrinterListListener mRepositoryListener = new PrinterListListener(this);

        /**
         * If the requested printer is not in the repository list, for example null, the first
         * printer is selected instead, and an empty list makes get(0) throw. The listener is
         * registered only after the first selection has loaded the fields.
         */
        public PrinterEditorModel(Printer selectedPrinter) {
            List printers = getPrinters();
            if (printers.contains(selectedPrinter)) {
                setProperty(SelectedPrinter, selectedPrinter);
            } else {
                setProperty(SelectedPrinter, printers.get(0));
            }
            mRepository.addWeakPropertyChangeListener(
                    DicomPrintRepository.Printers, mRepositoryListener);
        }

        /**
         * Values pass through DataModelBuilder conversion before being stored. Changing
         * SelectedPrinter reloads every dependent property. A port that fails conversion is stored
         * as null instead of throwing, which leaves an invalid port for validateSettings to
         * report. Conversion failures for any other property are rethrown.
         */
        @Override
        public void setProperty(ModelProperty property, Object value)
                throws IllegalArgumentException {
            try {
                super.setProperty(property, DataModelBuilder.convertValue(property, value));
                if (property == SelectedPrinter) {
                    updatePrinterProperties();
                }
            } catch (IllegalArgumentException iae) {
                if (property == Printer.Port) {
                    super.setProperty(property, null);
                } else {
                    throw iae;
                }
            }
        }

        @Override
        public Object getProperty(ModelProperty property) throws IllegalArgumentException {
            if (property == Printers) {
                return getPrinters();
            }
            return super.getProperty(property);
        }

        final List getPrinters() {
            return mRepository.getPrinters();
        }

        final Printer getSelectedPrinter() {
            return (Printer) getProperty(SelectedPrinter);
        }

        final String getHost() {
            return (String) getProperty(Printer.Host);
        }

        /**
         * A missing or unparsable port reads as 0 here, while the stored value remains null.
         */
        final int getPort() {
            Integer port = (Integer) getProperty(Printer.Port);
            return (port == null) ? 0 : port.intValue();
        }

        final String getAeTitle() {
            return (String) getProperty(Printer.AeTitle);
        }

        /**
         * Each nested setProperty call goes through the override above, so a port on the printer
         * that cannot be converted becomes null. The message is reset to a single space, clearing
         * any earlier verification text. The attribute map is rebuilt from the printer's
         * configuration, so attribute edits made for the previously selected printer are dropped.
         */
        private void updatePrinterProperties() {
            Printer printer = getSelectedPrinter();
            setProperty(Printer.Name, printer.getName());
            setProperty(Printer.AeTitle, printer.getAeTitle());
            setProperty(Printer.Host, printer.getHost());
            setProperty(Printer.Port, printer.getPort());
            setProperty(Message, " ");
            setProperty(Attributes, createAttributeMap(printer.getConfiguration()));
        }

        /**
         * Starts from a new configuration. For every attribute in the map, it copies that editor
         * model's validator into the configuration and its default value into the default
         * protocol. Attributes absent from the map, such as Name, keep whatever the new
         * configuration starts with.
         */
        public PrinterConfiguration createConfiguration() {
            PrinterConfiguration configuration = new PrinterConfiguration();
            PrintProtocol protocol = configuration.getDefaultProtocol();
            for (ModelProperty attribute : (Set<ModelProperty>) getAttributeMap().keySet()) {
                AttributeEditorModel attributeModel = getAttributeEditorModel(attribute);
                configuration.setValidator(attribute, attributeModel.createValidator());
                protocol.setProperty(attribute, attributeModel.getDefaultValue());
            }
            return configuration;
        }

        final AttributeEditorModel getAttributeEditorModel(ModelProperty attribute) {
            Map attributeMap = (Map) getProperty(Attributes);
            return (AttributeEditorModel) attributeMap.get(attribute);
        }

        /**
         * A read-only view over the current map. A later change of printer replaces the map, and
         * an earlier view does not follow that change.
         */
        public Map getAttributeMap() {
            Map map = (Map) getProperty(Attributes);
            return Collections.unmodifiableMap(map);
        }

        /**
         * One editor model is created per PrintProtocol property, skipping Name. Each model takes
         * the configuration's default value and validator, and its required and range flags come
         * from PrinterProperty.
         */
        private Map createAttributeMap(PrinterConfiguration configuration) {
            Map attributeMap = new HashMap();
            for (ModelProperty attribute : (List<ModelProperty>) PrintProtocol.PROPERTIES) {
                if (attribute == PrintProtocol.Name) {
                    continue;
                }
                Object defaultValue = configuration.getDefaultValue(attribute);
                AttributeEditorModel attributeModel =
                        new AttributeEditorModel(attribute, defaultValue, configuration.getValidator(attribute),
                                PrinterProperty.isRequired(attribute),
                                PrinterProperty.allowsRange(attribute));
                attributeMap.put(attribute, attributeModel);
            }
            return attributeMap;
        }

        @Override
        public Collection getProperties() {
            return PROPERTIES;
        }

    }
}
