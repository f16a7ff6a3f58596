/*
 * Deferred completion step for a template dialog. When run, it passes the template and attributes
 * captured at open time to the callback, or null if the dialog was cancelled.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;

class CompletionRunnable implements Runnable
{
   final RoamingTemplate template;
   final RoamingTemplateAttributes attributes;
   final TemplateCallback callback;
   final TemplateEditDialog dialog;

   CompletionRunnable(TemplateEditDialog dialog, RoamingTemplate template, 
      RoamingTemplateAttributes attributes, TemplateCallback callback)
   {
      this.dialog = dialog;
      this.template = template;
      this.attributes = attributes;
      this.callback = callback;
   }
   
   public void run()
   {
      TemplateResult result = new TemplateResult(template, attributes);
      // The cancelled flag is read when this runs, not when it is constructed, so a cancel after
      // the dialog opens still yields null.
      if(dialog.cancelled) result=null;
      callback.accept(result);
   }
}
