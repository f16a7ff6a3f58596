/*
 * Collects bare jids into one batch item whose XML nests a single-user item per jid, so that one
 * dynamic roster query can cover many users.
 */
package com.syrobex.viewer.im.xmpp;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class DynamicRosterBatch implements XmlSerializable
{
   private final List items = Lists.newArrayList();

   /**
    * Add a jid to the batch.
    * @param jid the jid.
    */
   public void addJid(String jid)
   {
      // Full jids with a resource are rejected; in addJids a bad jid stops the loop, and the jids
      // before it stay added.
      if (!XmppAddressUtil.isBareAddress(jid))
      {
         throw new IllegalArgumentException("Expected bare address. Got: " + jid);
      }

      addItem(new SingleUserDynamicRosterItem(jid));
   }

   /**
    * Add the jids to the batch.
    * @param jids the jids.
    */
   public void addJids(Collection jids)
   {
      for (Iterator i = jids.iterator(); i.hasNext();)
      {
         addJid((String)i.next());
      }
   }

   List getItems()
   {
      // Returns a copy, so callers cannot change the batch.
      return Lists.newArrayList(items);
   }

   void addItem(SingleUserDynamicRosterItem item)
   {
      items.add(item);
   }

   @Override
   public CharSequence toXml()
   {
      StringBuilder bfr = new StringBuilder();
      // Example: jids a@x and b@x give <item type="batch"><item jid="a@x"></item><item
      // jid="b@x"></item></item>.
      bfr.append("<item type=\"batch\">");
      for (Iterator i = items.iterator(); i.hasNext();)
      {
         bfr.append(((SingleUserDynamicRosterItem)i.next()).toXml());
      }

      bfr.append("</item>");
      return bfr;
   }
}
