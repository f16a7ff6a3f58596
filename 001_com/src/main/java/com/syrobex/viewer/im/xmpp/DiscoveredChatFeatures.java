/*
 * Holds the feature set a chat server advertises and builds it by service discovery. discover asks
 * the server for its disco info and maps each ConnectionFeature to whether its namespace is
 * listed. For the broadcast feature it also fetches metadata with a BroadcastIQ round trip. The
 * results are copied into a new instance that offers only read access: isSupported reads the
 * boolean map and getProperty reads the object map.
 */
package com.syrobex.viewer.im.xmpp;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.BroadcastIQ;

import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.ServiceDiscoveryManager;
import org.jivesoftware.smackx.packet.DiscoverInfo;

class DiscoveredChatFeatures implements ChatConnectionFeatures
{
   /**
    * Synchronized wrappers, so reads from several threads go through each map's lock.
    */
   private final Map booleanFeatures  = Collections.synchronizedMap(new HashMap());
   private final Map objectFeatures   = Collections.synchronizedMap(new HashMap());

   DiscoveredChatFeatures(Map booleanFeatures, Map objectFeatures)
   {
      this.booleanFeatures.putAll(booleanFeatures);
      this.objectFeatures.putAll(objectFeatures);
   }

   @Override
   public boolean isSupported(ConnectionFeature feature)
   {
      // A feature missing from the map, such as the broadcast feature after a failed metadata
      // fetch, reads as unsupported.
      Boolean isSupported = (Boolean)booleanFeatures.get(feature);
      if (isSupported == null)
      {
         return false;
      }

      return isSupported.booleanValue();
   }

   @Override
   public Object getProperty(ConnectionFeature feature)
   {
      return objectFeatures.get(feature);
   }

   /**
    * Discovers all supported features of the server.
    * @param con the XMPPConnection that is connected.
    * @throws XMPPException if a failure occurs.
    */
   public static ChatConnectionFeatures discover(XMPPConnection con) throws XMPPException
   {
      // Discovery blocks on server replies, so it is kept off the Swing event thread.
      EventQueueUtilities.ensureNotEventDispatcherThread();

      Map booleanFeatures = Maps.newHashMap();
      Map objectFeatures = Maps.newHashMap();
      Packet response;
      ServiceDiscoveryManager manager = ServiceDiscoveryManager.getInstanceFor(con);
      DiscoverInfo clientInfo = manager.discoverInfo(con.getServiceName());

      // Every enum value gets an entry; with no disco info each one is false.
      for (ConnectionFeature feature : ConnectionFeature.values())
      {
         booleanFeatures.put(feature, supportsFeature(clientInfo, feature));
      }

      if (supportsFeature(clientInfo, ConnectionFeature.SYROBEX_BROADCAST_MESSAGE_FEATURE))
      {
         BroadcastIQ broadcast = new BroadcastIQ();
         // The collector is created before the packet is sent, so a fast reply carrying the same
         // packet ID cannot be missed.
         PacketCollector collector = con.createPacketCollector(new PacketIDFilter(broadcast.getPacketID()));
         con.sendPacket(broadcast);
         // Waits up to Smack's configured reply timeout, and a null result means no reply came in
         // time; the collector is then cancelled so it stops gathering packets.
         response = collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
         collector.cancel();

         if ((response == null) || (response.getError() != null) || !(response instanceof BroadcastIQ))
         {
            DebugManager.getDefault().printError("Failing to get broadcast metadata. Disabling feature.");
            // Removing the entry makes isSupported return false for broadcast, because a missing
            // key reads as false.
            booleanFeatures.remove(ConnectionFeature.SYROBEX_BROADCAST_MESSAGE_FEATURE);
         }
         else
         {
            BroadcastIQ receivedBroadcastInfo = (BroadcastIQ)response;
            // The server's reply itself is kept as this feature's property for getProperty.
            objectFeatures.put(ConnectionFeature.SYROBEX_BROADCAST_MESSAGE_FEATURE, receivedBroadcastInfo);
         }
      }

      if (supportsFeature(clientInfo, ConnectionFeature.SYROBEX_SEARCH_FEATURE))
      {
      }

      return new DiscoveredChatFeatures(booleanFeatures, objectFeatures);
   }

   private static Boolean supportsFeature(DiscoverInfo clientInfo, ConnectionFeature feature)
   {
      // Null disco info counts as no features.
      if (clientInfo == null)
      {
         return false;
      }
      return clientInfo.containsFeature(feature.getNamespace());
   }
}
