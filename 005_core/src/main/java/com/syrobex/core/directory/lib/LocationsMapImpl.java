/*
 * Keeps a lock-guarded map from host UUID to an immutable element holding that host's
 * configuration and the nodes it owns. The constructor seeds one node-less element per directory
 * peer listed in the bootstrap. After that, updateReceived replaces one host's element and strips
 * the reported nodes from every other host, so a node named in an update stays only under the
 * reporting host. Readers copy the map under the lock and then search or filter the copy outside
 * it, so callers never touch the live map.
 */
package com.syrobex.core.directory.lib;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.collect.Lists.newArrayList;
import static com.google.common.collect.Maps.newHashMap;

import com.google.inject.Inject;
import com.syrobex.common.utilities.lib.LocalDirectoryHost;
import com.syrobex.common.utilities.lib.Protobufs;
import com.syrobex.common.utilities.lib.ThisApplication;
import com.syrobex.core.directory.lib.CoreConfigurationStructures.AtlasBootstrap;
import com.syrobex.core.directory.lib.CoreConfigurationStructures.DirectoryLocationInformation;
import com.syrobex.core.directory.lib.CoreConfigurationStructures.HostConfiguration;
import com.syrobex.core.directory.lib.CoreConfigurationStructures.NodeConfiguration;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class LocationsMapImpl
implements LocationsMap{
    
    @Inject
    LocationsMapImpl(@LocalDirectoryHost UUID localHost, @ThisApplication AtlasBootstrap atlasBootstrap, Protobufs protobufs)
    {
        mLocalHost = checkNotNull(localHost);
        mLocations = initializeLocations(atlasBootstrap, protobufs);
        mProtobufs = checkNotNull(protobufs);
    }
 
    /**
     * Each peer yields a HostConfiguration carrying only its host id and hostname, with an empty
     * node list; if two peers share a UUID, the later put replaces the earlier one.
     */
    private static Map<UUID, LocationElementImpl> initializeLocations(AtlasBootstrap atlasBootstrap, Protobufs protobufs)  //NOPMD
    {
        Map<UUID, LocationElementImpl> locations = newHashMap();
        for (DirectoryLocationInformation peer : atlasBootstrap.getDirectoryPeers().getPeerList())
        {
            UUID host = peer.getHostIdUuid();
            HostConfiguration hostCfg = HostConfiguration.newBuilder().setHost(host).setHostname(peer.getHostname()).build();
            locations.put(host, new LocationElementImpl(hostCfg, protobufs, new NodeConfiguration[]{}));
        }
        return locations;
    }
    
    @Override
    public synchronized Map<UUID,LocationElement> getLocations()  //NOPMD
    {
        // Copying under the lock lets callers iterate without holding it; sharing the elements is
        // harmless because they are never changed after construction.
        return newHashMap(mLocations);
    }
    
    @Override
    public synchronized void updateReceived(HostConfiguration host, NodeConfiguration... nodes)  //NOPMD
    {
        // The new element is built before anything else, so a node whose host differs from the
        // given host throws IllegalArgumentException while the map is still untouched.
        LocationElementImpl element = new LocationElementImpl(host, mProtobufs, nodes);
        // The values are copied first because the map is cleared and then refilled from them.
        List<LocationElementImpl> existingLocations = newArrayList(mLocations.values());  // avoids concurrent modification exceptions
        mLocations.clear();
        for (LocationElementImpl location : existingLocations)
        {
            // Example: host A holds node n1, and an update for host B lists n1; purgeNodes on A
            // drops n1 because n1's host is B, and A is stored again without it.
            LocationElementImpl purgedLocation = location.purgeNodes(nodes);
            mLocations.put(purgedLocation.getHostId(), purgedLocation);
        }
        // Put last so the new element replaces the purged copy of the same host that the loop
        // re-added.
        mLocations.put(element.getHostId(), element);
    }

    @Override
    public Map<UUID,LocationElement> getLocalLocations()
    {
        Map<UUID, LocationsMap.LocationElement> locations;
        synchronized (this)
        {
            locations = newHashMap(mLocations);
        }
        // An explicit iterator is used because removing through it is the only way to drop entries
        // while iterating without a ConcurrentModificationException.
        for (Iterator<LocationsMap.LocationElement> elements = locations.values().iterator(); elements.hasNext();)
        {
            LocationElement element = elements.next();
            // Only entries whose element host id equals the injected local host survive; every
            // other entry is removed from the copy.
            if (element.getHostId().equals(mLocalHost))
            {
                continue;
            }
            elements.remove();
        }
        return locations;
    }

    @Override
    public LocationElement getLocation(UUID location)
    {
        Map<UUID, LocationsMap.LocationElement> locations;
        synchronized (this)
        {
            locations = newHashMap(mLocations);
        }
        for (LocationElement element : locations.values())
        {
            // Matches either a host id or any node UUID owned by that host, and returns the first
            // match in hash order of the snapshot. It returns null if nothing matches.
            if (element.getHostId().equals(location) || element.getNodes().keySet().contains(location))
            {
                return element;
            }
        }
        return null;
    }

    private static final class LocationElementImpl
    implements LocationElement
    {
        /**
         * Every node must name this host as its owner, otherwise checkArgument throws; for
         * example, a node for host B passed with host A's configuration fails here.
         */
        private LocationElementImpl(HostConfiguration host, Protobufs protobufs, NodeConfiguration... nodes)
        {
            mHost = checkNotNull(host);
            mProtobufs = checkNotNull(protobufs);
            mNodes = newHashMap();
            for (NodeConfiguration node : nodes)
            {
                checkArgument(node.getHost().equals(host.getHost()), "node '%s' should belong to host '%s' but belongs to host '%s' instead", 
                              node.getNode(), host.getHost(), node.getHost());
                mNodes.put(node.getNodeUuid(), node);
            }
        }
        
        // Drops the nodes that are now reported as belonging to another host
        private LocationElementImpl purgeNodes(NodeConfiguration... nodes)
        {
            // Works on a copy and returns a new element, so this element stays unchanged for
            // readers holding older snapshots.
            Map<UUID, NodeConfiguration> existingNodes = newHashMap(mNodes);
            for (NodeConfiguration node : nodes)
            {
                // Nodes reported for this same host are kept; only nodes now claimed by a
                // different host are removed.
                if (!node.getHost().equals(mHost.getHost()))
                {
                    existingNodes.remove(node.getNodeUuid());
                }
            }
            return new LocationElementImpl(mHost, mProtobufs, existingNodes.values().toArray(new NodeConfiguration[]{}));
        }
        
        @Override
        public HostConfiguration getHost()
        {
            return mHost;
        }

        @Override
        public Map<UUID, NodeConfiguration> getNodes()
        {
            // Returns a copy so callers cannot alter the element's node map.
            return newHashMap(mNodes);
        }
        
        @Override
        public UUID getHostId()
        {
            return mHost.getHostUuid();
        }
        
        private final HostConfiguration mHost;
        private final Map<UUID, NodeConfiguration> mNodes;
        @SuppressWarnings("PMD.UnusedPrivateField")
        private final Protobufs mProtobufs;
    }
    
    private final UUID mLocalHost;
    private final Map<UUID, LocationElementImpl> mLocations;
    private final Protobufs mProtobufs;
}
