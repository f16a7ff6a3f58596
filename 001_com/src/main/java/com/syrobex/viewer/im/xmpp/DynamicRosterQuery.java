/*
 * IQ packet carrying dynamic roster items. It is used for outgoing metadata requests and, through
 * the providers registered below, for the replies that DynamicRosterProvider parses.
 */
package com.syrobex.viewer.im.xmpp;

import com.google.common.collect.Lists;

import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.ProviderManager;

public class DynamicRosterQuery extends IQ
{
   public static final String NAMESPACE = "http://jabber.org/protocol/dynamic-roster";
   static final String ELEMENT = "query";
   
   private static final String LEGACY_NAMESPACE = "jabber:iq:roster-dynamic";
   
   private final List items = Lists.newLinkedList();
   
   /**
    * Registers the provider for two namespaces when the class initializes, which happens on first
    * use such as new DynamicRosterQuery(); a class literal or the NAMESPACE constant alone does
    * not run this block.
    */
   static
   {
      ProviderManager.getInstance().addIQProvider(ELEMENT, LEGACY_NAMESPACE, new DynamicRosterProvider());
      ProviderManager.getInstance().addIQProvider(ELEMENT, "syrobex:roster-dynamic:update", new DynamicRosterProvider());
   }

   public String getChildElementXML()
   {
      StringBuilder xml = new StringBuilder();
      
      // Outgoing queries always use the legacy namespace; one item a@b with no properties yields
      // <query xmlns="jabber:iq:roster-dynamic"><item jid="a@b"></item></query>.
      xml.append("<" + ELEMENT + " xmlns=\"" + LEGACY_NAMESPACE + "\">");
      for (Iterator i = items.iterator(); i.hasNext();)
      {
         xml.append(((XmlSerializable)i.next()).toXml());
      }
      
      xml.append("</" + ELEMENT + ">");
      
      return xml.toString();
   }

   public List getItems()
   {
      return Lists.newArrayList(items);
   }
   
   public void addItem(XmlSerializable item)
   {
      items.add(item);
   }
}
