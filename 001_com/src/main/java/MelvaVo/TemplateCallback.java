/*
 * Receives a dialog's outcome: a TemplateResult, or null when the dialog was cancelled.
 */
package MelvaVo;

public interface TemplateCallback
{
   void accept(TemplateResult result);
}
