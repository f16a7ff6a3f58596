/*
 * Keeps roaming templates in memory, keyed by identifier, and serves the synchronous TemplateStore
 * operations from that map. Each synchronous operation first calls checkAvailable, which can
 * simulate a broken connection or a slow backing store. Each entry is a TemplateRecord that pairs
 * a template with a map of string attributes. Per-category queries go through templatesIn, which
 * scans every record. The edit, clone and create calls skip the availability check and open a
 * TemplateEditDialog, which reports back through the callback. createDefaultStore seeds six sample
 * templates, two of them marked as default.
 */
package MelvaVo;

import Viewer.Preferences.PreferenceKeys;

import com.syrobex.datamodels.userprofile.ApplicationContext;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;
import com.syrobex.lib.serialization.exception.CommunicationException;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.roamingprofiles.ProfileNotFoundException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InMemoryTemplateStore implements TemplateStore
{
   /**
    * Maps each category to a map from attribute name to its list of allowed values. It is built
    * once when the class loads.
    */
   private static final Map DEFAULT_ATTRIBUTE_OPTIONS = buildAttributeOptions();
   private static final long NO_DELAY = 0;
   /**
    * Maps identifier to TemplateRecord. A later put with an equal identifier replaces the earlier
    * record.
    */
   private Map templates;
   /**
    * Zero means checkAvailable does not sleep. Any other value is slept on every synchronous call.
    */
   private long delayMillis = NO_DELAY;
   /**
    * When true, every synchronous operation throws CommunicationException before it touches the
    * map.
    */
   private boolean connectionBroken = false;
   
   public InMemoryTemplateStore(List templates)
   {
      super();
      this.templates = new HashMap();
      // Records with equal identifiers collapse to the last one in list order.
      for(Iterator iter = templates.iterator(); iter.hasNext();) 
      {
         TemplateRecord record = (TemplateRecord) iter.next();
         this.templates.put(record.getIdentifier(), record);
      }
   }
   
   /**
    * Adds or replaces a record directly without calling checkAvailable, so it works even while the
    * connection is marked broken.
    */
   public void storeEntry(TemplateRecord record) 
   {
      this.templates.put(record.getIdentifier(), record);
   }
   
   public void setDelayMillis(long delayMillis) 
   {
      this.delayMillis = delayMillis;
   }
   
   public void setConnectionBroken(boolean brokenConnection) 
   {
      this.connectionBroken = brokenConnection;
   }
   
   /**
    * A broken connection takes precedence over the delay: when both are set, the call throws
    * without sleeping. An interrupted sleep simply ends the delay early.
    */
   private void checkAvailable() throws CommunicationException 
   {
      if(connectionBroken)
      {
         throw new CommunicationException(
               "TemplateAccessor Communication broken with backing store.");
      }
      else if(delayMillis != NO_DELAY)
      {
         try
         {
            Thread.sleep(delayMillis);
         }
         catch(InterruptedException ex)
         {
         }
      }
   }
   
   @Override
   public void deleteTemplate(RoamingTemplateIdentifier identifier) 
   	  throws ServiceException 
   {
      checkAvailable();
      if(!templates.containsKey(identifier))
      {
         throw new ProfileNotFoundException("Cannot delete unknown template "+identifier);
      }
      else
      {
         templates.remove(identifier);
      }
   }

   @Override
   public void saveTemplate(RoamingTemplate template) throws ServiceException
   {
      checkAvailable();
	   // Saving replaces any existing record for the identifier with one holding an empty
	   // attribute map, so attributes previously stored for that template are dropped.
	   TemplateRecord record = new TemplateRecord(
	      template.getRoamingTemplateIdentifier(), 
	      template.getPreferenceMap(),
   	  	Collections.EMPTY_MAP);
	   templates.put(template.getRoamingTemplateIdentifier(), record);
   }

   @Override
   public RoamingTemplate loadTemplate(RoamingTemplateIdentifier identifier)
      throws ServiceException 
   {
      checkAvailable();
      if(!templates.containsKey(identifier))
      {
         throw new ProfileNotFoundException("Cannot found template "+identifier);
      }
      else return ((TemplateRecord) templates.get(identifier)).getTemplate();
   }

   @Override
   public RoamingTemplateAttributes getAttributes(Category category) 
      throws ServiceException 
   {
      checkAvailable();
      // Builds a new attributes object for the category and fills it with a copy of each matching
      // record's attributes. A category with no templates yields an attributes object with no
      // entries.
      RoamingTemplateAttributes attributes = new RoamingTemplateAttributes(
      	category, PreferenceKeys.applicationContext);
      for(Iterator iter = templatesIn(category).values().iterator(); iter.hasNext();)
      {
         TemplateRecord record = (TemplateRecord) iter.next();
         attributes.putAttributeMap(record.getIdentifier(), record.getAttributes());
      }
      return attributes;
   }

   @Override
   public void setDefaultTemplate(RoamingTemplateIdentifier identifier) 
   		throws ServiceException 
   {
   	checkAvailable();
   	// The identifier is checked before any defaults are cleared, so a failing call leaves the
   	// existing default markers in place.
   	if(!templates.containsKey(identifier))
   	{
   		throw new ProfileNotFoundException("Cannot found template "+identifier);
    }
   	else 
   	{
   		// First strips the default attribute, whatever its value, from every template in the
   		// identifier's category, then marks the requested template true. Afterwards it is the only
   		// template in that category with a default entry; other categories are untouched.
   		for(Iterator iter = templatesIn(identifier.getCategory()).values().iterator(); iter.hasNext();)
      	{
         	TemplateRecord record = (TemplateRecord) iter.next();
         	if (record.getAttribute("default") != null) record.removeAttribute("default");
      	}
      	
   		TemplateRecord record = (TemplateRecord) templates.get(identifier);
   		record.setAttribute("default", "true");
   	}
   	  	
   }

   @Override
   public void saveAttributes(RoamingTemplateAttributes attributes)
      throws ServiceException 
   {
      checkAvailable();
      //TODO what if individual template doesn't exist?
      for(Iterator iter = attributes.getTemplateIdentifiers().iterator(); iter.hasNext();)
      {
         RoamingTemplateIdentifier identifier = (RoamingTemplateIdentifier) iter.next();
         TemplateRecord recordToChange = (TemplateRecord) templates.get(identifier);
         recordToChange.setAttributes(attributes.getAttributeMap(identifier));
      }
      
   }

   @Override
   public Map getAttributeOptions(Category category) throws ServiceException
   {
      checkAvailable();
      // Returns the same shared map instance for the category on every call, or null when no
      // options are configured for it.
      return (Map) DEFAULT_ATTRIBUTE_OPTIONS.get(category);
   }

   @Override
   public void cloneTemplate(RoamingTemplate template,
         RoamingTemplateAttributes attributes, Map preferenceMap, String message,
         TemplateCallback callback)
   {
      // No availability check is made here; the result arrives later through the callback, once OK
      // or Cancel is pressed in the dialog.
      new TemplateEditDialog().openForClone(template, attributes, 
         preferenceMap, message, callback);
   }

   @Override
   public void editTemplate(RoamingTemplate template,
         RoamingTemplateAttributes attributes, Map preferenceMap, TemplateCallback callback)
   {
      new TemplateEditDialog().openForEdit(template, attributes, preferenceMap, callback);
   }

   @Override
   public void createTemplate(ApplicationContext appContext,
         Category category, RoamingTemplateAttributes attributes,
         Map preferenceMap, TemplateCallback callback)
   {
      new TemplateEditDialog().openForCreate(appContext, category,
         attributes, preferenceMap, callback);
   }

   Map templatesIn(Category category)
   {
      // Linear scan over all records, comparing categories with equals. It returns a new map, so
      // removing entries from the result does not affect the store.
      Map matching = new HashMap();
      for(Iterator iter = templates.values().iterator(); iter.hasNext();)
      {
         TemplateRecord record = (TemplateRecord) iter.next();
         if(record.getIdentifier().getCategory().equals(category))
         {
            matching.put(record.getIdentifier(), record);
         }
      }
      return matching;
   }
   
   public static InMemoryTemplateStore createDefaultStore() 
   {
      // Two of the six records, Radiologist and 1 Monitor, are marked default. All six start with
      // an empty preference map.
      List records = new ArrayList();
      records.add(createClinicianTemplate(Collections.EMPTY_MAP));   
      records.add(createRadiologistTemplate(Collections.EMPTY_MAP));
      records.add(createOneMonitorTemplate(Collections.EMPTY_MAP));
      records.add(createTwoMonitorTemplate(Collections.EMPTY_MAP));
      records.add(createOtherGeneralTemplate(Collections.EMPTY_MAP));
      records.add(createColorfulTemplate(Collections.EMPTY_MAP));
      return new InMemoryTemplateStore(records);
   }
   
   /**
    * Each call builds a new identifier object, so lookups in the store depend on identifier
    * equality rather than identity, as with any HashMap key.
    */
   public static RoamingTemplateIdentifier radiologistIdentifier() 
   {
      return MemoryProfileAccessor.createGeneralTemplate("Radiologist");
   }
   
   public static RoamingTemplateIdentifier clinicianIdentifier() 
   {
      return MemoryProfileAccessor.createGeneralTemplate("Clinician");
   }
   
   public static RoamingTemplateIdentifier twoMonitorsIdentifier() 
   {
      return MemoryProfileAccessor.createLayoutTemplate("2 Monitors");
   }
   
   public static RoamingTemplateIdentifier oneMonitorIdentifier() 
   {
      return MemoryProfileAccessor.createLayoutTemplate("1 Monitor");
   }
   
   public static RoamingTemplateIdentifier colorfulIdentifier() 
   {
      return MemoryProfileAccessor.createGeneralTemplate("Colorful");
   }
   
   public static RoamingTemplateIdentifier otherGeneralIdentifier() 
   {
      return MemoryProfileAccessor.createGeneralTemplate("OtherGeneral");
   }
   
   /**
    * Each create method pairs a fixed identifier with the given preferences and a new mutable
    * attribute map. Here the role is Radiologist and the record is seeded as default.
    */
   public static TemplateRecord createRadiologistTemplate(Map preferences)
   {
      RoamingTemplateIdentifier  identifier = radiologistIdentifier();
      Map attributes = new HashMap();
      attributes.put("role", "Radiologist");
      attributes.put("default", "true");
      return new TemplateRecord(identifier, preferences, attributes);
   }
      
   public static TemplateRecord createClinicianTemplate(Map preferences)
   {
      RoamingTemplateIdentifier  identifier = clinicianIdentifier();
      Map attributes = new HashMap();
      attributes.put("role", "Clinician");
      return new TemplateRecord(identifier, preferences, attributes);
   }
   
   public static TemplateRecord createOneMonitorTemplate(Map preferences)
   {
      RoamingTemplateIdentifier  identifier = oneMonitorIdentifier();
      Map attributes = new HashMap();
      attributes.put("monitors", "1");
      attributes.put("default", "true");
      return new TemplateRecord(identifier, preferences, attributes);
   }
   
   public static TemplateRecord createTwoMonitorTemplate(Map preferences)
   {
      RoamingTemplateIdentifier  identifier = twoMonitorsIdentifier();
      Map attributes = new HashMap();
      attributes.put("monitors", "2");
      return new TemplateRecord(identifier, preferences, attributes);
   }
   
   /**
    * Colorful and OtherGeneral start with no attributes at all, so they carry neither a role nor a
    * default marker.
    */
   public static TemplateRecord createColorfulTemplate(Map preferences)
   {
      RoamingTemplateIdentifier  identifier = colorfulIdentifier();
      Map attributes = new HashMap();
      return new TemplateRecord(identifier, preferences, attributes);
   }
   
   public static TemplateRecord createOtherGeneralTemplate(Map preferences)
   {
      RoamingTemplateIdentifier  identifier = otherGeneralIdentifier();
      Map attributes = new HashMap();
      return new TemplateRecord(identifier, preferences, attributes);
   }
   
   /**
    * Under generalCategory, a role is one of four names and default is true or false. Under
    * layoutCategory, monitors is 1 to 5 and the same default choice applies. The value lists come
    * from Arrays.asList, so they are fixed-size.
    */
   private static Map buildAttributeOptions() 
   {
      Map options = new HashMap();
      Map generalOptions = new HashMap();
      generalOptions.put("role", Arrays.asList(
         new String[] {"Chief Tech", "Technician", "Radiologist", "Clinician"}));
      generalOptions.put("default", Arrays.asList(
         new String[] {"true", "false"}));
      options.put(PreferenceKeys.generalCategory, generalOptions);

      Map layoutOptions = new HashMap();
      layoutOptions.put("monitors", Arrays.asList(
         new String[] {"1", "2", "3", "4", "5"}));
      layoutOptions.put("default", Arrays.asList(
    	  new String[] {"true", "false"}));
      options.put(PreferenceKeys.layoutCategory, layoutOptions);
      return options;
   }
}
