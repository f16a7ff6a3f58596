/*
 * Pairs a RoamingTemplate with a mutable map of string attributes, and is identified and compared
 * by the template's identifier alone. The constructor and setAttributes copy the incoming map, and
 * getAttributes returns a copy, so callers never hold the internal map.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

import java.util.HashMap;
import java.util.Map;

public class TemplateRecord
{
   private Map attributes = new HashMap();
   private RoamingTemplate template;
   
   public TemplateRecord(RoamingTemplateIdentifier identifier, Map preferences, Map attributes)
   {
      super();
      // A null map gives an empty attribute set.
      this.attributes = attributes != null ? new HashMap(attributes) : new HashMap();
      this.template = new RoamingTemplate(identifier, preferences);
   }

   public Map getAttributes()
   {
      return new HashMap(this.attributes);
   }
   
   public String getAttribute(String attribute) 
   {
   	  return (String) this.attributes.get(attribute);
   }
   
   public void setAttribute(String attribute, String value)
   {
   	  this.attributes.put(attribute, value);
   }
   
   public void removeAttribute(String attribute) 
   {
   	  this.attributes.remove(attribute);
   }
   
   public void setAttributes(Map replacementAttributes)
   {
      this.attributes = new HashMap(replacementAttributes);
   }
   
   public RoamingTemplateIdentifier getIdentifier()
   {
      return getTemplate().getRoamingTemplateIdentifier();
   }
   
   public RoamingTemplate getTemplate()
   {
      return template;
   }
   
   /**
    * Two records with equal identifiers are equal even when their attributes or preferences
    * differ, which matches hashCode below.
    */
   public boolean equals(Object obj)
   {
      if(obj == null) return false;
      if(!(obj instanceof TemplateRecord)) return false;
      TemplateRecord other = (TemplateRecord) obj;
      return this.template.getRoamingTemplateIdentifier().
         equals(other.getIdentifier());
   }
   
   public int hashCode()
   {
      return this.template.getRoamingTemplateIdentifier().hashCode();
   }
}
