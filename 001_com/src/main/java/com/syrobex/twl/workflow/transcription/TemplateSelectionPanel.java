/*
 * Builds a Swing panel holding a label and an auto-complete combo box of report templates taken
 * from a repository. Rows come in this order: an optional original radiologist report, the
 * dictation author's private templates, then shared templates, with separator rows between groups
 * and placeholder labels for empty groups. One refresh runnable rebuilds the model; it runs at
 * construction when the repository has already fetched content, on every repository event and when
 * the original report is set. Every selection, from the user or from code, goes through
 * setSelectedItem, which asks for confirmation over unsaved transcription changes and notifies the
 * TemplateSelector. dispose must be called to detach the repository listener.
 */
package com.syrobex.twl.workflow.transcription;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Supplier;
import com.google.common.collect.Collections2;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.SharingScope;
import com.syrobex.lib.desktoputilities.persistence.Repository;
import com.syrobex.lib.desktoputilities.persistence.RepositoryListener;
import com.syrobex.lib.desktoputilities.persistence.RepositoryListenerAdapter;
import com.syrobex.lib.desktoputilities.util.ui.AutoCompleteComboBox;
import com.syrobex.lib.desktoputilities.util.ui.AutoCompleteComboBox.ItemSelector;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.MutableComboBoxModel;
import javax.swing.plaf.metal.MetalSeparatorUI;

import org.apache.commons.lang.ObjectUtils;

public class TemplateSelectionPanel {

  /**
   * Rows the open dropdown shows before it scrolls.
   */
  private static final int MAX_COMBOBOX_ROW = 24;

  /**
   * Horizontal and vertical padding of the empty border that createLabel puts around every row
   * label.
   */
  private static final int HGAP = 3;
  private static final int VGAP = 1;
  private static final String TEMPLATE_LABEL = "Template:";
  /**
   * Put into the model as the selected object whenever nothing is selected, so the closed box
   * shows this prompt instead of a row.
   */
  private static final String SELECT_A_TEMPLATE = "Select a template";
  private static final String NO_GLOBAL_TEMPLATES = "<html><i>No Global Templates</i></html>";
  private static final String NO_RAD_TEMPLATES =
      "<html><i>This radiologist does not have any templates</i></html>";

  private final JPanel mTemplatePanel;
  private final TranscriptionPanel.TemplateSelector mTemplateSelector;
  private final TranscriptionChangeIndicator mTranscriptionChangeIndicator;
  private final MutableComboBoxModel mComboBoxModel;
  private final Runnable mComboBoxRefreshRunnable;

  /**
   * Last committed selection, null until a template is accepted; each refresh creates new item
   * objects, so it is matched back to them by id.
   */
  @VisibleForTesting
  ComboItem mSelectedItem = null;

  private RepositoryListener mRepositoryListener;
  private Repository mTemplateRepository;

  @VisibleForTesting
  Optional mOriginalRadiologistReport = Optional.absent();

  public TemplateSelectionPanel(
      final Repository templateRepository,
      final String dictationAuthorUsername,
      final TranscriptionChangeIndicator transcriptionChangeIndicator,
      final TranscriptionPanel.TemplateSelector templateSelector) {

    mTemplateRepository = templateRepository;
    mTranscriptionChangeIndicator = transcriptionChangeIndicator;
    mTemplateSelector = templateSelector;

    mTemplatePanel = new JPanel(new GridBagLayout());
    mComboBoxModel = new DefaultComboBoxModel();
    JComboBox templateComboBox = buildComboBox(mComboBoxModel);
    templateComboBox.setMaximumRowCount(MAX_COMBOBOX_ROW);

    // Column counter: the label goes in column 0, the combo box in 1 and the glue in 2.
    int x = 0;
    GridBagBuilder gridBagBuilder =
        new GridBagBuilder().setAnchor(GridBagConstraints.WEST).setInsets(5, 8, 5, 5).setFill(
            GridBagConstraints.NONE,
            0,
            0);
    mTemplatePanel.add(new JLabel(TEMPLATE_LABEL), gridBagBuilder.setLocation(x++, 0)
        .getConstraints());
    mTemplatePanel.add(templateComboBox, gridBagBuilder.setLocation(x++, 0).getConstraints());
    // The glue takes weightx 1.0, so it absorbs all extra width and keeps the label and the combo
    // box on the left.
    mTemplatePanel.add(
        Box.createHorizontalGlue(),
        gridBagBuilder.setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setLocation(x++, 0)
            .getConstraints());

    // The supplier reads the field at call time, so a report set later by
    // setOriginalRadiologistReportAndSelect shows up in every later refresh.
    mComboBoxRefreshRunnable = createComboBoxRefreshRunnable(
        mComboBoxModel,
        templateComboBox,
        templateRepository,
        createOriginalRadiologistReportSupplier(),
        createRadiologistTemplatePredicate(dictationAuthorUsername),
        createGlobalTemplatePredicate());
    mRepositoryListener = createRepositoryListener(mComboBoxRefreshRunnable);
    templateRepository.addRepositoryListener(mRepositoryListener);
    // When the repository has not fetched yet, the box stays empty and disabled until a repository
    // event runs the refresh.
    populateComboBoxIfPossible(mComboBoxRefreshRunnable, templateRepository);
    if (mComboBoxModel.getSize() > 0) {
      // Filling the model auto-selects its first entry; show the actual (empty) selection instead.
      setComboBoxSelectedItem(mSelectedItem);
    }
  }

  /**
   * Without this the repository keeps the listener and goes on rebuilding this panel's model after
   * it is gone.
   */
  public void dispose() {
    mTemplateRepository.removeRepositoryListener(mRepositoryListener);
  }

  /**
   * Looks the template up by id among the current rows; an id with no row yields null, which
   * setSelectedItem rejects, so only the display is reset.
   */
  public void selectTemplate(final MultiMethodReportTemplate template) {
    setSelectedItem(findComboItem(template));
  }

  /**
   * If the dictation has an original radiologist report then select the template that corresponds to it.
   */
  public void setOriginalRadiologistReportAndSelect(Optional originalRadiologistReport) {
    // Must run on the event dispatch thread because it rebuilds a Swing model and may open a
    // dialog.
    EventQueueUtilities.ensureEventDispatcherThread();

    mOriginalRadiologistReport = Preconditions.checkNotNull(originalRadiologistReport);

    // Refresh first so the original report's row exists before the lookup that selects it.
    mComboBoxRefreshRunnable.run();
    if (originalRadiologistReport.isPresent()) {
      selectTemplate((MultiMethodReportTemplate) originalRadiologistReport.get());
    } else {
      // Re-resolves the previous selection against the rebuilt rows; an item with the same class
      // and id counts as equal, so a surviving template is redisplayed without a dialog or
      // selector call.
      setSelectedItem(findComboItem(mSelectedItem));
    }
  }

  public JComponent getComponent() {
    return mTemplatePanel;
  }

  /**
   * Returns the field's current value on each call, not a copy taken when the supplier was
   * created.
   */
  private Supplier createOriginalRadiologistReportSupplier() {
    return new Supplier() {

      @Override
      public Optional get() {
        return mOriginalRadiologistReport;
      }
    };
  }

  private JComboBox buildComboBox(final ComboBoxModel model) {
    // User picks arrive through this callback and are handled by setSelectedItem like programmatic
    // selections.
    final ItemSelector selectedItemListener = createTemplateSelectionListener();

    JComboBox comboBox = new AutoCompleteComboBox(selectedItemListener);
    comboBox.setRenderer(new MultiMethodReportTemplateComboBoxRenderer());
    comboBox.setModel(model);

    // start the comboBox with no selection and disabled (until the model is populated)
    comboBox.setSelectedItem(null);
    comboBox.setEnabled(false);
    return comboBox;
  }

  private ItemSelector createTemplateSelectionListener() {

    return new ItemSelector() {
      @Override
      public void itemSelected(Object comboItem) {
        setSelectedItem((ComboItem) comboItem);
      }
    };
  }

  /**
   * Three cases: the same item is simply redisplayed; a separator, placeholder label or null is
   * refused and the display reverts to the current selection; any other template item is committed
   * only after confirmTemplateChange agrees. On confirmation the selector is told before
   * mSelectedItem changes, and on Cancel the box shows the old item again.
   */
  @VisibleForTesting
  final void setSelectedItem(ComboItem item) {
    if (ObjectUtils.equals(mSelectedItem, item)) {
      setComboBoxSelectedItem(mSelectedItem);
      return;
    } else if (!(item instanceof MultiMethodReportTemplateComboItem)) {
      setComboBoxSelectedItem(mSelectedItem);
      return;
    } else if (confirmTemplateChange()) {
      MultiMethodReportTemplate template = ((MultiMethodReportTemplateComboItem) item).getTemplate();
      mTemplateSelector.changeSelectedTemplate(template);
      mSelectedItem = item;
    }

    setComboBoxSelectedItem(mSelectedItem);
  }

  private void setComboBoxSelectedItem(ComboItem item) {
    // A null item maps to the prompt string, so the closed box shows "Select a template".
    mComboBoxModel.setSelectedItem(item != null ? item : SELECT_A_TEMPLATE);
  }

  /**
   * Returns true at once when the transcription is unchanged, so no dialog appears in that case.
   */
  private boolean confirmTemplateChange() {
    if (!mTranscriptionChangeIndicator.hasTranscriptionChanged()) {
      // the transcription has not changed, nothing to discard
      return true;
    }
    String discardChangesLabel = "Discard";
    String cancelLabel = "Cancel";
    String[] options = new String[] {discardChangesLabel, cancelLabel};
    // Returns the index of the clicked option, 0 for Discard and 1 for Cancel, or -1 when the
    // dialog is closed without a choice.
    int result = JOptionPane.showOptionDialog(
        getComponent(),
        "Changing template now will discard your current report changes.\n" +
        "Do you want to discard?",
        "Discard report changes?",
        JOptionPane.DEFAULT_OPTION,
        JOptionPane.QUESTION_MESSAGE,
        null,
        options,
        null);
    if (result == -1) { // User X'ed out of the dialog
      return false;
    }
    String choice = options[result];
    if (discardChangesLabel.equals(choice)) {
      return true;
    }
    return false;
  }

  /**
   * Add, delete, update and full replacement are all handled alike: rebuild every row, then
   * re-resolve the current selection by id.
   */
  private RepositoryListener createRepositoryListener(final Runnable comboBoxPopulator) {
    return new RepositoryListenerAdapter<MultiMethodReportTemplate>() {

      @Override
      public void contentReplaced() {
        updateComboBox();
      }

      @Override
      public void itemAdded(MultiMethodReportTemplate item) {
        updateComboBox();
      }

      @Override
      public void itemDeleted(MultiMethodReportTemplate item) {
        updateComboBox();
      }

      @Override
      public void itemUpdated(MultiMethodReportTemplate item) {
        updateComboBox();
      }

      private void updateComboBox() {
        comboBoxPopulator.run();
        setSelectedItem(findComboItem(mSelectedItem));
      }
    };
  }

  /**
   * Overloads end in a search by id, with null at any level giving null.
   */
  private ComboItem findComboItem(final MultiMethodReportTemplate template) {
    return (template == null) ? null : findComboItem(template.getTemplateId());
  }

  private ComboItem findComboItem(final ComboItem comboItem) {
    return (comboItem == null) ? null : (findComboItem(comboItem.getId()));
  }

  private ComboItem findComboItem(final String id) {
    if (id == null) {
      return null;
    }

    // Linear scan that returns the first match, so when the original report's template is also
    // listed in a group, the top row is the one found.
    for (int i = 0; i < mComboBoxModel.getSize(); i++) {
      ComboItem item = (ComboItem) mComboBoxModel.getElementAt(i);
      if (id.equals(item.getId())) {
        return item;
      }
    }
    return null;
  }

  private static void populateComboBoxIfPossible(Runnable runnable, Repository templateRepository) {
    if (templateRepository.hasFetchedContent()) {
      runnable.run();
    }
  }

  /**
   * Example: original report present, two private templates, no shared ones gives original,
   * separator, private1, private2, separator, "No Global Templates" label. The separator between
   * the private and shared groups is always added.
   */
  @SuppressWarnings("unchecked")
  private static void fillComboBoxModel(MutableComboBoxModel model,
      Optional originalRadiologistReport,
      List radiologistTemplates,
      List globalTemplates) {

    if (originalRadiologistReport.isPresent()) {
      model.addElement(new MultiMethodReportTemplateComboItem((MultiMethodReportTemplate) originalRadiologistReport.get()));
      model.addElement(createSeparator());
    }

    if (radiologistTemplates.isEmpty()) {
      model.addElement(createLabelItem(NO_RAD_TEMPLATES));
    } else {
      for (Iterator iterator = radiologistTemplates.iterator(); iterator.hasNext();) {
        MultiMethodReportTemplate template = (MultiMethodReportTemplate) iterator.next();
        model.addElement(new MultiMethodReportTemplateComboItem(template));
      }
    }

    model.addElement(createSeparator());

    if (globalTemplates.isEmpty()) {
      model.addElement(createLabelItem(NO_GLOBAL_TEMPLATES));
    } else {
      for (Iterator iterator = globalTemplates.iterator(); iterator.hasNext();) {
        MultiMethodReportTemplate template = (MultiMethodReportTemplate) iterator.next();
        model.addElement(new MultiMethodReportTemplateComboItem(template));
      }
    }
  }

  @VisibleForTesting
  @SuppressWarnings("unchecked")
  static void setupComboBoxModel(MutableComboBoxModel model,
      Repository templateRepository,
      Optional originalRadiologistReport,
      Predicate radiologistTemplatePredicate,
      Predicate globalTemplatePredicate) {

    // Each group is filtered from the whole repository content and sorted by the template name
    // comparator.
    List radiologistTemplates = getSortedFilteredContent(radiologistTemplatePredicate, templateRepository);

    List globalTemplates = getSortedFilteredContent(globalTemplatePredicate, templateRepository);

    fillComboBoxModel(model, originalRadiologistReport, radiologistTemplates, globalTemplates);
  }

  /**
   * The runnable disables the box while rebuilding, clears every row through removeAllItems,
   * refills the model and enables the box again.
   */
  private static Runnable createComboBoxRefreshRunnable(final MutableComboBoxModel model,
      final JComboBox comboBox,
      final Repository templateRepository,
      final Supplier originalRadiologistReportSupplier,
      final Predicate radiologistTemplatePredicate,
      final Predicate globalTemplatePredicate) {

    return new Runnable() {

      @Override
      public void run() {
        comboBox.setEnabled(false);
        comboBox.removeAllItems();
        setupComboBoxModel(model,
            templateRepository,
            (Optional) originalRadiologistReportSupplier.get(),
            radiologistTemplatePredicate,
            globalTemplatePredicate);
        comboBox.setEnabled(true);
      }
    };
  }

  /**
   * Matches only templates whose owner equals the author username and whose scope is PRIVATE;
   * shared templates of the same author fall into the global group.
   */
  private static Predicate createRadiologistTemplatePredicate(final String dictationAuthorUsername) {

    return new Predicate<MultiMethodReportTemplate>() {

      @Override
      public boolean apply(MultiMethodReportTemplate template) {
        return (template.getOwner().equals(dictationAuthorUsername) &&
            (template.getSharingScope() == SharingScope.PRIVATE));
      }
    };
  }

  /**
   * Matches every SHARED template, whoever owns it.
   */
  private static Predicate createGlobalTemplatePredicate() {
    return new Predicate<MultiMethodReportTemplate>() {

      @Override
      public boolean apply(MultiMethodReportTemplate template) {
        return template.getSharingScope() == SharingScope.SHARED;
      }
    };
  }

  @SuppressWarnings("unchecked")
  private static List getSortedFilteredContent(Predicate predicate, Repository templateRepository) {
    return CollectionUtilities.sort(
        Collections2.filter(templateRepository.getContent(), predicate),
        MultiMethodReportTemplate.sortByName());
  }

  private static JLabel createLabel(String name) {
    return createLabel(name, Optional.absent());
  }

  /**
   * Opaque so the background colour set by the template item's getComponent actually paints.
   */
  @VisibleForTesting
  static JLabel createLabel(String name, Optional icon) {
    JLabel label = new JLabel(name);
    label.setOpaque(true);
    label.setBorder(BorderFactory.createEmptyBorder(VGAP, HGAP, VGAP, HGAP));
    label.setIcon((Icon) icon.orNull());
    return label;
  }

  /**
   * All placeholder labels share the id "label", so two of them in one model are equal.
   */
  private static CustomComboItem createLabelItem(String label) {
    return new CustomComboItem("label", createLabel(label));
  }

  /**
   * The custom UI is set inside updateUI so it is installed again whenever the look and feel
   * resets the separator's UI.
   */
  private static CustomComboItem createSeparator() {
    JSeparator separator = new JSeparator() {

      @Override
      public void updateUI() {
        setUI(new MetalSeparatorUI() {

          @Override
          public Dimension getPreferredSize(final JComponent c) {
            // An 8 pixel tall row with a one-pixel line drawn at y = 4 across its full width in
            // the foreground colour.
            return new Dimension(0, 8);
          }

          @Override
          public void paint(final Graphics context, final JComponent c) {
            final Dimension size = c.getSize();
            context.setColor(c.getForeground());
            context.drawLine(0, 4, size.width, 4);
          }
        });
      }
    };
    return new CustomComboItem("Separator", separator);
  }

  /**
   * Each row builds its own display component; the renderer only passes it the list's normal and
   * selection colours.
   */
  @VisibleForTesting
  static interface ComboItem {

    String getId();

    JComponent getComponent(Color normalFG,
        Color normalBG,
        Color selFG,
        Color selBG,
        boolean isSelected);
  }

  /**
   * Delegates all drawing to the row item, so each row type decides how it looks.
   */
  static class MultiMethodReportTemplateComboBoxRenderer implements ListCellRenderer<ComboItem> {

    @Override
    public Component getListCellRendererComponent(JList<? extends ComboItem> list,
        ComboItem value,
        int index,
        boolean isSelected,
        boolean cellHasFocus) {
      return value.getComponent(
          list.getForeground(),
          list.getBackground(),
          list.getSelectionForeground(),
          list.getSelectionBackground(),
          isSelected);
    }
  }

  /**
   * Equality and hash use the concrete class and the id, so two template items for the same
   * template id are equal even as separate objects, while a custom item with the same id is not.
   */
  static abstract class AbstractComboItem implements ComboItem {

    private final String mId;

    protected AbstractComboItem(String id) {
      mId = id;
    }

    @Override
    public String getId() {
      return mId;
    }

    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((mId == null) ? 0 : mId.hashCode());
      return result;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null) {
        return false;
      }
      if (getClass() != obj.getClass()) {
        return false;
      }
      AbstractComboItem other = (AbstractComboItem) obj;
      if (mId == null) {
        if (other.mId != null) {
          return false;
        }
      } else if (!mId.equals(other.mId)) {
        return false;
      }
      return true;
    }
  }

  /**
   * Returns the same component whatever the selection state, so separators and placeholder labels
   * never show highlight colours.
   */
  static class CustomComboItem extends AbstractComboItem {

    private final JComponent mItemComponent;

    public CustomComboItem(String id, JComponent itemComponent) {
      super(id);
      mItemComponent = itemComponent;
    }

    @Override
    public JComponent getComponent(Color normalFG,
        Color normalBG,
        Color selFG,
        Color selBG,
        boolean isSelected) {
      return mItemComponent;
    }

    /**
     * Empty text, so these rows give the box no text to display or match.
     */
    @Override
    public final String toString() {
      return "";
    }
  }

  /**
   * The id is the template id, which must not be null or the constructor throws.
   */
  static class MultiMethodReportTemplateComboItem extends AbstractComboItem {

    private final MultiMethodReportTemplate mTemplate;
    private final Optional mIcon;

    public MultiMethodReportTemplateComboItem(MultiMethodReportTemplate template, Optional icon) {
      super(Preconditions.checkNotNull(template.getTemplateId()));
      mTemplate = template;
      mIcon = icon;
    }

    public MultiMethodReportTemplateComboItem(MultiMethodReportTemplate template) {
      this(template, Optional.absent());
    }

    public MultiMethodReportTemplate getTemplate() {
      return mTemplate;
    }

    @Override
    public JComponent getComponent(Color normalFG,
        Color normalBG,
        Color selFG,
        Color selBG,
        boolean isSelected) {
      // Builds a fresh label on each render and colours it from the selection state the renderer
      // passes in.
      JComponent component = createLabel(toString(), mIcon);
      component.setBackground((isSelected) ? selBG : normalBG);
      component.setForeground((isSelected) ? selFG : normalFG);
      return component;
    }

    @Override
    public final String toString() {
      // The template name is the row text and also what the auto-complete box sees through
      // toString.
      return mTemplate.getName();
    }
  }
}
