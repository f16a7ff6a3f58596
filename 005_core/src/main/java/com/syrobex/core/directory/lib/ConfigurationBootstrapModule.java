/*
 * Guice module that reads the atlas bootstrap and the per-host bootstrap property files from the
 * bootstrap directory, turns them into protobuf messages, and exposes the directory peer data as
 * injectable values. The atlas bootstrap is loaded first. Its peer list supplies the host ids
 * whose <uuid>.bootstrap files are then read into one map. The local and master host ids select
 * entries from that map and from the peer list. The file-reading providers are singletons, so each
 * file is parsed once per injector, and lookups that find no matching peer throw
 * IllegalStateException when the value is first injected.
 */
package com.syrobex.core.directory.lib;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.google.protobuf.DescriptorProtos;
import com.google.protobuf.Descriptors;
import com.syrobex.common.utilities.lib.BootstrapDirectory;
import com.syrobex.common.utilities.lib.CommonStructures;
import com.syrobex.common.utilities.lib.LocalDirectoryHost;
import com.syrobex.common.utilities.lib.LocalDirectoryService;
import com.syrobex.common.utilities.lib.LocalHost;
import com.syrobex.common.utilities.lib.MasterDirectoryHost;
import com.syrobex.common.utilities.lib.MasterDirectoryService;
import com.syrobex.common.utilities.lib.Protobufs;
import com.syrobex.common.utilities.lib.RemoteCommandMap;
import com.syrobex.common.utilities.lib.ResourceBundle;
import com.syrobex.common.utilities.lib.ResourceBundleBuilder;
import com.syrobex.common.utilities.lib.ServiceAtApplication;
import com.syrobex.common.utilities.lib.ServiceName;
import com.syrobex.common.utilities.lib.SystemPropertiesHelper;
import com.syrobex.common.utilities.lib.ThisApplication;
import com.syrobex.core.directory.lib.CoreConfigurationStructures.AtlasBootstrap;
import com.syrobex.core.directory.lib.CoreConfigurationStructures.ConfigurationBootstrap;
import com.syrobex.core.directory.lib.CoreConfigurationStructures.DirectoryLocationInformation;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class ConfigurationBootstrapModule extends AbstractModule {

    @Override
    protected void configure() {
    }

    private String getAtlasBootstrapName(SystemPropertiesHelper systemProperties, File bootstrapDirectory) {
        // Joins the bootstrap directory's path, as File.toString gives it and not forced to
        // absolute, with the atlas bootstrap file name from system properties; the same string is
        // later used as the key to read the properties back.
        return bootstrapDirectory + File.separator + systemProperties.getAtlasBootstrap();
    }

    /**
     * Registers the bootstrap folder and the atlas bootstrap file on the given builder and returns
     * what addUnversionedProperties yields, so per-host files can be added afterwards.
     */
    private ResourceBundleBuilder newResourceBuilder(ResourceBundleBuilder builder,
        SystemPropertiesHelper systemProperties,
        File bootstrapDirectory) {
        builder.addFolderLocation(bootstrapDirectory.getAbsolutePath());
        return builder.addUnversionedProperties(getAtlasBootstrapName(systemProperties, bootstrapDirectory));
    }

    @Provides
    @Singleton
    @ThisApplication
    AtlasBootstrap loadAtlasBootstrap(ResourceBundleBuilder defaultBuilder,
                                      Protobufs protobufs,
                                      SystemPropertiesHelper systemProperties,
                                      @BootstrapDirectory File bootstrapDirectory) {
        String atlasBootstrap = getAtlasBootstrapName(systemProperties, bootstrapDirectory);
        // The file name doubles as the lookup key, so getProperties must receive exactly the
        // string passed to addUnversionedProperties.
        Properties bootstrapProperties = defaultBuilder.addUnversionedProperties(atlasBootstrap).build().getProperties(atlasBootstrap);
        return protobufs.fromProperties(bootstrapProperties, "", AtlasBootstrap.getDefaultInstance());
    }

    @Provides
    @Singleton
    @ThisApplication
    ConfigurationBootstrap loadConfigurationBootstrap(@ThisApplication Map<UUID, ConfigurationBootstrap> bootstraps,
            @LocalDirectoryHost UUID localhost) {

        // Looks up the local host's bootstrap by the id from getMyHostUuid; a host absent from the
        // atlas peer list, or an empty map when the bootstrap files are missing, has no entry
        // here.
        return bootstraps.get(localhost);
    }

    @Provides
    @Singleton
    @ThisApplication
    Map<UUID, ConfigurationBootstrap> loadAllConfigurationBootstraps(SystemPropertiesHelper systemProperties,
            ResourceBundleBuilder defaultBuilder,
            Protobufs protobufs,
            @BootstrapDirectory File bootstrapDirectory) {

        // Host ids come from the atlas peer list in order; an empty list here, when the folder or
        // atlas file was not found, leaves the returned map empty.
        List<UUID> hosts = listHosts(defaultBuilder, systemProperties, protobufs, bootstrapDirectory);

        Map<UUID, ConfigurationBootstrap> bootstraps = Maps.newHashMap();

        // All per-host files are registered on one builder and built once, rather than one bundle
        // per host.
        ResourceBundle resources = getBootstrapResources(hosts, defaultBuilder, systemProperties, bootstrapDirectory);
        for (UUID host : hosts) {
            // Example: host 123e4567-e89b-12d3-a456-426614174000 reads '<absolute
            // dir>/123e4567-e89b-12d3-a456-426614174000.bootstrap'; a host listed twice just
            // overwrites its own entry.
            Properties bootstrapProperties = resources.getProperties(getConfigurationBootstrapName(bootstrapDirectory.getAbsolutePath(), host));
            bootstraps.put(host, protobufs.fromProperties(bootstrapProperties, "", ConfigurationBootstrap.getDefaultInstance()));
        }

        return bootstraps;
    }

    @Provides
    @Singleton
    @MasterDirectoryHost
    UUID getMasterHostUuid(@ThisApplication AtlasBootstrap atlasBootstrap) {
        CommonStructures.Uuid masterDirectory = atlasBootstrap.getDirectoryPeers().getMasterDirectoryId();
        // Peers are matched by application id, not host id: the master is named by its directory
        // application, and the matching peer entry supplies the host it runs on; the first match
        // wins.
        for (DirectoryLocationInformation info : atlasBootstrap.getDirectoryPeers().getPeerList()) {
            if (info.getApplicationId().equals(masterDirectory)) {
                return info.getHostId().toUuid();
            }
        }
        // Injection of anything needing the master host fails here, with the whole bootstrap
        // printed to show which peer is missing.
        throw new IllegalStateException("The following bootstrap resource does not contain an entry for master directory '" + masterDirectory.getUuid()
            + "':\n" + atlasBootstrap);
    }

    @Provides
    @Singleton
    @LocalDirectoryHost
    UUID getMyHostUuid(BootstrapHelper helper,
        @ThisApplication AtlasBootstrap atlasBootstrap,
        @LocalHost String localhost) {
        // Resolving the local host id is delegated to BootstrapHelper with the atlas bootstrap and
        // the local hostname; a null answer becomes an IllegalStateException listing the peers.
        UUID localDirectoryHostId = helper.getLocalHostId(atlasBootstrap, localhost);
        Preconditions.checkState(localDirectoryHostId != null, "No atlas host was specified in the system properties, and hostname '" + localhost
            + "' is not part of the following peers:\n" + atlasBootstrap.getDirectoryPeers());
        return localDirectoryHostId;
    }

    private ResourceBundle getBootstrapResources(List<UUID> hosts,
        ResourceBundleBuilder defaultBuilder,
        SystemPropertiesHelper systemProperties,
        File bootstrapDirectory) {
        // Starts from the folder and atlas file, then adds one <uuid>.bootstrap entry per host
        // using the absolute directory path, matching the names read back in
        // loadAllConfigurationBootstraps.
        ResourceBundleBuilder builder = newResourceBuilder(defaultBuilder, systemProperties, bootstrapDirectory);
        for (UUID host : hosts) {
            builder.addUnversionedProperties(getConfigurationBootstrapName(bootstrapDirectory.getAbsolutePath(), host));
        }
        return builder.build();
    }

    @Provides
    @Singleton
    @ResourceBundleBuilder.DefaultResources
    RemoteCommandMap getRemoteCommandMap(@ResourceBundleBuilder.AtlasFds DescriptorProtos.FileDescriptorSet fds,
        RemoteCommandMap.RemoteCommandMapFactory factory,
        Protobufs protobufs) {
        // A descriptor validation failure becomes an IllegalStateException with the cause kept, so
        // a bad descriptor set surfaces when the command map is first injected.
        try {
            return factory.newCommandMap(protobufs.loadFileDescriptors(fds));
        }
        catch (Descriptors.DescriptorValidationException e) {
            throw new IllegalStateException("Unable to load file descriptors for fds 'infrastructure/atlas.fds'", e);
        }
    }

    private List<UUID> listHosts(ResourceBundleBuilder defaultBuilder,
        SystemPropertiesHelper systemProperties,
        Protobufs protobufs,
        File bootstrapDirectory) {

        // Registers the folder and atlas file on the default builder itself, which is then built
        // to see what was actually found.
        defaultBuilder.addFolderLocation(bootstrapDirectory.getAbsolutePath());
        ResourceBundle bootstrapResources = defaultBuilder.addUnversionedProperties(getAtlasBootstrapName(systemProperties, bootstrapDirectory)).build();

        // If either check fails, no bootstrap data is present, and an empty host list is returned
        // instead of an error, so no per-host files are read.
        if (!bootstrapResources.getFolders().contains(bootstrapDirectory.getAbsolutePath())) {
            return Collections.emptyList();
        }
        if (!bootstrapResources.getPropertiesSet().contains(getAtlasBootstrapName(systemProperties, bootstrapDirectory))) {
            return Collections.emptyList();
        }

        // Reuses loadAtlasBootstrap on the same builder, which registers the atlas file again
        // before building.
        AtlasBootstrap atlasBootstrap = loadAtlasBootstrap(defaultBuilder, protobufs, systemProperties, bootstrapDirectory);
        List<UUID> bootstraps = Lists.newArrayList();
        // One host id per peer, in peer-list order; peers sharing a host yield repeated ids.
        for (DirectoryLocationInformation peer : atlasBootstrap.getDirectoryPeers().getPeerList()) {
            bootstraps.add(peer.getHostId().toUuid());
        }
        return bootstraps;
    }

    @Provides
    @LocalDirectoryService
    DirectoryLocationInformation getLocalDirectoryInformation(@ThisApplication AtlasBootstrap bootstrap, @LocalDirectoryHost UUID localHost) {
        // Not a singleton, so the peer list is scanned on each injection; several directory peers
        // on one host resolve to the first one listed.
        for (DirectoryLocationInformation peer : bootstrap.getDirectoryPeers().getPeerList()) {
            if (peer.getHostId().toUuid().equals(localHost)) {
                return peer;
            }
        }
        throw new IllegalStateException("No directory information is available for host '" + localHost + "' in the following atlas bootstrap:\n" + bootstrap);
    }

    @Provides
    @MasterDirectoryService
    DirectoryLocationInformation getMasterDirectoryInformation(@ThisApplication AtlasBootstrap bootstrap) {
        CommonStructures.Uuid masterDirectory = bootstrap.getDirectoryPeers().getMasterDirectoryId();
        for (DirectoryLocationInformation peer : bootstrap.getDirectoryPeers().getPeerList()) {
            // Uses the same application-id match as getMasterHostUuid, but returns the whole peer
            // entry instead of its host id.
            if (masterDirectory.equals(peer.getApplicationId())) {
                return peer;
            }
        }
        throw new IllegalStateException("No master directory information is available for directry '" + masterDirectory + "' in the following atlas bootstrap:\n"
            + bootstrap);
    }

    @Provides
    @LocalDirectoryService
    ServiceAtApplication getLocalDirectoryService(@LocalDirectoryService DirectoryLocationInformation directory) {
        // Pairs the directory service name with the peer's application id, which identifies the
        // directory application rather than its host.
        return new ServiceAtApplication(ServiceName.DirectoryService, directory.getApplicationId().toUuid());
    }

    @Provides
    @MasterDirectoryService
    ServiceAtApplication getMasterDirectoryService(@MasterDirectoryService DirectoryLocationInformation directory) {
        return new ServiceAtApplication(ServiceName.DirectoryService, directory.getApplicationId().toUuid());
    }

    @Provides
    @LocalDirectoryService
    SocketAddress getLocalDirectoryServiceAddress(@LocalDirectoryService DirectoryLocationInformation directory) {
        // InetSocketAddress tries to resolve the hostname here and marks the address unresolved if
        // that fails; a port outside 0 to 65535 throws IllegalArgumentException.
        return new InetSocketAddress(directory.getHostname(), directory.getPort());
    }

    @Provides
    @MasterDirectoryService
    SocketAddress getMasterDirectoryServiceAddress(@MasterDirectoryService DirectoryLocationInformation directory) {
        return new InetSocketAddress(directory.getHostname(), directory.getPort());
    }

    private String getConfigurationBootstrapName(String bootstrapDirectory, UUID host) {
        // UUID.toString gives the lowercase hyphenated form, e.g.
        // '<dir>/123e4567-e89b-12d3-a456-426614174000.bootstrap'.
        return bootstrapDirectory + File.separator + host + ".bootstrap";
    }

}
