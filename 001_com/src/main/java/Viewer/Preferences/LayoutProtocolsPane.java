/*
 * Lets the user order, add, copy, edit, remove, import and export the layout protocols of one
 * modality. The list shows a LayoutItemListModel seeded from the ModalityPreferences. Every change
 * goes to that model and sets the modified flag, and saveSettings writes the items back only then.
 * Button clicks arrive in actionPerformed as command strings, while selection changes and double
 * clicks reach updateButtonStates and editProtocol through small listener classes. Adding and
 * editing open one static LayoutProtocolEditor; the public insertProtocol and replaceProtocol put
 * a finished protocol into the list, and replaceProtocol targets the item remembered in
 * editedProtocol.
 */
package Viewer.Preferences;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Util.EnhancedJFileChooser;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.PreferencesDialog;
import MelvaVo.ViewerIconLoader;
import MelvaVo.LayoutProtocolEditor;
import MelvaVo.LayoutProtocolException;
import MelvaVo.ModalityPreferences;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Layout.LayoutCondition;
import Viewer.Layout.LayoutProtocol;
import Viewer.Layout.LayoutProtocolBuilder;
import Viewer.Util.LogicalModality;
import Viewer.Util.Log;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Preference pane used to manage Layout Protocols.
 *
 */
public class LayoutProtocolsPane extends PreferencePanel implements ActionListener
{
  /**
   * Constant keyString used to transport the value of the modality through the dialog property.
   */
  public static final String MODALITY_KEY = "Modality";

  /**
   * Creates a new LayoutProtocolsPane.
   *
   * @param   paneName          The name of this pane.
   * @param   layoutEnablement  Condition telling whether layout management is enabled.
   * @param   modality          The modality that this pane governs.
   */
  public LayoutProtocolsPane(
    String                paneName,
    final LayoutCondition layoutEnablement,
    ModalityPreferences   modality)
  {
    super(paneName, null);
    this.layoutEnablement = layoutEnablement;
    modalityContext = modality;
    modalityName = describeModality(modality);
  }

  /**
   * Name used in import error text and log messages; UNKNOWN yields an empty string here, whereas
   * modalityDisplayName substitutes a localized default label.
   */
  private static String describeModality(ModalityPreferences modality)
  {
    return modality.getModality() == LogicalModality.UNKNOWN ? "" : modality.getModality().getDisplayName();
  }

  /**
   * Dispatches on the command strings assigned in buildContents; a command not listed here is
   * ignored. For "add" the new protocol is seeded by LayoutProtocolBuilder from the modality's own
   * layout protocol, and addProtocol only opens the editor, so nothing is inserted here.
   */
  @Override
  public void actionPerformed(ActionEvent e)
  {
    if (e.getActionCommand().equals("up"))
    {
      moveUp();
    }
    else if (e.getActionCommand().equals("down"))
    {
      moveDown();
    }
    else if (e.getActionCommand().equals("add"))
    {
      addProtocol(LayoutProtocolBuilder.initializeProtocol(modalityContext.getLayoutProtocol()));
    }
    else if (e.getActionCommand().equals("copy"))
    {
      copyProtocol();
    }
    else if (e.getActionCommand().equals("edit"))
    {
      editProtocol();
    }
    else if (e.getActionCommand().equals("remove"))
    {
      removeSelected();
    }
    else if (e.getActionCommand().equals("import"))
    {
      importProtocols();
    }
    else if (e.getActionCommand().equals("export"))
    {
      exportProtocols();
    }
  }

  /**
   * Assembles the pane: an optional warning at the top, the protocol list beside the up/down
   * arrows in the centre, and the action buttons along the bottom. Every button that needs a
   * selection starts disabled to match the empty initial selection, until updateButtonStates runs.
   */
  @Override
  protected void buildContents()
  {
    this.setLayout(new BorderLayout());

    JPanel contentsPane = new JPanel();
    contentsPane.setLayout(new BorderLayout());
    // The warning goes NORTH on the pane itself, not in contentsPane, so it spans the full width
    // above both the list and the arrows; the list stays usable either way.
    if (!this.layoutEnablement.isEnabled())
    {
      final JLabel unsupportedLabel =
          new UnsupportedProtocolLabel(
              this,
              GuiUtilities.getHtmlLabel(
                  PreferencesMessages.getLocalizedString(
                      "ModalityPreferenceLayoutProtocolsPane.ActivateLayoutManagement.Warning.Label"),
                  "/Viewer/Gui/Icons/warning.png"));
      unsupportedLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
      final JPanel unsupportedPanel = new JPanel(new BorderLayout());
      unsupportedPanel.setBorder(new EmptyBorder(10, 0, 10, 0));
      unsupportedPanel.add(BorderLayout.NORTH, unsupportedLabel);
      this.add(BorderLayout.NORTH, unsupportedPanel);
    }
    // Must run before the scroll pane is added below, because it creates protocolList and
    // protocolModel.
    initList();

    contentsPane.add(BorderLayout.CENTER, new JScrollPane(protocolList));

    Box upDownBox = new Box(BoxLayout.Y_AXIS);
    upButton = ViewerIconLoader.createUpButton();
    downButton = ViewerIconLoader.createDownButton();
    upButton.setActionCommand("up");
    downButton.setActionCommand("down");
    upButton.setEnabled(false);
    downButton.setEnabled(false);
    upButton.addActionListener(this);
    downButton.addActionListener(this);
    upDownBox.setBorder(new EmptyBorder(12, 12, 12, 12));
    upDownBox.add(Box.createVerticalGlue());
    upDownBox.add(upButton);
    upDownBox.add(Box.createVerticalStrut(24));
    upDownBox.add(downButton);
    upDownBox.add(Box.createVerticalGlue());

    JPanel masterPanel = new JPanel();
    // GridLayout(1, 2) gives the list and the arrow column equal halves of the width.
    masterPanel.setLayout(new GridLayout(1, 2));
    masterPanel.add(contentsPane);
    masterPanel.add(upDownBox);

    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new BorderLayout());
    buttonPanel.setBorder(new EmptyBorder(12, 0, 12, 0));
    Box buttonBox = new Box(BoxLayout.X_AXIS);

    addButton = new JButton(PreferencesMessages.getLocalizedString("ModalityPreferenceLayoutProtocolsPane.Add.Button.Label"));
    copyButton = new JButton(PreferencesMessages.getLocalizedString("ModalityPreferenceLayoutProtocolsPane.Copy.Button.Label"));
    editButton = new JButton(PreferencesMessages.getLocalizedString("ModalityPreferenceLayoutProtocolsPane.Edit.Button.Label"));
    removeButton = new JButton(PreferencesMessages.getLocalizedString("ModalityPreferenceLayoutProtocolsPane.Remove.Button.Label"));
    importButton = new JButton(PreferencesMessages.getLocalizedString("ModalityPreferenceLayoutProtocolsPane.Import.Button.Label"));
    exportButton = new JButton(PreferencesMessages.getLocalizedString("ModalityPreferenceLayoutProtocolsPane.Export.Button.Label"));

    addButton.setActionCommand("add");
    copyButton.setActionCommand("copy");
    editButton.setActionCommand("edit");
    removeButton.setActionCommand("remove");
    importButton.setActionCommand("import");
    exportButton.setActionCommand("export");

    // Add and import stay enabled because they need no selection; the others follow
    // updateButtonStates from here on.
    copyButton.setEnabled(false);
    editButton.setEnabled(false);
    removeButton.setEnabled(false);
    exportButton.setEnabled(false);

    addButton.addActionListener(this);
    copyButton.addActionListener(this);
    editButton.addActionListener(this);
    removeButton.addActionListener(this);
    importButton.addActionListener(this);
    exportButton.addActionListener(this);

    buttonBox.add(addButton);
    buttonBox.add(Box.createHorizontalStrut(8));
    buttonBox.add(copyButton);
    buttonBox.add(Box.createHorizontalStrut(8));
    buttonBox.add(editButton);
    buttonBox.add(Box.createHorizontalStrut(8));
    buttonBox.add(removeButton);
    buttonBox.add(Box.createHorizontalStrut(8));
    buttonBox.add(importButton);
    buttonBox.add(Box.createHorizontalStrut(8));
    buttonBox.add(exportButton);
    buttonPanel.add(BorderLayout.WEST, buttonBox);
    this.add(BorderLayout.CENTER, masterPanel);
    this.add(BorderLayout.SOUTH, buttonPanel);
  }

  @Override
  protected void saveSettings()
  {
    // Writes back only when something changed, then clears the flag, so a second save without
    // edits does nothing.
    if (isModified())
    {
      modalityContext.setLayouts(protocolModel.getItems());
      setModified(false);
    }
  }

  private void initList()
  {
    // The model is built from the modality's current layouts; edits stay in the model until
    // saveSettings copies them back.
    protocolModel = new LayoutItemListModel(this, modalityContext.getLayouts());
    protocolList = new JList<LayoutProtocol>(protocolModel);
    // Selection changes re-evaluate button enablement; a left double click opens the editor on the
    // selection.
    protocolList.addListSelectionListener(new ProtocolSelectionListener(this));
    protocolList.addMouseListener(new ProtocolDoubleClickListener(this));
  }

  /**
   * Remove and export work on any non-empty selection; moving, copying and editing act on one
   * item, so they need exactly one. With three items selected, for example, only remove and export
   * are enabled.
   */
  final void updateButtonStates()
  {
    int[] selectedIndices = protocolList.getSelectedIndices();
    int selectedCount = selectedIndices.length;
    boolean hasProtocol = selectedCount > 0;
    boolean hasSingleSelection = selectedCount == 1;
    removeButton.setEnabled(hasProtocol);
    exportButton.setEnabled(hasProtocol);
    upButton.setEnabled(hasSingleSelection);
    downButton.setEnabled(hasSingleSelection);
    copyButton.setEnabled(hasSingleSelection);
    editButton.setEnabled(hasSingleSelection);
  }

  private void moveUp()
  {
    int selectedIndex = protocolList.getSelectedIndex();
    // The top item, index 0, cannot move up. After the swap the moved item is reselected at its
    // new index, so repeated clicks keep moving the same protocol.
    if (selectedIndex > 0 && protocolModel.getSize() > 1)
    {
      setModified(true);
      protocolModel.swapItems(selectedIndex - 1, selectedIndex);
      protocolList.setSelectedIndex(selectedIndex - 1);
    }
  }

  private void moveDown()
  {
    int selectedIndex = protocolList.getSelectedIndex();
    // The last item, at getSize() - 1, cannot move down; with 4 items, index 3 is rejected and
    // index 2 swaps with 3.
    if (selectedIndex < (protocolModel.getSize() - 1) && protocolModel.getSize() > 1)
    {
      setModified(true);
      protocolModel.swapItems(selectedIndex, selectedIndex + 1);
      protocolList.setSelectedIndex(selectedIndex + 1);
    }
  }

  /**
   * Opens the editor to add a new layout protocol.
   *
   * @param   layout  The LayoutProtocol to be added.
   */
  public void addProtocol(LayoutProtocol layout)
  {
    // Assumes the pane sits in a dialog whose owner is a BaseViewerFrame; otherwise the cast
    // throws ClassCastException. All current names go to the editor as names the new protocol must
    // not reuse.
    BaseViewerFrame viewerFrame = (BaseViewerFrame) getRootDialog().getParent();
    List<String> protocolNames = protocolModel.getNames();
    openEditor(viewerFrame, layout, protocolNames, false);
  }

  public void insertProtocol(LayoutProtocol layout)
  {
    // Switches the preferences dialog to the page for the protocol's modality, then inserts the
    // protocol right after the current selection and selects it.
    PreferencesDialog dialog = (PreferencesDialog) getRootDialog();
    setModality(dialog, layout.getModality());
    setModified(true);
    int index = protocolList.getSelectedIndex();
    int insertionIndex = protocolModel.insertItemAfter(index, layout);
    protocolList.setSelectedIndex(insertionIndex);
  }

  /**
   * Make a copy of an existing layout.
   */
  private void copyProtocol()
  {
    // Reached only through the copy button, which updateButtonStates enables with exactly one
    // selection. The copy is a new LayoutProtocol built from the selected one; it gets a unique
    // name from generateCopyName, is placed directly after its source and is selected.
    setModified(true);
    LayoutProtocol copyFrom = (LayoutProtocol) protocolList.getSelectedValue();
    LayoutProtocol layout = new LayoutProtocol(copyFrom);

    layout.setName(generateCopyName(layout.getLabel()));
    int index = protocolList.getSelectedIndex();
    int insertionIndex = protocolModel.insertItemAfter(index, layout);
    protocolList.setSelectedIndex(insertionIndex);
  }

  /**
   * Edit an existing layout.
   */
  final void editProtocol()
  {
    // Finds the owning frame through the root dialog, as addProtocol does. The editor receives a
    // copy, so the list item stays as it is until replaceProtocol swaps it.
    BaseViewerFrame viewerFrame = (BaseViewerFrame) ((JDialog) SwingUtilities.getRoot(this)).getParent();
    LayoutProtocol origProtocol = (LayoutProtocol) protocolList.getSelectedValue();
    LayoutProtocol layout = new LayoutProtocol(origProtocol);

    List<String> duplicateNamesValidator = protocolModel.getNames();
    // The protocol's own label is dropped from the forbidden names so it may keep its name when
    // saved.
    duplicateNamesValidator.remove(origProtocol.getLabel());
    // editedProtocol changes only when no editor is showing; if one is open, openEditor just
    // brings it to the front and the protocol it was opened on stays the replacement target.
    if (editorDialog == null || !editorDialog.isShowing())
    {
      editedProtocol = origProtocol;
    }
    openEditor(viewerFrame, layout, duplicateNamesValidator, true);
  }

  /**
   * Edits the protocol with the specified name.
   *
   * @param   layoutName  Name of the protocol to edit.
   */
  public void editProtocolNamed(String layoutName)
  {
    // Selects the protocol with that name so that editProtocol, which works on the selection,
    // opens it.
    LayoutProtocol layout = protocolModel.findByName(layoutName);
    protocolList.setSelectedIndex(protocolModel.indexOfItem(layout));
    editProtocol();
  }

  /**
   * Replace the old layout with a new one.
   *
   * @param  replaceWith  The protocol to replace the existing protocol with.
   */
  public void replaceProtocol(LayoutProtocol replaceWith)
  {
    // The item replaced is the one that was opened in the editor, whatever is selected now.
    LayoutProtocol replace = editedProtocol;
    // Like insertProtocol, shows the page of the new protocol's modality before changing the
    // model.
    PreferencesDialog dialog = (PreferencesDialog) getRootDialog();
    setModality(dialog, replaceWith.getModality());

    setModified(true);
    protocolModel.replaceItem(replace, replaceWith);
  }

  private void setModality(PreferencesDialog parent, LogicalModality modality)
  {
    // Finds the tree path keyed by the (MODALITY_KEY, display name) pair from modalityPair and
    // selects it in the dialog.
    parent.selectPath(parent.findPath(LayoutProtocolsPane.modalityPair(modality)));
  }

  /**
   * Remove the selected layout from the list.
   */
  private void removeSelected()
  {
    setModified(true);
    // getSelectedIndex gives the lowest selected index, read before anything is removed. Example:
    // with A, B, C, D and B, C selected, index is 1; after removal A, D remain and index 1 now
    // selects D. Removing only the last item leaves size equal to index, so the selection is
    // cleared.
    int index = protocolList.getSelectedIndex();
    Object[] selectedValues = protocolList.getSelectedValues();
    for (int i = 0; i < selectedValues.length; i++)
    {
      protocolModel.removeItem((LayoutProtocol) selectedValues[i]);
    }

    // Select this item or an adjacent one that still exists.
    if (protocolModel.getSize() > index)
    {
      protocolList.setSelectedIndex(index);
    }
    else
    {
      protocolList.setSelectedIndices(new int[0]);
    }
  }

  /**
   * A protocol whose label already exists replaces that item in place and keeps its position;
   * otherwise it is appended. The returned index is added to the selection rather than replacing
   * it, so every file accepted in one import ends up selected together.
   */
  private void selectImported(LayoutProtocol newProtocol)
  {
    String label = newProtocol.getLabel();
    int addedAtIndex;
    if (protocolModel.getNames().contains(label))
    {
      LayoutProtocol existingLayout = protocolModel.findByName(label);
      int indexOf = protocolModel.indexOfItem(existingLayout);
      addedAtIndex = protocolModel.setItemAt(indexOf, newProtocol);
    }
    else
    {
      addedAtIndex = protocolModel.addItem(newProtocol);
    }

    protocolList.getSelectionModel().addSelectionInterval(addedAtIndex, addedAtIndex);
  }

  /**
   * Imports XML declared layout protocols from user selected files.
   */
  private void importProtocols()
  {
    File[] selectedFiles = chooseImportFiles();
    // A null result means the chooser was cancelled.
    if (selectedFiles == null)
    {
      return;
    }

    // Errors are collected per file so one bad file does not stop the others; they are reported
    // together after the loop.
    Map<File, Exception> importErrors = new HashMap<File, Exception>();
    // The first accepted file clears the old selection and sets the modified flag, once per
    // import; if every file fails or is declined, selection and flag stay as they were.
    boolean selectionPending = true;

    for (int i = 0; i < selectedFiles.length; i++)
    {
      File file = selectedFiles[i];
      InputStream istream = null;
      try
      {
        istream = new FileInputStream(file.getAbsoluteFile());
        LayoutProtocol newProtocol = new LayoutProtocol(istream);
        LogicalModality layoutModality = newProtocol.getModality();
        String label = newProtocol.getLabel();

        // A protocol of another modality is refused by throwing into the catch below, which
        // records it like a parse failure.
        if (layoutModality != modalityContext.getModality())
        {
          throw new Exception(
              MessageFormat.format(
                  "Layout protocol ''{0}'' of modality {1} cannot be imported into modality {2}",
                  label,
                  layoutModality.getDisplayName(),
                  modalityName));
        }

        boolean permitImport = true;
        // A label clash asks the user; declining skips this file without an error entry.
        if (protocolModel.getNames().contains(label))
        {
          permitImport = confirmOverwrite(label);
        }
        if (permitImport)
        {
          if (selectionPending == true)
          {
            selectionPending = false;
            protocolList.getSelectionModel().clearSelection();
            setModified(true);
          }

          selectImported(newProtocol);
        }
      }
      catch (Exception e)
      {
        importErrors.put(file, e);
        Log.exception("Unable to import layout protocol from file [" + file.getAbsolutePath() + "] into modality " +
            modalityName, e);
      }
      finally
      {
        // The stream is closed whether parsing succeeded or not; a failure to close is ignored.
        if (null != istream)
        {
          try
          {
            istream.close();
          }
          catch (IOException e)
          {
            ;
          }
        }
      }
    }

    // Title and lead text switch between the one-error and many-error messages; each file is then
    // appended as "name: message", newline-separated, in the map's iteration order rather than
    // selection order.
    if (importErrors.size() > 0)
    {
      StringBuffer message = new StringBuffer();
      String title;

      if (importErrors.size() == 1)
      {
        title = PreferencesMessages.getLocalizedString(
            "ModalityPreferenceLayoutProtocolsPane.ErrorImportingLayoutPrototol.Dialog.Title");
        message.append(
            PreferencesMessages.getLocalizedString(
                "ModalityPreferenceLayoutProtocolsPane.ErrorImportingLayoutPrototol.Dialog.Message"));
      }
      else
      {
        title = PreferencesMessages.getLocalizedString(
            "ModalityPreferenceLayoutProtocolsPane.ErrorsImportingLayoutPrototol.Dialog.Title");
        message.append(
            PreferencesMessages.getLocalizedString(
                "ModalityPreferenceLayoutProtocolsPane.ErrorsImportingLayoutPrototol.Dialog.Message"));
      }

      Iterator<File> errorStreams = importErrors.keySet().iterator();
      while (errorStreams.hasNext())
      {
        File errorKey = errorStreams.next();
        Exception ex = importErrors.get(errorKey);
        message.append(errorKey.getName() + ": " + ex.getMessage());
        if (errorStreams.hasNext())
        {
          message.append("\n");
        }
      }
      MultiMonitorOptionDialog.showConfirmDialog(
          getRootDialog(),
          message.toString(),
          title,
          JOptionPane.DEFAULT_OPTION,
          JOptionPane.ERROR_MESSAGE);
    }
  }

  private boolean confirmOverwrite(final String label)
  {
    final String[] options =
      {
          PreferencesMessages.getLocalizedString(
              "ModalityPreferenceLayoutProtocolsPane.ModalityPreferenceLayoutProtocolsPane"
                  + ".LayoutProtocolExists.Dialog.Option1"),
          PreferencesMessages.getLocalizedString(
              "ModalityPreferenceLayoutProtocolsPane.ModalityPreferenceLayoutProtocolsPane"
                  + ".LayoutProtocolExists.Dialog.Option2") };

    int result =
        MultiMonitorOptionDialog.showOptionDialog(
            getRootDialog(),
            MessageFormat.format(PreferencesMessages.getLocalizedString(
                "ModalityPreferenceLayoutProtocolsPane.LayoutProtocolExists.Dialog.Message"),
                label),
            PreferencesMessages.getLocalizedString("ModalityPreferenceLayoutProtocolsPane.LayoutProtocolExists.Dialog.Title"),
            JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE,
            null,
            options,
            null);

    // Only an answer equal to JOptionPane.YES_OPTION (0), the first of the two custom options,
    // allows the overwrite; any other result keeps the existing protocol.
    boolean permitImport = result == JOptionPane.YES_OPTION;
    return permitImport;
  }

  /**
   * Exports the selected protocols to the user selected directory with names that match the protocol label assigned
   * to them.
   */
  private void exportProtocols()
  {
    ListSelectionModel selectionModel = protocolList.getSelectionModel();
    // Nothing happens without a selection, or if the directory chooser is cancelled.
    if (selectionModel.isSelectionEmpty())
    {
      return;
    }
    Map<String, Exception> exportErrors = new HashMap<String, Exception>();
    File root = chooseExportDirectory();
    if (root == null)
    {
      return;
    }

    // Walks the whole model and writes only the selected indices, so files are written in list
    // order, each to <label>.xml in the chosen directory.
    for (int i = 0; i < protocolModel.getSize(); i++)
    {
      LayoutProtocol protocol = protocolModel.getItemAt(i);
      String label = protocol.getLabel();
      if (selectionModel.isSelectedIndex(i))
      {
        File outputFile = new File(root, label + ".xml");
        String[] optionNames =
          {
              PreferencesMessages.getLocalizedString("ModalityPreferenceLayoutProtocolsPane.FileExists.Dialog.Option1"),
              PreferencesMessages.getLocalizedString("ModalityPreferenceLayoutProtocolsPane.FileExists.Dialog.Option2") };
        // An existing file is overwritten only if the user picks the first option (result 0);
        // otherwise that protocol is skipped without an error entry.
        boolean write = !outputFile.exists() ||
            (
            MultiMonitorOptionDialog.showOptionDialog(
                getRootDialog(),
                MessageFormat.format(
                    PreferencesMessages.getLocalizedString("ModalityPreferenceLayoutProtocolsPane.FileExists.Dialog.Message"),
                    outputFile.getName()),
                PreferencesMessages.getLocalizedString("ModalityPreferenceLayoutProtocolsPane.FileExists.Dialog.Title"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                optionNames,
                null) == 0);
        if (write)
        {
          try
          {
            protocol.writeTo(new FileOutputStream(outputFile));
          }
          catch (Exception e)
          {
            // Failures are keyed by label and shown together after the loop, in the same singular
            // or plural form as import errors.
            exportErrors.put(label, e);
            Log.exception("Unable to export layout protocol ["
                + label
                + "] of modality ["
                + modalityName
                + "] to file ["
                + outputFile.getAbsolutePath()
                + "].",
                e);
          }
        }
      }
    }
    if (exportErrors.size() > 0)
    {
      StringBuffer message = new StringBuffer();
      String title;

      if (exportErrors.size() == 1)
      {
        title = PreferencesMessages.getLocalizedString(
            "ModalityPreferenceLayoutProtocolsPane.ErrorExportingLayoutProtocol.Dialog.Title");
        message.append(
            PreferencesMessages.getLocalizedString(
                "ModalityPreferenceLayoutProtocolsPane.ErrorExportingLayoutProtocol.Dialog.Message"));
      }
      else
      {
        title = PreferencesMessages.getLocalizedString(
            "ModalityPreferenceLayoutProtocolsPane.ErrorsExportingLayoutProtocol.Dialog.Title");
        message.append(PreferencesMessages.getLocalizedString("ModalityPreferenceLayoutProtocolsPane."
            + "ErrorsExportingLayoutProtocol.Dialog.Message"));
      }

      Iterator<String> labels = exportErrors.keySet().iterator();
      while (labels.hasNext())
      {
        String label = labels.next();
        Exception ex = exportErrors.get(label);
        message.append(label + ": " + ex.getMessage());
        if (labels.hasNext())
        {
          message.append("\n");
        }
      }
      MultiMonitorOptionDialog.showConfirmDialog(
          getRootDialog(),
          message.toString(),
          title,
          JOptionPane.DEFAULT_OPTION,
          JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Static, so one editor is shared by every LayoutProtocolsPane; openEditor refuses to open a
   * second while it is showing.
   */
  private static LayoutProtocolEditor editorDialog;

  private void openEditor(
      BaseViewerFrame parent,
      LayoutProtocol layout,
      List<String> validateNames,
      boolean isEdit)
  {
    try
    {
      // While an editor is showing, the request is dropped: the user is told and the existing
      // editor is brought forward, so the layout passed in is discarded.
      if (editorDialog != null && editorDialog.isShowing())
      {
        MultiMonitorOptionDialog.showConfirmDialog(
            getRootDialog(),
            PreferencesMessages.getLocalizedString(
                "ModalityPreferenceLayoutProtocolsPane.ExistingLayoutProtocolEditorAlreadyOpened.Dialog"
                + ".Message"),
            PreferencesMessages.getLocalizedString(
                "ModalityPreferenceLayoutProtocolsPane.ExistingLayoutProtocolEditorAlreadyOpened.Dialog"
                + ".Title"),
            JOptionPane.DEFAULT_OPTION,
            JOptionPane.INFORMATION_MESSAGE);
        editorDialog.toFront();
      }
      else
      {
        // Otherwise a new editor is created for the given layout with this pane passed to it;
        // isEdit is true from editProtocol and false from addProtocol.
        editorDialog = new LayoutProtocolEditor(parent, layout, modalityContext, validateNames, this, isEdit);
      }
    }
    catch (final LayoutProtocolException ex)
    {
      // A LayoutProtocolException from creating the editor is logged and reported, and no editor
      // is kept.
      Log.error("Attempted to edit unsupported layout protocol: " + ex.getMessage());
      MultiMonitorOptionDialog.showConfirmDialog(
          getRootDialog(),
          PreferencesMessages.getLocalizedString("ModalityPreferenceLayoutProtocolsPane.CannotEditProtocol.Dialog.Message"),
          PreferencesMessages.getLocalizedString("ModalityPreferenceLayoutProtocolsPane.CannotEditProtocol.Dialog.Title"),
          JOptionPane.DEFAULT_OPTION,
          JOptionPane.ERROR_MESSAGE);
    }
  }

  private File[] chooseImportFiles()
  {
    // Starts in lastDirectory, which is static and shared with the export chooser of every pane.
    // Several files may be picked, and the XML filter is preselected while the accept-all filter
    // stays available.
    EnhancedJFileChooser fileChooser = new EnhancedJFileChooser(lastDirectory);
    fileChooser.setDialogTitle(PreferencesMessages.getLocalizedString("ModalityPreferenceLayoutProtocolsPane."
        + "ChooseLayoutProtocolFilesToImport.Dialog.Title"));
    fileChooser.setAcceptAllFileFilterUsed(true);
    fileChooser.setMultiSelectionEnabled(true);
    XmlFileFilter fileFilter = new XmlFileFilter(this);
    fileChooser.setFileFilter(fileFilter);
    int answer = fileChooser.showDialog(
        getRootDialog(),
        PreferencesMessages.getLocalizedString("ModalityPreferenceLayoutProtocolsPane."
            + "ModalityPreferenceLayoutProtocolsPane."
            + "ChooseLayoutProtocolFilesToImport.Dialog.ApproveOption"));

    if (answer == /* APPROVE_OPTION */0)
    {
      // Remembers the path of the chosen file as the starting point for the next chooser.
      lastDirectory = fileChooser.getSelectedFile().getPath();
      return fileChooser.getSelectedFiles();
    }
    return null;
  }

  private File chooseExportDirectory()
  {
    EnhancedJFileChooser fileChooser = new EnhancedJFileChooser(lastDirectory);
    fileChooser.setDialogTitle(PreferencesMessages.getLocalizedString(
        "ModalityPreferenceLayoutProtocolsPane.ChooseExportLocation.Dialog"
        + ".Title"));
    // Only directories can be picked, and the accept-all filter is turned off.
    fileChooser.setFileSelectionMode(EnhancedJFileChooser.DIRECTORIES_ONLY);
    fileChooser.setAcceptAllFileFilterUsed(false);
    int answer = fileChooser.showDialog(
        getRootDialog(),
        PreferencesMessages.getLocalizedString("ModalityPreferenceLayoutProtocolsPane."
            + "ModalityPreferenceLayoutProtocolsPane."
            + "ChooseExportLocation.Dialog.ApproveOption"));
    if (answer == /* APPROVE_OPTION */0)
    {
      LayoutProtocolsPane.lastDirectory = fileChooser.getSelectedFile().getPath();
      return fileChooser.getSelectedFile();
    }
    return null;
  }

  private String generateCopyName(String basename)
  {
    // Tries the first copy-name pattern with the base name; while that name is taken it switches
    // to the numbered pattern, counting up from 2. Example: if the first form and the form with 2
    // are both in use, the result is the form with 3.
    List<String> allNames = protocolModel.getNames();
    String newName = MessageFormat.format(
        PreferencesMessages.getLocalizedString("ModalityPreferenceLayoutProtocolsPane.LayoutProtocolCopyName1"),
        basename);
    int copyIndex = 1;
    while (allNames.contains(newName))
    {
      copyIndex++;
      newName = MessageFormat.format(
          PreferencesMessages.getLocalizedString("ModalityPreferenceLayoutProtocolsPane.LayoutProtocolCopyName2"),
          copyIndex,
          basename);
    }
    return newName;
  }

  private Dialog getRootDialog()
  {
    // Assumes the pane's root component is a Dialog; anything else makes the cast throw
    // ClassCastException.
    return (Dialog) SwingUtilities.getRoot(this);
  }

  public static String[] modalityPair(LogicalModality modality)
  {
    // Two-element key and value pair that identifies a modality's page: MODALITY_KEY followed by
    // its display name.
    return new String[]
      {
          LayoutProtocolsPane.MODALITY_KEY,
          modalityDisplayName(modality) };
  }

  public static String modalityDisplayName(LogicalModality modality)
  {
    // UNKNOWN shows the localized default-pane label; every other modality uses its own display
    // name.
    return modality == LogicalModality.UNKNOWN ?
        PreferencesMessages.getLocalizedString("ModalityPreferenceLayoutProtocolsPane.DefaultModalityPreferencePane.Label") :
        modality.getDisplayName();
  }
  private JList                protocolList;
  private JButton              upButton;
  private JButton              downButton;
  private JButton              addButton;
  private JButton              copyButton;
  private JButton              editButton;
  private JButton              removeButton;
  private JButton              importButton;
  private JButton              exportButton;

  /**
   * Starting folder for both choosers, initially the user's home directory, updated after each
   * approved choice.
   */
  private static String        lastDirectory   = System.getProperty("user.home");
  private ModalityPreferences  modalityContext;
  private String               modalityName;
  private final LayoutCondition layoutEnablement;
  
  /**
   * Package-private; holds the working list that saveSettings writes back to modalityContext.
   */
  LayoutItemListModel          protocolModel;
  /**
   * Set by editProtocol when it opens a fresh editor; null until the first edit.
   */
  private LayoutProtocol       editedProtocol;

  public static void showTestWindow() throws LayoutProtocolException
  {
    // Standalone check of the editor: loads MR preferences for a fixed test user name, seeds a
    // protocol named after MR and opens the editor with no name list and no pane.
    JFrame frame = new JFrame("Layout Protocol Editor Test");
    GuiUtilities.centerWindow(frame);
    RoamingPreferenceManager prefManager = RoamingPreferenceManager.forUser("user created for LayoutProtocolEditor.main");
    LogicalModality mr = LogicalModality.MR;
    ModalityPreferences modalityPrefs = prefManager.getModalityPreferences(mr);
    LayoutProtocol newProtocol = LayoutProtocolBuilder.initializeProtocol(modalityPrefs.getLayoutProtocol());
    newProtocol.setName(MessageFormat.format("Custom {0}", mr.getDisplayName()));
    new LayoutProtocolEditor(frame, newProtocol, modalityPrefs, null, null, false);
  }
}
