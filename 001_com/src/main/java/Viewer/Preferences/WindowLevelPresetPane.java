/*
 * Preference page for window/level settings, with two parts. A properties section delegates the
 * default and fallback choices to a WindowLevelPanel bound to the first series view. A table of
 * presets follows, each row naming one of ten fixed PresetItem slots. The table is loaded from the
 * layout source, kept sorted by slot, and changed only through the slot combo, the name, width and
 * level fields, and the add, update and remove buttons. Row changes go through selectPreset, which
 * asks before dropping unsaved field edits, and showPreset, which copies the row into the fields
 * and records it in previousRow. saveSettings writes the properties back and rebuilds the preset
 * list from the table rows.
 */
package Viewer.Preferences;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Layouts.ParagraphLayout;

import MelvaVo.WindowLevelPanel;

import Viewer.Layout.LayoutProtocol;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Util.WindowLevelPreset;

import com.syrobex.lib.guiutilities.actions.ShortcutKeysProvider;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class WindowLevelPresetPane extends PreferencePanel implements ActionListener {
   private static final String SPACE = " ";
   private PreferencePanel settings;
   private LayoutProtocol layoutSource;
   private SeriesViewDescription activeLayout;
   private DefaultTableModel tableModel;
   /**
    * Package-visible so helpers in this package can reach the table.
    */
   JTable presetTable;
   /**
    * Row last shown in the edit fields, or -1. selectPreset compares the fields against this row
    * to detect unsaved edits, and skips work when asked for the same row again.
    */
   private int previousRow = -1;
   private JComboBox presetCombo;
   private JTextField nameField;
   private JFormattedTextField widthField;
   private JFormattedTextField levelField;
   private JButton addButton;
   private JButton updateButton;
   private JButton removeButton;
   private WindowLevelPanel modalityEditor;
   private static final int COLUMN_INDEX = 0;
   private static final int COLUMN_NAME = 1;
   private static final int COLUMN_WIDTH = 2;
   private static final int COLUMN_LEVEL = 3;
   private static final int NO_SELECTION = -1;
   /**
    * These localized labels also serve as column identifiers for getColumn, so the four labels
    * must differ from each other.
    */
   private final String[] columnNames = new String[]{PreferencesMessages.getLocalizedString("ModalityWindowLevelPane.PresetIndex.Label"), PreferencesMessages.getLocalizedString("ModalityWindowLevelPane.PresetName.Label"), PreferencesMessages.getLocalizedString("ModalityWindowLevelPane.Width.Label"), PreferencesMessages.getLocalizedString("ModalityWindowLevelPane.Level.Label")};
   /**
    * Ten slots with indices 0 to 9. The same instances appear in the combo and in table cells, so
    * slot comparisons by equals match between them.
    */
   private final PresetItem[] presets;
   final ShortcutKeysProvider shortcutKeys;

   public WindowLevelPresetPane(String title, PreferenceNodeInterface preferenceNode, ShortcutKeysProvider shortcutKeys, LayoutProtocol layoutSource, PreferencePanel settings) {
      super(title, preferenceNode);
      this.presets = new PresetItem[]{new PresetItem(this, 0), new PresetItem(this, 1), new PresetItem(this, 2), new PresetItem(this, 3), new PresetItem(this, 4), new PresetItem(this, 5), new PresetItem(this, 6), new PresetItem(this, 7), new PresetItem(this, 8), new PresetItem(this, 9)};
      this.shortcutKeys = shortcutKeys;
      this.settings = settings;
      this.layoutSource = layoutSource;
      // The properties editor always reads from and writes to series view 0.
      this.activeLayout = this.layoutSource.getSeriesView(0);
   }

   @Override
   protected void buildContents() {
      this.setLayout(new BorderLayout());
      this.add("North", this.createPropertiesPanel());
      this.add("Center", this.createPresetsPanel());
   }

   private JPanel createPropertiesPanel() {
      ParagraphLayout layout = new ParagraphLayout();
      JPanel panel = new JPanel(layout);
      TitledBorder titledBorder = new TitledBorder(new EtchedBorder(), " " + PreferencesMessages.getLocalizedString("ModalityWindowLevelPane.Properties.Border.Title") + " ");
      EmptyBorder emptyBorder = new EmptyBorder(3, 3, 3, 3);
      panel.setBorder(new CompoundBorder(emptyBorder, titledBorder));
      this.modalityEditor = new WindowLevelPanel(this.layoutSource);
      // The editor is filled from the active layout here and written back only in saveSettings.
      this.modalityEditor.readFrom(this.activeLayout);
      panel.add(this.modalityEditor.getDefaultLabel());
      panel.add(this.modalityEditor.getDefaultCombo());
      panel.add(this.modalityEditor.getFallbackLabel(), ParagraphLayout.NEW_PARAGRAPH);
      panel.add(this.modalityEditor.getFallbackCombo());
      return panel;
   }

   private JPanel createPresetsPanel() {
      JPanel panel = new JPanel(new BorderLayout());
      TitledBorder titledBorder = new TitledBorder(new EtchedBorder(), " " + PreferencesMessages.getLocalizedString("ModalityWindowLevelPane.Presets.Border.Title") + " ");
      EmptyBorder emptyBorder = new EmptyBorder(3, 3, 3, 3);
      panel.setBorder(new CompoundBorder(emptyBorder, titledBorder));
      // Table data is loaded once, when the contents are built. refreshTable then sorts it by slot
      // before the table is shown.
      this.setupTable(this.createTableModel(this.buildTableData()));
      this.refreshTable();
      // With the table unfocusable, keyboard focus stays on the edit fields and buttons.
      this.presetTable.setFocusable(false);
      JScrollPane scrollPane = new JScrollPane(this.presetTable);
      scrollPane.setPreferredSize(new Dimension(600, 150));
      this.presetCombo = new JComboBox(this.presets);
      // The combo starts on slot 0, so the add check initially tests whether slot 0 is free.
      this.presetCombo.setSelectedIndex(0);
      this.presetCombo.addItemListener(new ItemChangeListener(this));
      this.nameField = new JTextField();
      this.widthField = new JFormattedTextField(NumberFormat.getNumberInstance());
      this.levelField = new JFormattedTextField(NumberFormat.getNumberInstance());
      // Enter in any field is routed to actionPerformed, which treats it as update or add
      // depending on which button is enabled.
      this.nameField.addActionListener(this);
      this.widthField.addActionListener(this);
      this.levelField.addActionListener(this);
      PresetFieldKeyListener keyListener = new PresetFieldKeyListener(this);
      this.nameField.addKeyListener(keyListener);
      this.widthField.addKeyListener(keyListener);
      this.levelField.addKeyListener(keyListener);
      JLabel indexLabel = new JLabel(PreferencesMessages.getLocalizedString("ModalityWindowLevelPane.PresetIndex.Label"));
      JLabel nameLabel = new JLabel(PreferencesMessages.getLocalizedString("ModalityWindowLevelPane.PresetName.Label"));
      JLabel widthLabel = new JLabel(PreferencesMessages.getLocalizedString("ModalityWindowLevelPane.Width.Label"));
      JLabel levelLabel = new JLabel(PreferencesMessages.getLocalizedString("ModalityWindowLevelPane.Level.Label"));
      GridBagLayout gridLayout = new GridBagLayout();
      GridBagConstraints constraints = new GridBagConstraints();
      JPanel editPanel = new JPanel(gridLayout);
      constraints.fill = GridBagConstraints.BOTH;
      constraints.weightx = 1.0D;
      gridLayout.setConstraints(indexLabel, constraints);
      editPanel.add(indexLabel);
      gridLayout.setConstraints(nameLabel, constraints);
      editPanel.add(nameLabel);
      gridLayout.setConstraints(widthLabel, constraints);
      editPanel.add(widthLabel);
      // A gridwidth of 0 (REMAINDER) ends the label row after the level label. Resetting it to 1
      // puts the four inputs on the next row beneath their labels.
      constraints.gridwidth = 0;
      gridLayout.setConstraints(levelLabel, constraints);
      editPanel.add(levelLabel);
      constraints.gridwidth = 1;
      gridLayout.setConstraints(this.presetCombo, constraints);
      editPanel.add(this.presetCombo);
      gridLayout.setConstraints(this.nameField, constraints);
      editPanel.add(this.nameField);
      gridLayout.setConstraints(this.widthField, constraints);
      editPanel.add(this.widthField);
      gridLayout.setConstraints(this.levelField, constraints);
      editPanel.add(this.levelField);
      this.addButton = new JButton(PreferencesMessages.getLocalizedString("ModalityWindowLevelPane.Add.Button.Label"));
      this.removeButton = new JButton(PreferencesMessages.getLocalizedString("ModalityWindowLevelPane.Remove.Button.Label"));
      this.updateButton = new JButton(PreferencesMessages.getLocalizedString("ModalityWindowLevelPane.Update.Button.Label"));
      // Must run after all three buttons exist and the table is built, since it reads the table
      // selection and sets each button.
      this.updateButtonStates();
      this.addButton.addActionListener(this);
      this.removeButton.addActionListener(this);
      this.updateButton.addActionListener(this);
      Box buttonBox = new Box(0);
      buttonBox.setBorder(new EmptyBorder(8, 0, 8, 0));
      buttonBox.add(this.addButton);
      buttonBox.add(Box.createHorizontalStrut(12));
      buttonBox.add(this.updateButton);
      buttonBox.add(Box.createHorizontalStrut(12));
      buttonBox.add(this.removeButton);
      JPanel southPanel = new JPanel(new BorderLayout());
      southPanel.setBorder(emptyBorder);
      southPanel.add("Center", editPanel);
      southPanel.add("South", buttonBox);
      panel.add("Center", scrollPane);
      panel.add("South", southPanel);
      return panel;
   }

   /**
    * Difference of slot indices. For example, slots 3 and 7 give -4. With indices 0 to 9 the
    * subtraction cannot overflow.
    */
   static int comparePresets(PresetItem first, PresetItem second) {
      return first.getPresetIndex() - second.getPresetIndex();
   }

   /**
    * Converts the layout source's presets into table rows of slot, name, width and level.
    */
   private Object[][] buildTableData() {
      List presetList = this.layoutSource.getWindowLevelPresets();
      if(presetList.isEmpty()) {
         // An empty list still yields a zero-row array with the full column count.
         return new Object[0][this.columnNames.length];
      } else {
         Object[][] data = new Object[presetList.size()][this.columnNames.length];

         for(int row = 0; row < presetList.size(); ++row) {
            WindowLevelPreset preset = (WindowLevelPreset)presetList.get(row);
            // The display index selects the slot instance and must lie within 0 to 9, or the array
            // access throws.
            data[row][COLUMN_INDEX] = this.presets[preset.getDisplayIndex()];
            data[row][COLUMN_NAME] = preset.getName();
            // Width and level are rounded to whole numbers for display. For example, 399.6 becomes
            // 400 and 40.4 becomes 40.
            data[row][COLUMN_WIDTH] = new Integer((int)Math.round(preset.getWidth()));
            data[row][COLUMN_LEVEL] = new Integer((int)Math.round(preset.getCentre()));
         }

         return data;
      }
   }

   private TableModel createTableModel(Object[][] data) {
      // The model reference is kept because row edits and saving go through it rather than the
      // table.
      this.tableModel = new PresetTableModel(this, data, this.columnNames);
      return this.tableModel;
   }

   private void setupTable(TableModel model) {
      this.presetTable = new JTable(model);
      // Selection changes are forwarded from this listener to the pane.
      this.presetTable.getSelectionModel().addListSelectionListener(new PresetSelectionListener(this));
      this.presetTable.setRowHeight(20);
      this.presetTable.getColumn(this.columnNames[COLUMN_INDEX]).setMaxWidth(50);
      this.presetTable.getColumn(this.columnNames[COLUMN_INDEX]).setMinWidth(50);
      // Number renderers and editors let the width and level columns show their Integer values as
      // numbers.
      this.presetTable.getColumn(this.columnNames[COLUMN_WIDTH]).setCellRenderer(this.presetTable.getDefaultRenderer(Number.class));
      this.presetTable.getColumn(this.columnNames[COLUMN_WIDTH]).setCellEditor(this.presetTable.getDefaultEditor(Number.class));
      this.presetTable.getColumn(this.columnNames[COLUMN_LEVEL]).setCellRenderer(this.presetTable.getDefaultRenderer(Number.class));
      this.presetTable.getColumn(this.columnNames[COLUMN_LEVEL]).setCellEditor(this.presetTable.getDefaultEditor(Number.class));
      this.presetTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      this.presetTable.setColumnSelectionAllowed(false);
      this.presetTable.setRowSelectionAllowed(true);
   }

   /**
    * Re-sorts rows by slot while keeping the same logical row selected.
    */
   private void refreshTable() {
      Vector dataVector = this.tableModel.getDataVector();
      Object selectedRow = null;
      if(this.getSelectedRowIndex() != -1) {
         // The row Vector itself is kept, because its position changes after sorting.
         selectedRow = dataVector.elementAt(this.getSelectedRowIndex());
      }

      Collections.sort(dataVector, new PresetRowComparator(this));
      // Resetting the data vector refreshes the table and drops the selection, so the selection is
      // restored afterwards.
      this.tableModel.setDataVector(dataVector, this.toVector(this.columnNames));
      if(selectedRow != null) {
         // indexOf compares rows by content and finds the saved row at its sorted position. For
         // example, a row added as third after slots 0 and 5, with slot 2, is reselected at index
         // 1.
         this.showPreset(dataVector.indexOf(selectedRow));
      }

   }

   private Vector toVector(Object[] values) {
      Vector vector = new Vector(values.length);

      for(int i = 0; i < values.length; ++i) {
         vector.addElement(values[i]);
      }

      return vector;
   }

   @Override
   protected void saveSettings() {
      // The properties editor is written back before the presets are replaced.
      this.modalityEditor.writeTo(this.activeLayout);
      this.layoutSource.clearWindowLevelPresets();

      for(int row = 0; row < this.tableModel.getRowCount(); ++row) {
         // Each row becomes a preset with a key derived from its slot. The casts rely on
         // ensureNumericDefaults having kept width and level non-null.
         WindowLevelPreset preset = new WindowLevelPreset(getPresetKey((PresetItem)this.presetTable.getValueAt(row, COLUMN_INDEX)), (String)this.presetTable.getValueAt(row, COLUMN_NAME), ((Number)this.presetTable.getValueAt(row, COLUMN_WIDTH)).doubleValue(), ((Number)this.presetTable.getValueAt(row, COLUMN_LEVEL)).doubleValue());
         this.layoutSource.getPresetName(preset);
      }

   }

   @Override
   public void actionPerformed(ActionEvent event) {
      // The page is marked modified on any event here, even when no branch ends up changing the
      // table.
      this.settings.setModified(true);
      // Enter in a text field counts as update when the update button is enabled. Otherwise the
      // event falls to the add/remove branch.
      if(event.getSource() != this.updateButton && (!(event.getSource() instanceof JTextField) || !this.updateButton.isEnabled())) {
         // Enter in a text field adds only when the add button is enabled. Otherwise it does
         // nothing.
         if(event.getSource() == this.addButton || event.getSource() instanceof JTextField && this.addButton.isEnabled()) {
            PresetItem selectedItem = (PresetItem)this.presetCombo.getSelectedItem();
            // These checks repeat the conditions that enable the add button. An event that reaches
            // here without them throws.
            if(!this.isPresetUnused()) {
               throw new IllegalStateException(selectedItem + " is already used for another preset.");
            }

            if(!this.isNameUnique()) {
               throw new IllegalStateException("You can\'t update/add (name is null or already used)");
            }

            this.ensureNumericDefaults();
            this.tableModel.addRow(new Object[]{this.presetCombo.getSelectedItem(), this.nameField.getText(), this.widthField.getValue(), this.levelField.getValue()});
            int lastRow = this.tableModel.getRowCount() - 1;
            // The new row is selected first so that refreshTable carries the selection to the
            // row's sorted position.
            this.presetTable.changeSelection(lastRow, -1, false, false);
            this.refreshTable();
         } else if(event.getSource() == this.removeButton) {
            if(this.getSelectedRowIndex() == -1) {
               throw new IllegalStateException("Cannot remove: nothing selected.");
            }

            // Resetting previousRow first means the row being removed is never compared against
            // the fields as unsaved edits.
            this.previousRow = -1;
            this.tableModel.removeRow(this.getSelectedRowIndex());
            this.nameField.setText("");
            this.widthField.setValue((Object)null);
            this.levelField.setValue((Object)null);
            this.presetTable.clearSelection();
            this.updateButtonStates();
         }
      } else if(this.getSelectedRowIndex() == -1) {
         throw new IllegalStateException("Something must be selected if this button is enabled");
      } else if(!this.canUpdatePreset()) {
         throw new IllegalStateException("You can\'t update/add (FKey is invalid or already used)");
      } else if(!this.isNameAvailableForUpdate()) {
         throw new IllegalStateException("You can\'t update/add (name is null or is already used)");
      } else {
         // Null width or level become 0 before being stored, so the table never holds null
         // numbers.
         this.ensureNumericDefaults();
         this.tableModel.setValueAt(this.presetCombo.getSelectedItem(), this.getSelectedRowIndex(), COLUMN_INDEX);
         this.tableModel.setValueAt(this.nameField.getText(), this.getSelectedRowIndex(), COLUMN_NAME);
         this.tableModel.setValueAt(this.widthField.getValue(), this.getSelectedRowIndex(), COLUMN_WIDTH);
         this.tableModel.setValueAt(this.levelField.getValue(), this.getSelectedRowIndex(), COLUMN_LEVEL);
         // Reloads the fields from the updated row and records it as previousRow, so the new
         // values are not seen as unsaved edits. The refresh then re-sorts in case the slot
         // changed.
         this.showPreset(this.getSelectedRowIndex());
         this.refreshTable();
      }

   }

   /**
    * Linear scan of the slot column using PresetItem.equals.
    */
   private boolean containsPreset(PresetItem preset) {
      for(int row = 0; row < this.tableModel.getRowCount(); ++row) {
         if(preset.equals(this.tableModel.getValueAt(row, COLUMN_INDEX))) {
            return true;
         }
      }

      return false;
   }

   /**
    * An empty numeric field yields a null value, which is replaced by 0.
    */
   private void ensureNumericDefaults() {
      if(this.widthField.getValue() == null) {
         this.widthField.setValue(new Integer(0));
      }

      if(this.levelField.getValue() == null) {
         this.levelField.setValue(new Integer(0));
      }

   }

   /**
    * Handles a change of table selection to the given row, with -1 meaning no row.
    */
   private void selectPreset(int row) {
      // Same row as last shown: nothing to do. This also stops a repeat call after the selection
      // is set back to previousRow.
      if(this.previousRow == row) {
         return;
      }

      PresetItem selectedItem = (PresetItem)this.presetCombo.getSelectedItem();
      String name = this.nameField.getText();
      Number level = (Number)this.levelField.getValue();
      Number width = (Number)this.widthField.getValue();
      // The dialog is shown only when a previous row exists and at least one field differs from
      // it. A dialog result of 1 keeps the old row.
      if(this.previousRow != -1 && (differs(this.getTableValue(this.previousRow, COLUMN_INDEX), selectedItem) || differs(this.getTableValue(this.previousRow, COLUMN_NAME), name) || differs(this.getTableValue(this.previousRow, COLUMN_LEVEL), level) || differs(this.getTableValue(this.previousRow, COLUMN_WIDTH), width)) && MultiMonitorOptionDialog.showConfirmDialog(SwingUtilities.getRoot(this), PreferencesMessages.getLocalizedString("DiscardChanges.Dialog.Message"), PreferencesMessages.getLocalizedString("DiscardChanges.Dialog.Title"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == 1) {
         // The selection is put back on the previous row, and the edited field values are left
         // untouched.
         this.presetTable.getSelectionModel().setSelectionInterval(this.previousRow, this.previousRow);
      } else {
         this.showPreset(row);
      }

   }

   /**
    * Counts as a change only when both values are non-null and unequal. Clearing a field, or an
    * empty cell, is never treated as an edit.
    */
   private static boolean differs(Object first, Object second) {
      return first == null?false:(second == null?false:!first.equals(second));
   }

   /**
    * Package-visible so the key listener can call it. Row selection being allowed doubles as the
    * page's enabled state.
    */
   final void updateButtonStates() {
      boolean rowSelectionAllowed = this.presetTable.getRowSelectionAllowed();
      boolean hasSelection = this.getSelectedRowIndex() != -1;
      // Update needs a selected row, a name that is its own or unused, and a slot that is its own
      // or unused.
      boolean canUpdate = rowSelectionAllowed && hasSelection && this.isNameAvailableForUpdate() && this.canUpdatePreset();
      // Add needs no selection, only a free slot and a non-empty name not used by any row.
      boolean canAdd = rowSelectionAllowed && this.isPresetUnused() && this.isNameUnique();
      boolean canRemove = rowSelectionAllowed && hasSelection;
      this.addButton.setEnabled(canAdd);
      this.updateButton.setEnabled(canUpdate);
      this.removeButton.setEnabled(canRemove);
   }

   @Override
   protected void setAllEnabled(boolean enabled) {
      super.setAllEnabled(enabled);
      this.presetTable.setRowSelectionAllowed(enabled);
      this.updateButtonStates();
   }

   /**
    * True when the combo still shows the selected row's own slot, or shows a slot no row uses.
    */
   private boolean canUpdatePreset() {
      return ((PresetItem)this.presetCombo.getSelectedItem()).equals(this.getSelectedPreset()) || this.isPresetUnused();
   }

   /**
    * The selected row may keep its own name. An empty field fails both tests, because
    * getSelectedName returns null for an empty name and isNameUnique rejects empty text.
    */
   private boolean isNameAvailableForUpdate() {
      return this.nameField.getText().equals(this.getSelectedName()) || this.isNameUnique();
   }

   private boolean isPresetUnused() {
      return !this.containsPreset((PresetItem)this.presetCombo.getSelectedItem());
   }

   /**
    * False for an empty name, or for one equal to any row's name, including the selected row's.
    */
   private boolean isNameUnique() {
      String name = this.nameField.getText();
      if(this.nameField.getText().equals("")) {
         return false;
      } else {
         for(int row = 0; row < this.tableModel.getRowCount(); ++row) {
            if(((String)this.tableModel.getValueAt(row, COLUMN_NAME)).equals(name)) {
               return false;
            }
         }

         return true;
      }
   }

   /**
    * Copies a row into the edit fields, or clears the fields and the selection when the row is -1.
    */
   private void showPreset(int row) {
      if(row > -1) {
         this.presetTable.getSelectionModel().setSelectionInterval(row, row);
         this.presetCombo.setSelectedItem(this.getSelectedPreset());
         this.nameField.setText(this.getSelectedName());
         this.widthField.setValue(this.getSelectedWidth());
         this.levelField.setValue(this.getSelectedLevel());
      } else {
         this.presetTable.clearSelection();
         this.nameField.setText("");
         this.widthField.setValue((Object)null);
         this.levelField.setValue((Object)null);
      }

      this.updateButtonStates();
      // previousRow is taken from the table's actual selection, so it stays -1 when nothing ended
      // up selected.
      this.previousRow = this.presetTable.getSelectedRow();
   }

   private int getSelectedRowIndex() {
      return this.presetTable.getSelectedRow();
   }

   private PresetItem getSelectedPreset() {
      return (PresetItem)this.getSelectedValue(COLUMN_INDEX);
   }

   private String getSelectedName() {
      String name = (String)this.getSelectedValue(COLUMN_NAME);
      // An empty stored name is reported as null, the same as having no selection.
      return name != null && name.equals("")?null:name;
   }

   private Number getSelectedLevel() {
      return (Number)this.getSelectedValue(COLUMN_LEVEL);
   }

   private Number getSelectedWidth() {
      return (Number)this.getSelectedValue(COLUMN_WIDTH);
   }

   /**
    * Returns null when no row is selected, so the callers that read the selected row's values need
    * no selection check of their own.
    */
   private Object getSelectedValue(int column) {
      int row = this.getSelectedRowIndex();
      return row == -1?null:this.getTableValue(row, column);
   }

   private Object getTableValue(int row, int column) {
      return this.tableModel.getValueAt(row, column);
   }

   /**
    * The preset key is the slot index offset by 114. For example, slot 2 gives key 116.
    */
   private static int getPresetKey(PresetItem preset) {
      return 114 + preset.getPresetIndex();
   }

   // Lets the table selection listener forward row changes to this pane.
   static void selectRow(WindowLevelPresetPane pane, int row) {
      pane.selectPreset(row);
   }
}
