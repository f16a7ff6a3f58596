package com.syrobex.viewer.im.xmpp;

import com.google.common.collect.Maps;

import java.util.Iterator;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;

/**
 * One roster item for a single jid plus optional extended properties, serialized as an item
 * element with one child element per property.
 */
public class SingleUserDynamicRosterItem implements XmlSerializable
{
   /**
    * The supported extended roster properties.
    */
   public enum Property
   {
      Address("address"),
      Phone1("phone1"),
      Phone2("phone2"),
      SessionPhoneNumber("session-phone"),
      Email("email"),
      Department("department"),
      FirstName("first-name"),
      MiddleName("middle-name"),
      LastName("last-name"),
      FullName("full-name"),
      Title("title"),
      SessionPhysicalLocation("session-physical-location"),
      PrimaryRoleName("primary-role-name"),
      Specialties("specialties"),
      JobFunction("job-function");

      private final String token;

      private Property(String token)
      {
         this.token = token;
      }

      /**
       * The token is both the XML element name written by toXml and the string parseProperty
       * matches.
       */
      String getToken()
      {
         return token;
      }

      /**
       * Parses a string token and returns the associated Property.
       * @param token the token.
       * @return the Property if found, null otherwise.
       */
      public static Property parseProperty(String token)
      {
         // Matching is exact and case-sensitive, so "Email" or a null token yields null.
         for (Property property : values())
         {
            if (property.getToken().equals(token))
            {
               return property;
            }
         }

         return null;
      }
   }

   /**
    * Insertion order is kept, so properties serialize in the order first set; setting one again
    * replaces its value without moving it.
    */
   private final Map properties = Maps.newLinkedHashMap();
   private final String jid;

   /**
    * Create a new item for the given jid.
    * @param jid the jid for which to set properties.
    */
   public SingleUserDynamicRosterItem(String jid)
   {
      this.jid = jid;
   }

   /**
    * Set a property name and a value.
    * @param property the property.
    * @param value the value.
    */
   public void setProperty(Property property, Object value)
   {
      properties.put(property, value);
   }

   /**
    * Returns the property value.
    * @param property the property.
    * @return the value.
    */
   public Object getProperty(Property property)
   {
      return properties.get(property);
   }

   /**
    * Serialize the dynamic roster information.
    * @return the Dynamic Roster info.
    */
   @Override
   public CharSequence toXml()
   {
      StringBuilder xml = new StringBuilder();

      xml.append("<item jid=\"" + StringUtils.escapeForXML(jid) + "\">");
      for (Iterator i = properties.entrySet().iterator(); i.hasNext();)
      {
         Map.Entry entry = (Map.Entry)i.next();
         // A property set to null stays in the map but writes no element.
         if (entry.getValue() != null)
         {
            // Only the value is escaped; the element name comes from the enum. Example: jid "a@b"
            // with Email "x&y" gives <item jid="a@b"><email>x&amp;y</email></item>.
            xml.append("<" + ((Property)entry.getKey()).getToken() + ">")
               .append(StringUtils.escapeForXML(entry.getValue().toString()))
               .append("</" + ((Property)entry.getKey()).getToken() + ">");
         }
      }
      xml.append("</item>");
      return xml;
   }

   public String getJid()
   {
      return jid;
   }
}
