/*
 * Builds and saves the viewer's user-interface preferences page. buildContents reads each current
 * value from the pane's preference node into a check box, combo box or spinner and lays them out
 * under section headers. saveSettings later writes the widgets back to the same node, so
 * buildContents must have run first. Optional sections depend on a system property, the two
 * constructor flags and the number of physical screens, and saving checks the matching condition
 * for each. Two item listeners keep dependent widgets in step with their check boxes.
 */
package Viewer.Preferences;

import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Util.ScreenConfiguration;

import MelvaVo.LoopMode;

import Viewer.Gui.ViewingArea.UpdateViewedStatusStrategy;

import com.syrobex.lib.guiutilities.localization.DefaultLocalizedComboBox;
import com.syrobex.lib.guiutilities.localization.LocalizedComboBox;
import com.syrobex.lib.guiutilities.localization.LocalizedComboBoxItem;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.FlowLayout;
import java.text.MessageFormat;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;

public class UserInterfacePreferencePane extends PreferencePanel {
  /**
   * The language section is built and saved only when this system property equals "true" in any
   * letter case; an absent property counts as false.
   */
  private static final String ENABLE_FRENCH_PROPERTY = "-enableIVFrench";
  /**
   * Each tool set item pairs the fixed English value that gets stored with the localized label
   * that is shown; saveSettings writes the value, never the label.
   */
  private static final LocalizedComboBoxItem completeToolSetItem =
      new LocalizedComboBoxItem(
          "Complete Tool Set",
          PreferencesMessages.getLocalizedString("UserInterfacePreferencePane.PopupMenuToolSet.Complete.Label"));
  private static final LocalizedComboBoxItem essentialToolSetItem =
      new LocalizedComboBoxItem(
          "Essential Tool Set",
          PreferencesMessages.getLocalizedString("UserInterfacePreferencePane.PopupMenuToolSet.Essential.Label"));
  private static final LocalizedComboBoxItem minimumToolSetItem =
      new LocalizedComboBoxItem(
          "Minimum Tool Set",
          PreferencesMessages.getLocalizedString("UserInterfacePreferencePane.PopupMenuToolSet.Minimum.Label"));
  /**
   * Array order is the order shown in the shortcut tool set combo and the array searched when the
   * stored value is matched back to an item.
   */
  private static final LocalizedComboBoxItem[] toolSetItems =
      new LocalizedComboBoxItem[] {completeToolSetItem, essentialToolSetItem, minimumToolSetItem};
  /**
   * Status item values are overlay mode names, so loading matches by name and saving parses the
   * name back into a mode.
   */
  private static final LocalizedComboBoxItem statusOffItem =
      new LocalizedComboBoxItem(
          OverlayDisplayMode.DO_NOT_SHOW.getName(),
          PreferencesMessages.getLocalizedString("UserInterfacePreferencePane.RetrievalDialogStatusMenu.LabelOff"));
  private static final LocalizedComboBoxItem statusFrontItem =
      new LocalizedComboBoxItem(
          OverlayDisplayMode.SHOW_IN_FRONT.getName(),
          PreferencesMessages.getLocalizedString("UserInterfacePreferencePane.RetrievalDialogStatusMenu.LabelFront"));
  private static final LocalizedComboBoxItem statusBackItem =
      new LocalizedComboBoxItem(
          OverlayDisplayMode.SHOW_BEHIND.getName(),
          PreferencesMessages.getLocalizedString("UserInterfacePreferencePane.RetrievalDialogStatusMenu.LabelBack"));
  private static final LocalizedComboBoxItem[] statusItems =
      new LocalizedComboBoxItem[] {statusOffItem, statusFrontItem, statusBackItem};

  private DefaultLocalizedComboBox shortcutToolSetCombo;
  private LocalizedComboBox cineToolModeCombo;
  private JComboBox monitorCountCombo;
  /**
   * Package-visible so TargetViewportVisibilityListener can show or hide it.
   */
  JComboBox targetViewportCombo;
  private LocalizedComboBox viewedStatusCombo;
  private JCheckBox showTooltipsCheck;
  private JCheckBox showRadialMenuCheck;
  private JCheckBox hideImageQualityCheck;
  private JCheckBox inSubMenuCheck;
  private JCheckBox autoErrorMessagesCheck;
  private JCheckBox promptOfflineImagesCheck;
  private DefaultLocalizedComboBox retrievalStatusCombo;
  private JCheckBox keepMultiViewportSelectionCheck;
  /**
   * Package-visible so the visibility listener can read its selection.
   */
  JCheckBox showTargetViewportCheck;
  private JSpinner thicknessSpinner;
  /**
   * Set once at construction; it only decides whether the cine tool combo is built. Saving tests
   * the combo for null instead.
   */
  private final boolean cineToolEnabled;
  /**
   * Set once at construction; it decides both whether the slice thickness spinner is built and
   * whether it is saved, so the two always agree.
   */
  private final boolean advancedVizEnabled;
  private final SeriesLayoutPreferencesPane seriesLayoutPane;
  private final ApplicationLanguagePane languagePane;
  /**
   * Entry i is shown for display condition i + 1; stored conditions run from 1 to the array
   * length, which is 4.
   */
  private static final String[] targetWindowConditions =
      new String[] {
        PreferencesMessages.getLocalizedString("UserInterfacePreferencePane.TargetViewportWindowDisplayCondition.AlwaysOn.Label"),
        PreferencesMessages.getLocalizedString("UserInterfacePreferencePane.TargetViewportWindowDisplayCondition.2Monitors.Label"),
        PreferencesMessages.getLocalizedString("UserInterfacePreferencePane.TargetViewportWindowDisplayCondition.3Monitors.Label"),
        PreferencesMessages.getLocalizedString("UserInterfacePreferencePane.TargetViewportWindowDisplayCondition.4Monitors.Label")
      };
  /**
   * Entry i stands for i + 1 monitors, the mapping used both when the count is read and when it is
   * saved.
   */
  private static final String[] monitorIcons =
      new String[] {
        GuiUtilities
            .getHtmlLabel("1", "/Viewer/Gui/Icons/1monitor.png"),
        GuiUtilities
            .getHtmlLabel("2", "/Viewer/Gui/Icons/2monitors.png"),
        GuiUtilities
            .getHtmlLabel("3", "/Viewer/Gui/Icons/3monitors.png"),
        GuiUtilities
            .getHtmlLabel("4", "/Viewer/Gui/Icons/4monitors.png")
      };
  /**
   * Package-visible for PortLockToggleListener; lockViewportsAutomaticallyCheck is enabled only
   * while enablePortLockingCheck is selected.
   */
  JCheckBox enablePortLockingCheck;
  JCheckBox lockViewportsAutomaticallyCheck;

  /**
   * The series layout and language sub-panes are created here on the same node, but their widgets
   * are built only when buildContents calls into them.
   */
  public UserInterfacePreferencePane(
      PreferenceNodeInterface node, boolean cineToolEnabled, boolean advancedVizEnabled) {
    super(PreferencesMessages.getLocalizedString("UserInterfacePreferencePane.PreferencesPane.Title"), node);
    this.cineToolEnabled = cineToolEnabled;
    this.advancedVizEnabled = advancedVizEnabled;
    this.seriesLayoutPane = new SeriesLayoutPreferencesPane(node);
    this.languagePane = new ApplicationLanguagePane(node);
  }

  @Override
  protected void buildContents() {
    // Same property test as in saveSettings, so the language pane is saved only when it was built
    // here.
    if (Boolean.valueOf(System.getProperty(ENABLE_FRENCH_PROPERTY))) {
      addSectionHeader(PreferencesMessages.getLocalizedString("UserInterfacePreferencePane.Language.Separator.Label"));
      languagePane.buildContents();
      addSpanningRow(languagePane);
    }
    addSectionHeader(PreferencesMessages.getLocalizedString("UserInterfacePreferencePane.TooltipsMessagesInformationCues.Separator.Label"));
    // Tooltips
    showTooltipsCheck = new JCheckBox(PreferencesMessages.getLocalizedString("UserInterfacePreferencePane.ShowTooltips.Checkbox.Label"));
    showTooltipsCheck.setSelected(ViewerPreferences.isTooltipEnabled(this.getNode()));
    addSpanningRow(showTooltipsCheck);

     hideImageQualityCheck =
        new JCheckBox(PreferencesMessages.getLocalizedString("UserInterfacePreferencePane.HideImageQualityWhenLossless.Checkbox.Label"));
     hideImageQualityCheck.setSelected(
        ViewerPreferences.isHideImageQualityIndicatorWhenAtFullResolution(this.getNode()));
    addSpanningRow(hideImageQualityCheck);

    autoErrorMessagesCheck =
        new JCheckBox(PreferencesMessages.getLocalizedString("UserInterfacePreferencePane.AutomaticallyDisplayErrorMessages.Checkbox.Label"));
    autoErrorMessagesCheck.setSelected(ViewerPreferences.isErrorMessageListDialogPopup(this.getNode()));
    addSpanningRow(autoErrorMessagesCheck);
    
    promptOfflineImagesCheck =
        new JCheckBox(PreferencesMessages.getLocalizedString("UserInterfacePreferencePane.PromptBeforeRetrievingOfflineImages.Checkbox.Label"));
    promptOfflineImagesCheck.setSelected(
        ViewerPreferences.isPromptBeforeRetrieveOfflineImages(this.getNode()));
    addSpanningRow(promptOfflineImagesCheck);

    retrievalStatusCombo = new DefaultLocalizedComboBox(statusItems);
    OverlayDisplayMode status = ViewerPreferences.getOfflineDataDialogStatus(this.getNode());
    // Selects the status item whose value equals the stored mode's name.
    retrievalStatusCombo.setSelectedItem(LocalizedComboBoxItem.getItemFromValue(statusItems, status.getName(), null));
    JPanel panel = new JPanel();
    panel.add(new JLabel(PreferencesMessages.getLocalizedString("UserInterfacePreferencePane.RetrievalDialogStatus.Label")));
    panel.add(retrievalStatusCombo);
    addSpanningRow(panel);

    // The shortcut combo and the sub-menu box are built here but placed in their row only later,
    // after the target viewport row.
    shortcutToolSetCombo = new DefaultLocalizedComboBox(toolSetItems);
    String popupMenuMode = ViewerPreferences.getPopupMenuMode(this.getNode());
    shortcutToolSetCombo.setSelectedItem(
        LocalizedComboBoxItem.getItemFromValue(toolSetItems, popupMenuMode, null));

    // InsubMenu
    inSubMenuCheck = new JCheckBox(PreferencesMessages.getLocalizedString("UserInterfacePreferencePane.InSubMenu"));
    // The sub-menu box mirrors the stored collapsed flag and is saved back with setCollapsed.
    inSubMenuCheck.setSelected(ViewerPreferences.isCollapsed(this.getNode()));

    JPanel shortcutPanel = new JPanel();
    shortcutPanel.add(new JLabel(PreferencesMessages.getLocalizedString("UserInterfacePreferencePane.ShortcutMenuToolset.Label")));
    shortcutPanel.add(shortcutToolSetCombo);
    shortcutPanel.add(inSubMenuCheck);

    showRadialMenuCheck = new JCheckBox(PreferencesMessages.getLocalizedString("UserInterfacePreferencePane.ShowRadialMenu.Checkbox.Label"));
    showRadialMenuCheck.setSelected(ViewerPreferences.isRadialMenuEnabled(this.getNode()));
    addSpanningRow(showRadialMenuCheck);

    // Interactions
    addSectionHeader(PreferencesMessages.getLocalizedString("UserInterfacePreferencePane.Interactions.Separator.Label"));
    keepMultiViewportSelectionCheck =
        new JCheckBox(PreferencesMessages.getLocalizedString("UserInterfacePreferencePane.KeepMultiViewportSelectionBetweenSteps.Checkbox.Label"));
    keepMultiViewportSelectionCheck.setSelected(
        ViewerPreferences.isViewportMultiselectionPersistence(this.getNode()));
    addSpanningRow(keepMultiViewportSelectionCheck);

    // Adds the port locking box with its dependent box and wires the listener that links them.
    addPortLockingControls();

    showTargetViewportCheck =
        new JCheckBox(PreferencesMessages.getLocalizedString("UserInterfacePreferencePane.ShowTargetViewportWindow.Checkbox.Label"));
    showTargetViewportCheck.setSelected(
        ViewerPreferences.isTargetViewportWindowEnabled(this.getNode()));
    targetViewportCombo = new JComboBox<>(targetWindowConditions);
    int displayCondition =
        ViewerPreferences.getTargetViewportWindowDisplayCondition(this.getNode());
    // Clamps the stored condition into 1 to 4 before it becomes an index, so setSelectedIndex
    // always gets 0 to 3. For example, 0 becomes 1 and 7 becomes 4.
    displayCondition =
        Math.max(1, Math.min(targetWindowConditions.length, displayCondition)); // 1 to n
    targetViewportCombo.setSelectedIndex(displayCondition - 1);
    // The initial visibility is set from the box here; after that the listener keeps it in step.
    targetViewportCombo.setVisible(showTargetViewportCheck.isSelected());
    showTargetViewportCheck.addItemListener(new TargetViewportVisibilityListener(this));
    JPanel viewportPanel = new JPanel();
    viewportPanel.setLayout(new BoxLayout(viewportPanel, BoxLayout.X_AXIS));
    viewportPanel.add(showTargetViewportCheck);
    viewportPanel.add(Box.createHorizontalStrut(15));
    viewportPanel.add(targetViewportCombo);
    addSpanningRow(viewportPanel);

    // The shortcut row built earlier is added here, so it appears after the target viewport row.
    addSpanningRow(shortcutPanel);

    if (advancedVizEnabled) {
      addAdvancedVizControls();
    }

    if (cineToolEnabled) {
      // Built only when the cine tool flag is set; otherwise the field stays null and saveSettings
      // skips it.
      cineToolModeCombo = createCineToolCombo(ViewerPreferences.getCineMode(this.getNode()));
      addSectionHeader(PreferencesMessages.getLocalizedString("UserInterfacePreferencePane.CineTool.Separator.Label"));
      addLabeledRow(PreferencesMessages.getLocalizedString("UserInterfacePreferencePane.DefaultCineToolPlayMode.Label"), cineToolModeCombo);
    }

    // The monitor override section appears only when at most one physical screen device is
    // reported. Otherwise monitorCountCombo stays null and nothing about monitors is saved.
    if (ScreenConfiguration.getPhysicalScreenDevices().length <= 1) {
      addSectionHeader(PreferencesMessages.getLocalizedString("UserInterfacePreferencePane.MonitorSetup.Separator.Label"));
      monitorCountCombo = new JComboBox<>(monitorIcons);
      monitorCountCombo.setToolTipText(
          GuiUtilities.getToolTip(
              PreferencesMessages.getLocalizedString("UserInterfacePreferencePane.PossibleErrorInNumberOfMonitor.Tooltip.Part1"),
              PreferencesMessages.getLocalizedString("UserInterfacePreferencePane.PossibleErrorInNumberOfMonitor.Tooltip.Part2")));
      // The stored count minus one is used as the index. A count such as 6 gives index 5, which
      // setSelectedIndex rejects with IllegalArgumentException. The warning is logged and the
      // combo keeps its initial first item, one monitor.
      try {
        monitorCountCombo.setSelectedIndex(
            ViewerPreferences.getNumberOfMonitors(this.getNode()) - 1);
      } catch (IllegalArgumentException e) {
        Viewer.Util.Log.warning(
            MessageFormat.format(
                "Number of monitors specified in the user preferences ({0}-1) is invalid ({1}). Defaulting to 1 monitor item.",
                ViewerPreferences.getNumberOfMonitors(this.getNode()), e.getMessage()));
      }
      addLabeledRow(PreferencesMessages.getLocalizedString("UserInterfacePreferencePane.OverrideNumberOfMonitors.Label"), monitorCountCombo);
    }

    // The viewed status row is added for every configuration, after the optional sections.
    addViewedStatusControls();

    addSectionHeader(PreferencesMessages.getLocalizedString("UserInterfacePreferencePane.SeriesLayout.Separator.Label"));
    seriesLayoutPane.buildContents();
    // The series layout pane is always the last section before the trailing glue.
    addSpanningRow(seriesLayoutPane);

    addVerticalGlue();
  }

  /**
   * Adds the port locking box and, indented beneath it, the automatic lock box. The automatic box
   * starts enabled according to the stored locking flag, and the listener drives it afterwards.
   * Its checked state is kept even while it is disabled and is still saved.
   */
  private void addPortLockingControls() {
    enablePortLockingCheck = new JCheckBox(PreferencesMessages.getLocalizedString("UserInterfacePreferencePane.EnableViewerPortLocking.Checkbox.Label"));
    enablePortLockingCheck.setSelected(
        ViewerPreferences.isViewportLockingEnabled(this.getNode()));
    addSpanningRow(enablePortLockingCheck);

    lockViewportsAutomaticallyCheck = new JCheckBox(PreferencesMessages.getLocalizedString("UserInterfacePreferencePane.LockViewportsAutomatically.Checkbox.Label"));
    lockViewportsAutomaticallyCheck.setSelected(
        ViewerPreferences.isViewportAffinityEnabled(this.getNode()));
    lockViewportsAutomaticallyCheck.setEnabled(
        ViewerPreferences.isViewportLockingEnabled(this.getNode()));
    enablePortLockingCheck.addItemListener(new PortLockToggleListener(this));
    JPanel panel = new JPanel();
    // The left inset of 20 indents the dependent box under the box it depends on.
    panel.setBorder(new EmptyBorder(5, 20, 5, 0));
    panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
    panel.add(lockViewportsAutomaticallyCheck);
    addSpanningRow(panel);
  }

  /**
   * The combo lists every strategy constant, and the stored string is turned back into a constant
   * through lookup to choose the initial selection.
   */
  private void addViewedStatusControls() {
    viewedStatusCombo = new LocalizedComboBox(UpdateViewedStatusStrategy.values());
    String strategy = ViewerPreferences.getUpdateViewedStatusStrategy(this.getNode());
    viewedStatusCombo.setSelectedItem(UpdateViewedStatusStrategy.lookup(strategy));
    addLabeledRow(PreferencesMessages.getLocalizedString("UserInterfacePreferencePane.UpdateViewedIndicatorFor.Label"), viewedStatusCombo);
  }

  private void saveViewedStatus() {
    UpdateViewedStatusStrategy selectedItem =
        (UpdateViewedStatusStrategy) viewedStatusCombo.getSelectedItem();
    // Stores the enum constant's name() string, so the selected item must be a strategy constant.
    ViewerPreferences.setUpdateViewedStatusStrategy(this.getNode(), selectedItem.name());
  }

  /**
   * The spinner starts at the stored thickness, with a minimum of 0 and no maximum (null). It
   * steps by 0.1 and shows three decimals, so 2.5 is shown as 2.500. It sits in one row with the
   * millimetre label.
   */
  private void addAdvancedVizControls() {
    double thickness = ViewerPreferences.getMaximumSliceThicknessForReformat(this.getNode());
    thicknessSpinner =
        new JSpinner(
            new SpinnerNumberModel(
                Double.valueOf(thickness), Double.valueOf(0D), null, Double.valueOf(0.1D)));
    thicknessSpinner.setEditor(new JSpinner.NumberEditor(thicknessSpinner, "0.000"));
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    panel.add(thicknessSpinner);
    panel.add(new JLabel(PreferencesMessages.getLocalizedString("UserInterfacePreferencePane.MillimeterAbbreviation.Label")));
    addSectionHeader(PreferencesMessages.getLocalizedString("UserInterfacePreferencePane.AdvancedVisualization.Separator.Label"));
    addLabeledRow(PreferencesMessages.getLocalizedString("UserInterfacePreferencePane.MakeAdvVizToolbarAvailableForDatasets.Label"), panel);
  }

  /**
   * Lists every loop mode with its icon through LoopModeCellRenderer and preselects the given
   * stored mode.
   */
  private static LocalizedComboBox createCineToolCombo(LoopMode mode) {
    LocalizedComboBox box = new LocalizedComboBox(LoopMode.VALUES);
    box.setRenderer(new LoopModeCellRenderer());
    box.setSelectedItem(mode);
    return box;
  }

  /**
   * Writes every widget back to the node. The widgets are read unconditionally, so buildContents
   * must already have created them. Optional parts are saved only under the same conditions that
   * built them.
   */
  @Override
  protected void saveSettings() {
    if (Boolean.valueOf(System.getProperty(ENABLE_FRENCH_PROPERTY))) {
      languagePane.saveSettings();
    }
    ViewerPreferences.setTooltipEnabled(this.getNode(), showTooltipsCheck.isSelected());
    ViewerPreferences.setHideImageQualityIndicatorWhenAtFullResolution(this.getNode(), hideImageQualityCheck.isSelected());
    ViewerPreferences.setPopupMenuMode(
        this.getNode(), ((LocalizedComboBoxItem) shortcutToolSetCombo.getSelectedItem()).getValue());
    ViewerPreferences.setCollapsed(this.getNode(), inSubMenuCheck.isSelected());
    ViewerPreferences.setErrorMessageListDialogPopup(this.getNode(), autoErrorMessagesCheck.isSelected());
    ViewerPreferences.setPromptBeforeRetrieveOfflineImages(this.getNode(), promptOfflineImagesCheck.isSelected());
    // The selected item's value is an overlay mode name, which is parsed back into the mode before
    // storing.
    OverlayDisplayMode status = OverlayDisplayMode.parse(((LocalizedComboBoxItem)retrievalStatusCombo.getSelectedItem()).getValue());
    ViewerPreferences.setOfflineDataDialogStatus(this.getNode(), status);
    ViewerPreferences.setViewportMultiselectionPersistence(
        this.getNode(), keepMultiViewportSelectionCheck.isSelected());
    ViewerPreferences.setRadialMenuEnabled(this.getNode(), showRadialMenuCheck.isSelected());
    ViewerPreferences.setViewportLockingEnabled(
        this.getNode(), enablePortLockingCheck.isSelected());
    ViewerPreferences.setViewportAffinityEnabled(
        this.getNode(), lockViewportsAutomaticallyCheck.isSelected());
    ViewerPreferences.setTargetViewportWindowEnabled(
        this.getNode(), showTargetViewportCheck.isSelected());
    // Adding one turns the 0-based index back into the 1-based condition; the third entry (index
    // 2) saves condition 3.
    ViewerPreferences.setTargetViewportWindowDisplayCondition(
        this.getNode(), targetViewportCombo.getSelectedIndex() + 1);
    saveViewedStatus();
    if (cineToolModeCombo != null) {
      LoopMode selectedItem = (LoopMode) cineToolModeCombo.getSelectedItem();
      ViewerPreferences.setCineMode(this.getNode(), selectedItem);
    }
    if (monitorCountCombo != null) {
      // Index 0 saves one monitor. The same count is also applied immediately through
      // GuiUtilities, not only stored.
      ViewerPreferences.setNumberOfMonitors(this.getNode(), monitorCountCombo.getSelectedIndex() + 1);
      GuiUtilities.setNumberOfMonitors(monitorCountCombo.getSelectedIndex() + 1);
    }

    if (advancedVizEnabled) {
      // The model was built from Double values, so getValue returns a Double here; it is narrowed
      // to float for storage, so 2.5 is saved as 2.5f.
      float floatValue = ((Double) thicknessSpinner.getValue()).floatValue();
      ViewerPreferences.setMaximumSliceThicknessForReformat(this.getNode(), floatValue);
    }

    // Series layout settings are saved last, after every field owned by this page.
    seriesLayoutPane.saveSettings();
  }
}
