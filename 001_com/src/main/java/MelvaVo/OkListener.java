/*
 * Sends the OK button's action to the dialog's ok handling, which closes the dialog and runs its
 * completion step.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener implements ActionListener
{
   final TemplateEditDialog dialog;
   
   OkListener(TemplateEditDialog dialog)
   {
      super();
      this.dialog = dialog;
   }
   
   public void actionPerformed(ActionEvent e)
   {
      dialog.ok();
   }

}
