package com.syrobex.core.directory.lib;

import com.syrobex.core.directory.lib.CoreConfigurationStructures.HostConfiguration;
import com.syrobex.core.directory.lib.CoreConfigurationStructures.NodeConfiguration;

import java.util.Map;
import java.util.UUID;

/**
 * Directory of hosts and their nodes, keyed by host or node id.
 */
public interface LocationsMap {

    /**
     * Returns all locations, containing both Hosts with their associated Nodes.
     *
     * @return a map with key = UUID of the given object, value = all data associated with that location
     */
    Map<UUID, LocationElement> getLocations();

    /**
     * Returns all locations (hosts, nodes) that are local to this environment.
     *
     * @return key = UUID of the host/node, value = all data associated with that host/node
     */
    Map<UUID, LocationElement> getLocalLocations();

    /**
     * Returns the location data (host and its nodes) for the given host/node.
     */
    LocationElement getLocation(UUID hostId);

    /**
     * Call this function to notify the implementing service class that location data has changed.
     */
    void updateReceived(HostConfiguration host, NodeConfiguration... nodes);


    /**
     * One host together with its nodes; the map is keyed by node id.
     */
    interface LocationElement {
        HostConfiguration getHost();
        UUID getHostId();
        Map<UUID, NodeConfiguration> getNodes();
    }
}
