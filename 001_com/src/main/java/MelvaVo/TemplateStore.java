package MelvaVo;

import com.syrobex.datamodels.userprofile.ApplicationContext;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.Map;

/**
 * Template persistence. Synchronous calls may throw ServiceException. Asynchronous calls report
 * through TemplateCallback instead of a return value.
 */
public interface TemplateStore
{  
   /**
    * Synchronous retrieval of RoamingTemplateAttributes
    */
   RoamingTemplateAttributes getAttributes(Category category) throws ServiceException;
   
   /** 
    * Synchronous update of RoamingTemplateAttributes
    */
   void saveAttributes(RoamingTemplateAttributes attributes) throws ServiceException;
   
   /**
    * Synchronous retrieval of possible attribute options within a category
    */
   Map getAttributeOptions(Category category) throws ServiceException;
   
   /**
    * Synchronous save of RoamingTemplate
    */
   void saveTemplate(RoamingTemplate template) throws ServiceException;
   
   /** 
    * Synchronous retrieval of RoamingTemplate
    */
   RoamingTemplate loadTemplate(RoamingTemplateIdentifier identifier) 
      throws ServiceException;
   
   /**
    * Synchronous deletion of RoamingTemplate
    */
   void deleteTemplate(RoamingTemplateIdentifier identifier) 
   	  throws ServiceException;
   
   /**
    * Synchronous set default of RoamingTemplate
    */
   void setDefaultTemplate(RoamingTemplateIdentifier identifier) 
    	throws ServiceException;
     
   /**
    * Asynchronous call to edit RoamingTemplate
    */
   void editTemplate(RoamingTemplate template, 
      RoamingTemplateAttributes attributes, Map preferenceMap, TemplateCallback callback);
   
   /**
    * Asynchronous call to clone RoamingTemplate
    */
   void cloneTemplate(RoamingTemplate originalTemplate,
      RoamingTemplateAttributes attributes, Map preferenceMap, String message,
      		TemplateCallback callback);
   
   /**
    * Asynchronous call to create new RoamingTemplate
    */
   void createTemplate(ApplicationContext appContext, Category category,
      RoamingTemplateAttributes attributes, Map preferenceMap, TemplateCallback callback);
}
