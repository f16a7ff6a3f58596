/*
 * Holds the template and attributes that a dialog reports to its TemplateCallback. The fields are
 * final, but the objects they refer to are not copied.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;

public class TemplateResult
{
   private final RoamingTemplate template;
   private final RoamingTemplateAttributes attributes;
   
   public TemplateResult(RoamingTemplate template, RoamingTemplateAttributes attributes)
   {
      super();
      this.template = template;
      this.attributes = attributes;
   }
   
   public RoamingTemplate getTemplate()
   {
      return template;
   }
   
   public RoamingTemplateAttributes getAttributes()
   {
      return attributes;
   }
}
