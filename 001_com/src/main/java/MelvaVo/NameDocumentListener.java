/*
 * Revalidates the template name on every change to the name field's document, whether an insert, a
 * removal or an attribute change, and lets the panel show the resulting error.
 */
package MelvaVo;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class NameDocumentListener implements DocumentListener
{
   final JTextField field;
   final TemplateAttributesPanel panel;

   NameDocumentListener(TemplateAttributesPanel panel, JTextField field)
   {
      super();
      this.panel = panel;
      this.field = field;
   }

   public void changedUpdate(DocumentEvent evt)
   {
      panel.setErrorMessage(field.getText());
   }

   public void removeUpdate(DocumentEvent evt)
   {
      panel.setErrorMessage(field.getText());
   }

   public void insertUpdate(DocumentEvent evt)
   {
      panel.setErrorMessage(field.getText());
   }
}
