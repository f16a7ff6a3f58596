/*
 * Ties a ValueValidator to a text component: a document listener re-runs the validator on the full
 * text after any insert, remove or attribute change and hands the reason to a ValidationListener.
 * isValid holds the shared rule that an empty reason means valid.
 */
package GuiUtilities.Dialog;

import StringUtilities.StringCheck;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class ValidatorUtils {


    public static interface ValidationListener
    {
        public void validatedValue(JTextComponent validatedComp, String errorReason);
    }

    /**
     * Label variant: valid text takes the label's foreground color and clears the label; invalid
     * text turns red and the label shows the reason.
     */
    public static void addValidator(final JTextComponent component, final ValueValidator validator, final JLabel label)
    {
        addValidator(component, validator, new ValidationListener()
        {

            public void validatedValue(JTextComponent validatedComp, String errorReason)
            {
                if(isValid(errorReason)) {
                    validatedComp.setForeground(label.getForeground());
                    label.setText("");
                } else {
                    validatedComp.setForeground(Color.RED);
                    label.setText(errorReason);
                }
            }
        });
    }


    public static void addValidator(final JTextComponent component, final ValueValidator validator, final ValidationListener listener)
    {
        // The listener is bound to the document the component holds now; if the component is later
        // given another document, edits to it are not validated.
        component.getDocument().addDocumentListener(new DocumentListener()
        {

            public void removeUpdate(DocumentEvent e)
            {
                validate(component, validator, listener);
            }

            public void insertUpdate(DocumentEvent e)
            {
                validate(component, validator, listener);
            }

            public void changedUpdate(DocumentEvent e)
            {
                validate(component, validator, listener);
            }
        });
    }


    /**
     * Reads the whole text rather than the changed part, so the result never depends on which kind
     * of edit fired.
     */
    static void validate(final JTextComponent component, final ValueValidator validator, final ValidationListener listener)
    {
        String errorReason = validator.validateValue(component.getText());
        listener.validatedValue(component, errorReason);
    }


    public static boolean isValid(String errorReason)
    {
        return StringCheck.isStringEmpty(errorReason);
    }


}
