/*
 * Catalog of protocol steps shown as thumbnail buttons in two sections, public above private,
 * inside a scrolling accordion bar. Each shown step has a ProtocolEntry in stepRegistry and a
 * ProtocolStepButton in the section panel chosen by the entry's isPublicProtocol flag.
 * createStepButton adds both and removeStepButton removes both. Button presses reach the shared
 * selection model through StepButtonSelectionListener. setSteps rebuilds everything, while
 * addStep, replaceStep and removeStep change single entries matched by UUID.
 */
package MelvaVo;

import GuiUtilities.Panel.AccordionPane;

import StringUtilities.StringCheck;

import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.manager.ItemCollection;
import com.syrobex.viewer.layout.protocol.manager.ProtocolEntry;
import com.syrobex.viewer.layout.protocol.manager.ProtocolManagerColors;
import com.syrobex.viewer.layout.protocol.manager.SelectionModel;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.NonMammographyStepCatalogCategory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class ProtocolStepCatalogPanel {

  /**
   * Outer component: the accordion holder, with an optional caption above it.
   */
  private final JComponent view;

  /**
   * Registry of entries; it answers which entry is active and is searched by UUID in findStep.
   */
  private final ItemCollection stepRegistry;

  private final JPanel stepsContainer;
  
  final SelectionModel selectionManager;

  private final SortedItemPanel privateStepsPanel;

  private final SortedItemPanel publicStepsPanel;

  public ProtocolStepCatalogPanel(SelectionModel selectionModel,
                                  String privateStepsLabelOverride,
                                  String caption) {
    selectionManager = selectionModel;
    privateStepsPanel = createStepsPanel();
    publicStepsPanel = createStepsPanel();
    // The section panels must exist before the container that holds them is built.
    stepsContainer = buildStepsContainer(privateStepsPanel, publicStepsPanel);
    view = buildAccordion(stepsContainer, privateStepsLabelOverride, caption);
    stepRegistry = new ItemCollection();
    // The drop target is the whole outer view, not only the scrolling container.
    ViewItemDndSupport.enableDrop(view);
  }

  public JComponent getView() {
    return view;
  }

  public ProtocolEntry getSelectedStep() {
    // Reads the active entry from the registry, not from the selection model.
    return stepRegistry.findActive();
  }

  public void addStep(ProtocolItem2 protocolItem) {
    // The new step is registered inactive, but it still becomes the selection model's selection,
    // because showStep always calls activate on its button.
    showStep(protocolItem, false);
  }
  
  public void replaceStep(ProtocolItem2 protocolItem, boolean active) {
    // The item must already be shown: findStep returns null for an unknown UUID, and the next line
    // dereferences the result.
    ProtocolEntry step = findStep(protocolItem);
    // Public steps are always re-added active, while private ones keep the caller's flag. For
    // example, replacing a private item with active false leaves it inactive, yet showStep still
    // selects it.
    boolean activate = step.isPublicProtocol() || active;
    removeStepButton(step);
    showStep(protocolItem, activate);
  }

  public void removeStep(ProtocolItem2 protocolItem) {
    // As with replaceStep, the item must already be shown, since removeStepButton needs a non-null
    // entry to pick its section panel.
    ProtocolEntry wrapper = findStep(protocolItem);
    removeStepButton(wrapper);
  }

  public ProtocolEntry findStep(ProtocolItem2 protocolSheet) {
    // Linear search by UUID, so a new item object with the same UUID still matches; the first
    // match wins.
    for (Iterator it = stepRegistry.getItems().iterator(); it.hasNext(); ) {
      ProtocolEntry step = (ProtocolEntry)it.next();
      ProtocolItem2 item = (ProtocolItem2)step.getValue();
      if (item.getUuid().equals(protocolSheet.getUuid())) {
        return step;
      }
    }
    return null;
  }

  /**
   * Private steps are registered with the active flag cleared and public ones with it set. No
   * button is activated here, so the selection model keeps whatever it held.
   */
  public void setSteps(Collection privateSteps, Collection publicSteps) {
    stepRegistry.clearItems();
    publicStepsPanel.clearItems();
    privateStepsPanel.clearItems();
    for (Iterator it = privateSteps.iterator(); it.hasNext(); ) {
      ProtocolItem2 item = (ProtocolItem2)it.next();
      createStepButton(item, false);
    }
    for (Iterator it = publicSteps.iterator(); it.hasNext(); ) {
      ProtocolItem2 item = (ProtocolItem2)it.next();
      createStepButton(item, true);
    }
    refreshLayout();
  }

  private SortedItemPanel panelFor(ProtocolEntry step) {
    return step.isPublicProtocol() ? publicStepsPanel : privateStepsPanel;
  }

  private void removeStepButton(ProtocolEntry step) {
    int index = indexOfButton(step);
    stepRegistry.removeItem(step);
    // A removed entry that is currently selected is cleared from the selection model, so the model
    // never points at a step that is gone.
    if (selectionManager.getSelected() == step) {
      selectionManager.clearSelection();
    }
    // A step with no button (index -1) is only dropped from the registry and selection; the panel
    // and layout are left untouched.
    if (index != -1) {
      SortedItemPanel panel = panelFor(step);
      panel.removeItemAt(index);
      refreshLayout();
    }
  }

  private void showStep(ProtocolItem2 protocolSheet, boolean active) {
    ProtocolStepButton button = createStepButton(protocolSheet, active);
    // Firing the button's selected event makes this step the model's selection whatever the active
    // flag says.
    button.activate();
    refreshLayout();
  }

  private ProtocolStepButton createStepButton(ProtocolItem2 protocolSheet, boolean active) {
    ProtocolEntry wrapper = registerStep(protocolSheet, active);
    ProtocolStepButton button = new ProtocolStepButton(wrapper);
    button.addListener(createSelectionListener(button));
    ViewItemDndSupport.enableDrag(button, null);
    SortedItemPanel panel = panelFor(wrapper);
    // The item's label is handed to the section panel together with the button.
    panel.addItem(button, protocolSheet.getLabel());
    return button;
  }

  private void refreshLayout() {
    // Revalidate lays out the added or removed buttons again, and repaint redraws the result.
    stepsContainer.revalidate();
    stepsContainer.repaint();
  }

  private ProtocolEntry registerStep(ProtocolItem2 data, boolean active) {
    // Catalog entries are always created with the historical flag set.
    ProtocolEntry wrapper = createStep(data, active, true);
    stepRegistry.addItem(wrapper);
    return wrapper;
  }

  private int indexOfButton(ProtocolEntry step) {
    SortedItemPanel panel = panelFor(step);
    Component[] items = panel.getComponents();
    // Scans the section's children from last to first, skips anything that is not a step button
    // and compares entries by identity. It returns the component index within that section, or -1.
    for (int i = items.length - 1; i >= 0; --i) {
      Component component = items[i];
      if (component instanceof ProtocolStepButton) {
        if (((ProtocolStepButton)component).getStep() == step) {
          return i;
        }
      }
    }
    return -1;
  }

  private ActionListener createSelectionListener(ProtocolStepButton button) {
    return new StepButtonSelectionListener(this, button);
  }

  public static ProtocolEntry createStep(ProtocolItem2 protocolSheet,
                                         boolean active,
                                         boolean historical) {
    // A supported (valid) item can be deleted; it can be edited only when it is not built in.
    boolean builtIn = protocolSheet.isValid();
    // For example, a valid built-in item passes false, then true for the two flags after active;
    // an invalid item passes false for both.
    return ProtocolEntry.create(protocolSheet,
                                active,
                                builtIn && !protocolSheet.isBuiltIn(),
                                builtIn,
                                historical);
  }

  /**
   * The public section comes first even though its panel is the second parameter; each section is
   * preceded by its category's label.
   */
  private static JPanel buildStepsContainer(JPanel customPanel, JPanel publicPanel) {
    JPanel container = StepLibraryTabs.createFlowPanel();
    container.add(StepLibraryTabs.createSectionLabel(NonMammographyStepCatalogCategory.PUBLIC_STEPS.getLabel()));
    container.add(publicPanel);
    
    container.add(StepLibraryTabs.createSectionLabel(NonMammographyStepCatalogCategory.PRIVATE_STEPS.getLabel()));
    container.add(customPanel);
    
    return container;
  }

  private static JComponent buildAccordion(JPanel stepsContainer,
                                           String privateStepsLabelOverride,
                                           String caption) {
    JScrollPane scrollPane = new JScrollPane(stepsContainer);
    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    scrollPane.getViewport().setBackground(ProtocolManagerColors.FOREGROUND_COLOR);

    AccordionPane accordion = new AccordionPane();
    JPanel accordionContainer = new JPanel(new BorderLayout());
    accordionContainer.add(accordion, BorderLayout.CENTER);
    // The accordion bar takes privateStepsLabelOverride as its title, and the caption label above
    // it is added only when the caption is not blank.
    accordion.addBar(privateStepsLabelOverride, scrollPane);
    if (!StringCheck.isStringBlank(caption)) {
      JLabel label = new JLabel(caption);
      // 10 pixels of empty space on every side of the caption.
      label.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      accordionContainer.add(label, BorderLayout.NORTH);
    }
    return accordionContainer;
  }

  static SortedItemPanel createStepsPanel() {
    SortedItemPanel panel = new SortedItemPanel();
    panel.setOpaque(false);
    // Buttons flow from the left with 20-pixel gaps. The compound border draws a 1-pixel top rule
    // in the Metal primary control colour and leaves 20 empty pixels on the right.
    panel.setLayout(new FlowLayout(FlowLayout.LEFT, 20, 20));
    panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 0, 0, 0,
        MetalLookAndFeel.getPrimaryControl()), BorderFactory.createEmptyBorder(0, 0, 0, 20)));
    return panel;
  }

}
