/*
 * Writes a bootstrap properties file into a temporary folder, under the name
 * SystemPropertiesHelper gives, and loads it with BootstrapHelperImpl. It checks the parsed master
 * id, a peer's port and the host-id lookup by hostname. With no file in the folder, loading throws
 * NullPointerException.
 */
package com.syrobex.core.directory.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syrobex.common.utilities.lib.Protobufs;
import com.syrobex.common.utilities.lib.ResourceBundleBuilder;
import com.syrobex.common.utilities.lib.SystemPropertiesHelper;
import com.syrobex.core.directory.lib.CoreConfigurationStructures.AtlasBootstrap;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The atlas bootstrap is read from the properties file of the bootstrap folder, and names the
 * directory peer that runs on this host.
 */
public class BootstrapHelperImplTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Test
    public void bootstrapIsLoadedFromPropertiesAndFindsThisHost() throws Exception {
        UUID master = UUID.randomUUID();
        UUID otherHost = UUID.randomUUID();
        UUID thisHost = UUID.randomUUID();
        File folder = mFolder.getRoot();
        try (Writer writer = new FileWriter(new File(folder, new SystemPropertiesHelper().getAtlasBootstrap()))) {
            // Peer 0 is the master on another host named elsewhere, with no port; peer 1 is on
            // this host, named here, with port 4100. Each key names a field path, with peer.N
            // giving the list index, as getPeer(1).getPort() later shows.
            writer.write("directory_peers.master_directory_id.uuid=" + master + "\n"
                    + "directory_peers.peer.0.application_id.uuid=" + master + "\n"
                    + "directory_peers.peer.0.host_id.uuid=" + otherHost + "\n"
                    + "directory_peers.peer.0.hostname=elsewhere\n"
                    + "directory_peers.peer.1.application_id.uuid=" + UUID.randomUUID() + "\n"
                    + "directory_peers.peer.1.host_id.uuid=" + thisHost + "\n"
                    + "directory_peers.peer.1.hostname=here\n"
                    + "directory_peers.peer.1.port=4100\n");
        }
        BootstrapHelperImpl helper = new BootstrapHelperImpl(new SystemPropertiesHelper(), new Protobufs());

        AtlasBootstrap bootstrap = helper.loadAtlasBootstrap(new ResourceBundleBuilder(), folder.getAbsolutePath());

        assertEquals(master, bootstrap.getDirectoryPeers().getMasterDirectoryIdUuid());
        assertEquals(4100, bootstrap.getDirectoryPeers().getPeer(1).getPort());
        // The lookup by hostname "here" returns peer 1's host id, and a hostname that no peer has
        // gives null.
        assertEquals(thisHost, helper.getLocalHostId(bootstrap, "here"));
        assertNull(helper.getLocalHostId(bootstrap, "unknown"));
    }

    /**
     * The folder is empty, so there is no bootstrap file to load.
     */
    @Test(expected = NullPointerException.class)
    public void missingBootstrapFails() {
        new BootstrapHelperImpl(new SystemPropertiesHelper(), new Protobufs()).loadAtlasBootstrap(
                new ResourceBundleBuilder(), mFolder.getRoot().getAbsolutePath());
    }
}
