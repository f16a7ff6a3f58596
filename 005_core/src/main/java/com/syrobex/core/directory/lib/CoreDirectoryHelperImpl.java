/*
 * Implements CoreDirectoryHelper with stateless linear scans over the lists it is given.
 * Application lookups first normalise each message to GenericApplicationConfiguration through
 * toGenericConfiguration to read its base configuration. They then return the original message
 * cast to the caller's type. Node lookups compare names and host ids directly. Single-result
 * searches return the first match or null, and list searches keep input order.
 */
package com.syrobex.core.directory.lib;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.inject.Inject;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.syrobex.common.utilities.lib.MountedDevice;
import com.syrobex.common.utilities.lib.SizeUnit;
import com.syrobex.core.directory.lib.CoreConfigurationStructures.BaseApplicationConfiguration;
import com.syrobex.core.directory.lib.CoreConfigurationStructures.DiskSpaceUsageReport;
import com.syrobex.core.directory.lib.CoreConfigurationStructures.GenericApplicationConfiguration;
import com.syrobex.core.directory.lib.CoreConfigurationStructures.NodeConfiguration;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

public class CoreDirectoryHelperImpl implements CoreDirectoryHelper {

    @Inject
    public CoreDirectoryHelperImpl() {
    }

    @Override
    public DiskSpaceUsageReport newDiskSpaceReport(MountedDevice report) {
        // Block counts are converted as kilobytes to megabytes and narrowed with intValue, so
        // figures beyond int range wrap; the used percentage and mount point are copied straight
        // from the device.
        return DiskSpaceUsageReport.newBuilder().setPartitionFreeSpaceMb(Long.valueOf(SizeUnit.KILOBYTES.toMb(report.getBlocksAvailable())).intValue())
            .setPartitionUsedSpaceMb(Long.valueOf(SizeUnit.KILOBYTES.toMb(report.getBlocksUsed())).intValue())
            .setPartitionUsedSpacePercent(report.getCapacityPercentage()).setMountPoint(report.getMountPoint().getAbsolutePath()).build();
    }

    @Override
    public NodeConfiguration findNode(String name, UUID host, Iterable<NodeConfiguration> nodes) {
        for (NodeConfiguration node : nodes) {
            // Both conditions must hold; the first node in iteration order wins, and null means
            // there is no node of that name on that host.
            if (node.getNodeName().equals(name) && node.getHostUuid().equals(host)) {
                return node;
            }
        }
        return null;
    }

    @Override
    public <T extends Message> T findApplication(String name, UUID location, Iterable<? extends Message> applications) {
        for (Message application : applications) {
            // Each message is converted only to read its base configuration; a message that cannot
            // be parsed as one throws IllegalArgumentException and ends the search.
            GenericApplicationConfiguration genericApplication = toGenericConfiguration(application);
            BaseApplicationConfiguration baseApplicationConfig = genericApplication.getBaseApplicationConfig();
            if (baseApplicationConfig.getAbstractName().equals(name) && baseApplicationConfig.getLocationUuid().equals(location)) {
                // The cast is unchecked, so a wrong T fails with ClassCastException only where the
                // caller assigns the result.
                @SuppressWarnings("unchecked")
                T castedApplication = (T) application;
                return castedApplication;
            }
        }
        return null;
    }

    @Override
    public <T extends Message> T findApplication(String name, UUID host, Iterable<NodeConfiguration> nodes, Iterable<? extends Message> applications) {
        // A direct match, where the application's location is the host id itself, takes precedence
        // over applications placed on the host's nodes.
        T applicationOnLocation = findApplication(name, host, applications);
        if (applicationOnLocation != null) {
            return applicationOnLocation;
        }
        List<T> applicationsOnNodes = Lists.<T>newArrayList();
        for (Message application : applications) {
            GenericApplicationConfiguration genericApplication = toGenericConfiguration(application);
            BaseApplicationConfiguration baseApplicationConfig = genericApplication.getBaseApplicationConfig();
            for (NodeConfiguration node : nodes) {
                // Here the location must be a node id whose node lies on the given host; nodes on
                // other hosts are ignored.
                if (baseApplicationConfig.getAbstractName().equals(name) && baseApplicationConfig.getLocationUuid().equals(node.getNodeUuid())
                    && node.getHostUuid().equals(host)) {
                    @SuppressWarnings("unchecked")
                    T castedApplication = (T) application;
                    applicationsOnNodes.add(castedApplication);
                }
            }
        }
        // More than one match throws IllegalStateException. Example: application 'a' on nodes N1
        // and N2, both on host H, with no 'a' located at H itself, fails here instead of one being
        // picked.
        Preconditions.checkState(applicationsOnNodes.size() <= 1, "There should be only one application named %s on host %s", name, host);
        if (applicationsOnNodes.isEmpty()) {
            return null;
        }
        return applicationsOnNodes.get(0);
    }

    @Override
    public GenericApplicationConfiguration findGenericApplication(String name, UUID location, Iterable<? extends Message> applications) {
        // The explicit Message type argument lets the generic result feed toGenericConfiguration;
        // a null from the search stays null.
        return toGenericConfiguration(this.<Message>findApplication(name, location, applications));
    }

    @Override
    public GenericApplicationConfiguration findGenericApplication(String name,
        UUID nodeOrHost,
        Iterable<NodeConfiguration> nodes,
        Iterable<? extends Message> applications) {
        return toGenericConfiguration(this.<Message>findApplication(name, nodeOrHost, nodes, applications));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Message> T findDefaults(Class<T> type, Iterable<? extends Message> defaults) {
        for (Message defaultProperties : defaults) {
            // isAssignableFrom lets a subclass of the requested type match; the first assignable
            // default wins.
            if (type.isAssignableFrom(defaultProperties.getClass())) {
                return (T) defaultProperties;
            }
        }
        return null;
    }

    @Override
    public GenericApplicationConfiguration toGenericConfiguration(Message application) {
        if (application == null) {
            return null;
        }
        // Already-generic messages are returned as they are, which avoids a serialise and parse
        // round trip.
        if (application instanceof GenericApplicationConfiguration) {
            return (GenericApplicationConfiguration) application;
        }
        try {
            // Other application types are serialised and parsed as
            // GenericApplicationConfiguration, which works by protobuf field numbers, so the base
            // configuration is found only if the message uses the same field number and type for
            // it.
            return GenericApplicationConfiguration.parseFrom(application.toByteArray());
        }
        catch (InvalidProtocolBufferException e) {
            throw new IllegalArgumentException("The following configuration should be an application:\n" + application, e);
        }
    }

    @Override
    public List<GenericApplicationConfiguration> toGenericConfiguration(Iterable<? extends Message> applications) {
        List<GenericApplicationConfiguration> apps = Lists.<GenericApplicationConfiguration>newArrayList();
        for (Message application : applications) {
            // Null entries become null in the result, and the list keeps input order.
            apps.add(toGenericConfiguration(application));
        }
        return apps;
    }

    @Override
    public List<NodeConfiguration> findNodesOnHost(UUID location, Iterable<NodeConfiguration> nodes) {
        List<NodeConfiguration> result = Lists.newArrayList();
        for (NodeConfiguration node : nodes) {
            if (node.getHostUuid().equals(location)) {
                result.add(node);
            }
        }
        return result;
    }

    @Override
    public <T extends Message> List<T> findApplicationsOnLocation(
        UUID host,
        Iterable<NodeConfiguration> nodes,
        Iterable<? extends Message> applications) {
        List<T> result = Lists.<T>newArrayList();
        // getNodeIds returns a fresh list, so adding the host leaves the caller's data untouched;
        // nodes are taken as given and not filtered by host.
        List<UUID> locations = getNodeIds(nodes);
        locations.add(host);

        for (Message application : applications) {
            GenericApplicationConfiguration genericApplication = toGenericConfiguration(application);
            BaseApplicationConfiguration baseApplicationConfig = genericApplication.getBaseApplicationConfig();
            // List.contains is a linear scan, so cost grows with the number of nodes times the
            // number of applications.
            if (locations.contains(baseApplicationConfig.getLocationUuid())) {
                @SuppressWarnings("unchecked")
                T castedApplication = (T) application;
                result.add(castedApplication);
            }
        }
        return result;
    }

    @Override
    public <T extends Message> List<T> findApplicationsByName(String name, Iterable<? extends Message> applications) {
        List<T> result = Lists.<T>newArrayList();
        for (Message application : applications) {
            GenericApplicationConfiguration genericApplication = toGenericConfiguration(application);
            BaseApplicationConfiguration baseApplicationConfig = genericApplication.getBaseApplicationConfig();
            // Matches by abstract name alone, across all locations.
            if (baseApplicationConfig.getAbstractName().equals(name)) {
                @SuppressWarnings("unchecked")
                T castedApplication = (T) application;
                result.add(castedApplication);
            }
        }
        return result;
    }

    @Override
    public List<UUID> getNodeIds(Iterable<NodeConfiguration> nodes) {
        List<UUID> result = Lists.newArrayList();
        for (NodeConfiguration node : nodes) {
            result.add(node.getNodeUuid());
        }
        return result;
    }

    @Override
    public List<UUID> getApplicationIds(Iterable<GenericApplicationConfiguration> applications) {
        List<UUID> result = Lists.newArrayList();
        for (GenericApplicationConfiguration application : applications) {
            result.add(application.getBaseApplicationConfig().getApplicationUuid());
        }
        return result;
    }

    @Override
    public List<Class<? extends Message>> getDefaultTypes(Iterable<? extends Message> defaults) {
        List<Class<? extends Message>> result = Lists.newArrayList();
        for (Message message : defaults) {
            // Records the runtime class of each default, the same classes that findDefaults tests
            // against.
            result.add(message.getClass());
        }
        return result;
    }

    @Override
    public Collection<UUID> getHostsByNodeType(String nodeName, List<NodeConfiguration> nodes) {
        List<UUID> hosts = Lists.newArrayList();
        for (NodeConfiguration node : nodes) {
            // Repeated host ids are kept, one per matching node.
            if (node.getNodeName().equals(nodeName)) {
                hosts.add(node.getHostUuid());
            }
        }
        return hosts;
    }

    @Override
    public List<NodeConfiguration> findNodes(String name, Iterable<NodeConfiguration> nodes) {
        List<NodeConfiguration> result = Lists.newArrayList();
        for (NodeConfiguration node : nodes) {
            if (node.getNodeName().equals(name)) {
                result.add(node);
            }
        }
        return result;
    }

    @Override
    public UUID findApplicationOnNode(String appName, UUID node, List<Message> allApps) {
        // Uses the three-argument lookup, so the node id is matched only as an application's
        // direct location and node-to-host resolution does not apply.
        GenericApplicationConfiguration appConfig = findGenericApplication(appName, node, allApps);
        if (appConfig == null) {
            return null;
        }
        return appConfig.getBaseApplicationConfig().getApplicationUuid();
    }

}
