/*
 * Declares queries over DBMS configurations: replication role and status checks on a single DBMS,
 * and lookups that pick DBMSes out of a collection by abstract name, location, master, node or id.
 * Finders return one configuration or null; list methods return every match, and getDbmsIds maps
 * configurations to their DBMS ids.
 */
package com.syrobex.core.db.lib;

import com.syrobex.core.db.lib.DbStructures.DbmsConfiguration;
import com.syrobex.core.directory.lib.CoreConfigurationStructures.NodeConfiguration;

import java.util.List;
import java.util.UUID;

public interface CoreDbmsHelper {
    boolean isMasterOrStandalone(DbmsConfiguration dbms);

    boolean isSlave(DbmsConfiguration dbmsConfig);

    boolean isSlaveOf(DbmsConfiguration dbms, UUID uuid);

    boolean isCreated(DbmsConfiguration dbmsConfig);

    boolean hasMailbox(DbmsConfiguration dbms);

    boolean slaveRequiresConfig(DbmsConfiguration dbms);

    boolean slaveRequiresPromotion(DbmsConfiguration dbms);

    boolean slaveRequiresSynch(DbmsConfiguration dbms);

    DbmsConfiguration findStandaloneDbms(String abstractName, UUID location, Iterable<DbmsConfiguration> dbmses);

    DbmsConfiguration findSlaveDbms(UUID nodeId, UUID slaveOfUuid, Iterable<DbmsConfiguration> dbmses);

    DbmsConfiguration findAnyDbms(String abstractName, UUID location, Iterable<DbmsConfiguration> dbmses);

    /**
     * The first UUID is matched together with every node UUID taken from the node configurations.
     */
    List<DbmsConfiguration> findDbmsesOnLocations(UUID location, Iterable<NodeConfiguration> nodes, Iterable<DbmsConfiguration> dbmses);

    List<DbmsConfiguration> findDbmsesOnLocation(UUID location, Iterable<DbmsConfiguration> dbmses);

    List<UUID> getDbmsIds(Iterable<DbmsConfiguration> dbmses);

    DbmsConfiguration findDbms(UUID dbmsUuid, Iterable<DbmsConfiguration> dbmses);
}
