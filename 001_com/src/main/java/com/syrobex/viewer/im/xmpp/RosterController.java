/*
 * Owns the roster of one chat connection and turns its traffic into RosterEventListener callbacks.
 * registerListeners attaches packet listeners for presence, for the first roster packet and for
 * dynamic roster replies. initRoster then binds a RosterChangeListener with the current features
 * and reloads the roster, so added or updated entries lead to metadata requests through
 * requestMetadata. Every notification is wrapped in a task object and posted to the Swing event
 * thread, where the task walks a snapshot of the listener list. This object's monitor guards the
 * listener list and the roster reference.
 */
package com.syrobex.viewer.im.xmpp;

import StringUtilities.StringCheck;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.Roster.SubscriptionMode;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Requests dynamic roster metadata.
 */
class RosterController implements RosterAccess
{
   /**
    * Shared filters; the dynamic roster filter is built in registerListeners instead.
    */
   private static final PacketTypeFilter presenceFilter = new PacketTypeFilter(Presence.class);
   private static final PacketTypeFilter rosterFilter = new PacketTypeFilter(RosterPacket.class);

   /**
    * Guarded by this object's lock; readers use getListenersSnapshot rather than iterating the
    * list directly.
    */
   private final List listeners = new ArrayList();

   /**
    * Package-visible so that InitialRosterListener can remove itself from the connection.
    */
   final ChatConnection connection;

   private final PacketListener presenceListener;
   private final PacketListener initialRosterListener;
   private final PacketListener dynamicRosterListener;

   /**
    * Null until initRoster runs; until then getEntry returns null, and addEntry and removeEntry
    * return without doing anything.
    */
   private Roster roster;
   private RosterListener rosterListener;

   /**
    * Makes Smack accept every incoming subscription request by default, for each Roster created
    * after this class loads and not only for this controller's roster.
    */
   static
   {
      Roster.setDefaultSubscriptionMode(SubscriptionMode.accept_all);
   }

   /**
    * Creates a RosterController that will interact the a given {@link ChatConnection}.
    * @param connection the connection (must be non-null)
    */
   public RosterController(ChatConnection connection)
   {
      this.connection = connection;
      presenceListener = createPresenceListener();
      initialRosterListener = new InitialRosterListener(this);
      dynamicRosterListener = createRosterPacketListener();
      rosterListener = null;
   }

   @Override
   public synchronized void removeListener(RosterEventListener listener)
   {
      listeners.remove(listener);
   }

   @Override
   public synchronized void addListener(RosterEventListener listener)
   {
      listeners.add(listener);
   }

   @Override
   public synchronized RosterEntry getEntry(String address)
   {
      if (roster == null)
      {
         return null;
      }

      // The resource is stripped first, so a@x/res and a@x find the same entry.
      return roster.getEntry(StringUtils.parseBareAddress(address));
   }

   /**
    * Add a user to the roster.
    * @param bareAddress the bare address of the user.
    * @throws XMPPException if the user could not be added.
    */
   public synchronized void addEntry(String bareAddress) throws XMPPException
   {
      // The roster check comes before validation, so before initRoster even a blank address is
      // silently ignored.
      if (roster == null)
      {
         return;
      }

      if (StringCheck.isStringBlank(bareAddress))
      {
         throw new IllegalArgumentException("Cannot add roster entry with null bare address to roster.");
      }

      if (!XmppAddressUtil.isBareAddress(bareAddress))
      {
         throw new IllegalArgumentException("Expected bare address. Got: " + bareAddress);
      }

      // No nickname and no groups are given.
      roster.createEntry(StringUtils.parseBareAddress(bareAddress), null, null);
   }

   /**
    * Remove user from the roster.
    * @param bareAddress the bare address of the user.
    * @throws XMPPException if the user could not be removed.
    */
   public synchronized void removeEntry(String bareAddress) throws XMPPException
   {
      if (roster == null)
      {
         return;
      }

      if (StringCheck.isStringBlank(bareAddress))
      {
         throw new IllegalArgumentException("Cannot add roster entry with null bare address to roster.");
      }

      if (!XmppAddressUtil.isBareAddress(bareAddress))
      {
         throw new IllegalArgumentException("Expected bare address. Got: " + bareAddress);
      }

      RosterEntry entry = null;
      for (Iterator i = roster.getEntries().iterator(); i.hasNext();)
      {
         RosterEntry check = (RosterEntry)i.next();
         if (XmppAddressUtil.getBareAddress(check.getUser()).toLowerCase().equals(
               bareAddress.toLowerCase()))
         {
            entry = check;
            break;
         }
      }

      if (entry == null)
      {
         return;
      }

      roster.removeEntry(entry);
   }

   /**
    * Clears all event listeners that have been added.
    */
   public synchronized void clearListeners()
   {
      listeners.clear();
   }

   /**
    * Register all event listeners with the connection.
    */
   void registerListeners()
   {
      // Removing before adding lets this method run more than once with the same listener objects.
      connection.removePacketListener(presenceListener);
      connection.addPacketListener(presenceListener, presenceFilter);

      connection.removePacketListener(initialRosterListener);
      // This listener must be in place before initRoster reloads the roster, or it does not see
      // the reply to that reload.
      connection.addPacketListener(initialRosterListener, rosterFilter);

      connection.removePacketListener(dynamicRosterListener);
      connection.addPacketListener(dynamicRosterListener, new PacketTypeFilter(DynamicRosterQuery.class));
   }

   /**
    * Initializes the Roster and registers Roster Listeners.
    */
   synchronized void initRoster(ChatConnectionFeatures features)
   {
      // Used only for the trace message below.
      String localName = StringUtils.parseName(connection.getLocalParticipant());

      // The previous listener is removed from the roster fetched below, so running this again with
      // new features does not leave two change listeners on it.
      RosterListener old = rosterListener;
      rosterListener = new RosterChangeListener(this, features);

      roster = connection.getRoster();

      if (old != null)
      {
         roster.removeRosterListener(old);
      }

      roster.addRosterListener(rosterListener);
      // reload asks the server for the roster again; the reply feeds both the RosterChangeListener
      // and InitialRosterListener.
      roster.reload();
      Viewer.Util.Log.trace("Roster for " + localName + " initialized.");
   }

   /**
    * Request metadata for new or updated roster entries.
    *
    * @param features the features supported by the connection
    * @param requestedAddresses the addresses requested
    */
   final void requestMetadata(ChatConnectionFeatures features, Collection requestedAddresses)
   {
      // Batched path: one packet covers all addresses. Example: a@x/r and b@x give one query
      // holding a batch of a@x and b@x, and an empty collection still sends a query with an empty
      // batch.
      if (features.isSupported(ChatConnectionFeatures.ConnectionFeature.SYROBEX_BATCHED_DYNAMIC_ROSTER_QUERY_FEATURE))
      {
         DynamicRosterQuery query = new DynamicRosterQuery();
         DynamicRosterBatch batch = new DynamicRosterBatch();

         for (Iterator i = requestedAddresses.iterator(); i.hasNext();)
         {
            String addr = StringUtils.parseBareAddress((String)i.next());
            // addJid throws IllegalArgumentException if the parsed address is not accepted as
            // bare, and in that case no query is sent.
            batch.addJid(addr);
            Viewer.Util.Log.debug("Requesting dynamic roster metadata for " + addr);
         }

         query.addItem(batch);
         connection.sendPacket(query);
         return;
      }

      //If batching isn't supported, we just request one-by-one
      for (Iterator i = requestedAddresses.iterator(); i.hasNext();)
      {
         // Per-address path: the same two addresses produce two queries with one item each, and an
         // empty collection sends nothing.
         String addr = StringUtils.parseBareAddress((String)i.next());
         DynamicRosterQuery query = new DynamicRosterQuery();
         query.addItem(new SingleUserDynamicRosterItem(addr));
         Viewer.Util.Log.debug("Requesting dynamic roster metadata for " + addr);
         connection.sendPacket(query);
      }
   }

   /**
    * Handles incoming one-off presence changed messages.
    * @return the listener.
    */
   private PacketListener createPresenceListener()
   {
      return new PresencePacketListener(this);
   }

   /**
    * Handles responses from the server for dynamic roster information.
    *
    * @return the listener.
    */
   private PacketListener createRosterPacketListener()
   {
      return new DynamicRosterPacketListener(this);
   }

   /**
    * Flattens the roster items into an ordinary collection.
    * @param items the items.
    * @return the flattened items.
    */
   List flattenItems(List items)
   {
      // Example: a single item a plus a batch of b and c gives [a, b, c], keeping their order.
      List retVal = Lists.newArrayList();

      for (Iterator i = items.iterator(); i.hasNext();)
      {
         XmlSerializable item = (XmlSerializable)i.next();
         if (item instanceof SingleUserDynamicRosterItem)
         {
            retVal.add((SingleUserDynamicRosterItem)item);
         }
         else if (item instanceof DynamicRosterBatch)
         {
            DynamicRosterBatch batch = (DynamicRosterBatch)item;
            for (Iterator it = batch.getItems().iterator(); it.hasNext();)
            {
               retVal.add((SingleUserDynamicRosterItem)it.next());
            }
         }
         else
         {
            // Any other item type aborts the whole reply with an exception.
            throw new IllegalArgumentException("Unexpected Dyanmic roster type: " + item.getClass());
         }
      }

      return retVal;
   }


   /**
    * Each notify method only posts a task. Listeners run later on the Swing event thread, not on
    * the calling thread, and receive the same collection object that was passed in here.
    */
   void notifyEntriesAdded(Collection entries)
   {
      runOnEdt(new EntriesAddedTask(this, entries));
   }

   void notifyEntriesUpdated(Collection entries)
   {
      runOnEdt(new EntriesUpdatedTask(this, entries));
   }

   final void notifyEntriesDeleted(Collection entries)
   {
      runOnEdt(new EntriesDeletedTask(this, entries));
   }

   void notifyPresenceChanged(Presence presence)
   {
      runOnEdt(new PresenceChangedTask(this, presence));
   }

   final void notifyDynamicItems(List entries)
   {
      runOnEdt(new DynamicItemsTask(this, entries));
   }

   /**
    * The copy is taken under the lock, so tasks call listeners without holding it, and an add or
    * remove during delivery does not affect a loop already in progress.
    */
   final synchronized List getListenersSnapshot()
   {
      return Lists.newArrayList(listeners);
   }

   private static void runOnEdt(Runnable task)
   {
      // invokeLater runs tasks on the event thread in the order they are posted, so callbacks keep
      // the order of the notify calls.
      SwingUtilities.invokeLater(task);
   }
}
