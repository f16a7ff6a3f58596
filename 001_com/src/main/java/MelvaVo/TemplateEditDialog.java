/*
 * Dialog containing only OK and Cancel buttons, used when creating, cloning or editing a template.
 * Each open method sets the title, shows the dialog, builds the template to report and stores a
 * CompletionRunnable in onClose. Both ok and cancel dispose the dialog and then run onClose;
 * cancel first sets the cancelled flag, so the callback receives null. The dialog itself offers no
 * fields for changing the template.
 */
package MelvaVo;

import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import com.syrobex.datamodels.userprofile.ApplicationContext;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

import java.awt.FlowLayout;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;

class TemplateEditDialog extends EnhancedDialog
{
   /**
    * CompletionRunnable reads this flag when it runs, so the flag must be set before onClose runs.
    */
   boolean cancelled = false;
   /**
    * Set by the open methods and run by ok and cancel, so one of the open methods must be called
    * before either button is used.
    */
   private Runnable onClose;
   public TemplateEditDialog()
   {
      super((JFrame)null, "", false);
      getContentPane().setLayout(new FlowLayout());
      JButton okButton = new JButton("OK");
      getContentPane().add(okButton);
      okButton.addActionListener(new OkListener(this));
      JButton cancelButton = new JButton("Cancel");
      getContentPane().add(cancelButton);
      cancelButton.addActionListener(new CancelListener(this));
      setSize(400,200);
      GuiUtilities.centerWindow(this);
   }
   
   public void openForCreate(ApplicationContext appContext, 
      Category category, RoamingTemplateAttributes attributes, 
      Map preferences, TemplateCallback callback)
   {
      setTitle("Creating new template");
      show();
      // Appending the millisecond clock value makes the generated name differ between calls made
      // at different milliseconds.
      String templateName = "TemplateName-"+System.currentTimeMillis();
      RoamingTemplateIdentifier newIdentifier = 
         new RoamingTemplateIdentifier(templateName, category, appContext);
      RoamingTemplate newTemplate = 
         new RoamingTemplate(newIdentifier);
      this.onClose = buildCompletion(newTemplate, attributes, callback);
   }
   
   public void openForClone(RoamingTemplate template,
      RoamingTemplateAttributes attributes, Map preferenceMap, 
			String message, TemplateCallback callback)
   {
      setTitle("Cloning template");
      show();
      // The new name is Cloned, then the original name, a hyphen and the clock millis, for example
      // ClonedRadiologist-123456. The new template is given the original's preference map.
      RoamingTemplateIdentifier newIdentifier = 
         template.getRoamingTemplateIdentifier().changeName("Cloned"+
            template.getRoamingTemplateIdentifier().getTemplateName()+"-"+
               System.currentTimeMillis());
      RoamingTemplate newTemplate = 
         new RoamingTemplate(newIdentifier, template.getPreferenceMap());
      this.onClose = buildCompletion(newTemplate, attributes, callback);
   }
   
   public void openForEdit(RoamingTemplate template,
   		RoamingTemplateAttributes attributes, Map preferenceMap, TemplateCallback callback)
   {
      setTitle("Editing template");
      show();
      // Editing reports back the same template and attributes objects that were passed in.
      this.onClose = buildCompletion(template, attributes, callback);
   }
   
   private Runnable buildCompletion(RoamingTemplate template,
      RoamingTemplateAttributes attributes, TemplateCallback callback)
   {
      return new CompletionRunnable(this, template, attributes, callback);
   }

   @Override
   public void cancel()
   {
      this.cancelled = true;
      // The window is disposed before the completion runs, so it is already closed when the
      // callback receives the result.
      dispose();
      this.onClose.run();
   }

   @Override
   public void ok()
   {
      dispose();
      this.onClose.run();
   }
}
