/*
 * Sends the Cancel button's action to the dialog's cancel handling, which marks the dialog
 * cancelled before it completes.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener
{
   final TemplateEditDialog dialog;
   
   CancelListener(TemplateEditDialog dialog)
   {
      super();
      this.dialog = dialog;
   }
   
   public void actionPerformed(ActionEvent e)
   {
      dialog.cancel();
   }

}
