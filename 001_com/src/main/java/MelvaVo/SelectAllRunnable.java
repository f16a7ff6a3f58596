/*
 * Selects all the text in the name field and requests focus. The panel queues it with invokeLater,
 * so it runs after the field has been built.
 */
package MelvaVo;

import javax.swing.JTextField;

class SelectAllRunnable implements Runnable
{
   final JTextField field;
   final TemplateAttributesPanel panel;
   
   SelectAllRunnable(TemplateAttributesPanel panel, JTextField field)
   {
      super();
      this.panel = panel;
      this.field = field;
   }
   
   public void run()
   {
      field.selectAll();
      field.requestFocusInWindow();
   }
}
