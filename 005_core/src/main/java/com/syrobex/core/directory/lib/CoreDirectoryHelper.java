/*
 * Contract for searching and converting node and application configuration messages. It covers
 * lookups by name, host, node or location over caller-supplied lists, conversion of any
 * application message to GenericApplicationConfiguration, and extraction of ids and default types.
 * In the shown implementation, lookups that find nothing return null or an empty list.
 */
package com.syrobex.core.directory.lib;

import com.google.protobuf.Message;
import com.syrobex.common.utilities.lib.MountedDevice;
import com.syrobex.core.directory.lib.CoreConfigurationStructures.DiskSpaceUsageReport;
import com.syrobex.core.directory.lib.CoreConfigurationStructures.GenericApplicationConfiguration;
import com.syrobex.core.directory.lib.CoreConfigurationStructures.NodeConfiguration;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

public interface CoreDirectoryHelper {

    DiskSpaceUsageReport newDiskSpaceReport(MountedDevice report);

    /**
     * Matches both node name and host; the first such node is returned.
     */
    NodeConfiguration findNode(String name, UUID host, Iterable<NodeConfiguration> nodes);

    <T extends Message> T findApplication(String name, UUID location, Iterable<? extends Message> applications);

    GenericApplicationConfiguration findGenericApplication(String name, UUID location, Iterable<? extends Message> applications);

    <T extends Message> T findApplication(String name, UUID host, Iterable<NodeConfiguration> nodes, Iterable<? extends Message> applications);

    /**
     * Tries nodeOrHost as a direct application location first, then as a host whose nodes hold the
     * application.
     */
    GenericApplicationConfiguration findGenericApplication(String name, UUID nodeOrHost,
            Iterable<NodeConfiguration> nodes, Iterable<? extends Message> applications);

    <T extends Message> T findDefaults(Class<T> type, Iterable<? extends Message> defaults);

    /**
     * Accepts any application message whose fields line up with GenericApplicationConfiguration;
     * null passes through as null.
     */
    GenericApplicationConfiguration toGenericConfiguration(Message application);

    List<GenericApplicationConfiguration> toGenericConfiguration(Iterable<? extends Message> applications);

    List<NodeConfiguration> findNodesOnHost(UUID location, Iterable<NodeConfiguration> nodes);

    <T extends Message> List<T> findApplicationsOnLocation(UUID host, Iterable<NodeConfiguration> nodes, Iterable<? extends Message> applications);

    <T extends Message> List<T> findApplicationsByName(String name, Iterable<? extends Message> applications);

    List<UUID> getNodeIds(Iterable<NodeConfiguration> nodes);

    List<UUID> getApplicationIds(Iterable<GenericApplicationConfiguration> applications);

    List<Class<? extends Message>> getDefaultTypes(Iterable<? extends Message> defaults);

    /**
     * Keeps one entry per matching node, so a host with two nodes of that name appears twice.
     */
    Collection<UUID> getHostsByNodeType(String nodeName, List<NodeConfiguration> nodes);

    List<NodeConfiguration> findNodes(String name, Iterable<NodeConfiguration> nodes);

    /**
     * Matches the node only as a direct application location and returns the application id, or
     * null.
     */
    UUID findApplicationOnNode(String appName, UUID node, List<Message> allApps);

}
