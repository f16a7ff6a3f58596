package MelvaVo;

import com.syrobex.viewer.layout.protocol.ImageStep;
import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.definition.SimpleStepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.manager.EditorResultProvider;

import java.util.HashSet;
import java.util.Set;

/**
 * Builds the editor's result from the controller's protocol with the monitors' layouts, with the
 * monitor editor's single-monitor choice and priority applied on top.
 */
class ProtocolDefinitionProvider implements EditorResultProvider {

  final LayoutEditorPanel controller;

  ProtocolDefinitionProvider(LayoutEditorPanel controller) {
    this.controller = controller;
  }

  public StepDefinition createDefinition() {
    ImageStep result = buildProtocol();
    return new SimpleStepDefinition(result);
  }

  private ImageStep buildProtocol() {
    // The protocol is the step the editor was opened with; the result holds the monitors' views.
    ImageStep edited = ImageStep.withItems(controller.protocol, controller.monitorEditor.getSelections());
    // Copies the views into a new set, so adding or removing SINGLE_MONITOR below leaves the
    // protocol's own views untouched.
    Set<StepOption> options = new HashSet<>(edited.getViews());
    // The flag is set or cleared either way, so the result follows the editor even when the stored
    // views already say otherwise.
    if (controller.monitorEditor.isSingleMonitor()) {
      options.add(StepOption.SINGLE_MONITOR);
    } else {
      options.remove(StepOption.SINGLE_MONITOR);
    }
    ImageStep result = ImageStep.withViews(edited, options);
    // Priority is applied to the step that already carries the adjusted views.
    result = ImageStep.withPriority(result, controller.monitorEditor.getPriority());
    return result;
  }

  @Override
  public StepDefinition getDefaultResult() {
    return new SimpleStepDefinition(new ImageStep(buildProtocol()));
  }

  @Override
  public boolean hasUnsavedChanges() {
    return controller.editedSteps;
  }

  @Override
  public Object getOkResult() {
    return createDefinition();
  }

}
