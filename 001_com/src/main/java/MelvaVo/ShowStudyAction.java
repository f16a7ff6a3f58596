/*
 * Toolbar action for one study that asks the extender's controller to show that study for the
 * extender's frame; the stored study is cast to Study2 when the action runs.
 */
package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowStudyAction
  extends AbstractAction
{
  final ModalityHolder study;
  final ExtensionWindowExtender extender;

  ShowStudyAction(ExtensionWindowExtender extender, ModalityHolder study)
  {
    this.extender = extender;
    this.study = study;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    extender.windowManager.showExtensionSeries((Study2) study, extender.frame);
  }
}
