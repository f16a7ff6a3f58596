/*
 * Implements the DBMS queries by reading the protobuf configuration directly. isMasterOrStandalone
 * is the base test: isSlave negates it, isSlaveOf and the status checks build on isSlave, and
 * findStandaloneDbms uses it to skip replicas. Finders scan the iterable in order and return the
 * first match or null; the list methods collect every match in iteration order.
 */
package com.syrobex.core.db.lib;

import static com.google.common.collect.Lists.newArrayList;
import static com.syrobex.core.db.lib.DbStructures.DbmsCreationStatus.AutoCreationSkipped;
import static com.syrobex.core.db.lib.DbStructures.DbmsCreationStatus.AutoCreationSuccessful;
import static com.syrobex.core.db.lib.DbStructures.DbmsCreationStatus.ManuallyCreated;
import static com.syrobex.core.db.lib.DbStructures.ReplicationStatus.PromotionToMasterRequested;
import static com.syrobex.core.db.lib.DbStructures.ReplicationStatus.RequiresRsync;
import static com.syrobex.core.db.lib.DbStructures.ReplicationStatus.RsyncCompleted;

import com.google.common.base.Strings;
import com.google.inject.Inject;
import com.syrobex.core.db.lib.DbStructures.BaseDbmsConfiguration;
import com.syrobex.core.db.lib.DbStructures.DbmsConfiguration;
import com.syrobex.core.db.lib.DbStructures.DbmsReplicationInfo;
import com.syrobex.core.db.lib.DbStructures.ReplicationStatus;
import com.syrobex.core.directory.lib.CoreConfigurationStructures.NodeConfiguration;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

public class CoreDbmsHelperImpl implements CoreDbmsHelper {

    @Inject public CoreDbmsHelperImpl() {}

    @Override
    public boolean isMasterOrStandalone(DbmsConfiguration dbms) {
        // Absent fields are read as the master or standalone case; only a DBMS that names a
        // non-empty master UUID and is not flagged as master counts as a slave. Example:
        // replication info with isMaster unset and no slaveOf returns true.
        if(!dbms.hasReplicationInfo()) {
            return true;
        }

        DbmsReplicationInfo info = dbms.getReplicationInfo();
        // An explicit master flag wins even when slaveOf is also filled in.
        if(info.hasIsMaster()) {
            if(info.getIsMaster()) {
                return true;
            }
        }

        if(!info.hasSlaveOf()) {
            return true;
        }

        if(!info.getSlaveOf().hasUuid()) {
            return true;
        }

        if(Strings.isNullOrEmpty(info.getSlaveOf().getUuid())) {
            return true;
        }

        return false;
    }

    @Override
    public boolean isSlave(DbmsConfiguration dbms) {
        return !isMasterOrStandalone(dbms);
    }

    @Override
    public boolean isSlaveOf(DbmsConfiguration dbms, UUID master) {
        // Only slaves are compared, so a master or standalone DBMS is never the slave of any UUID.
        return (isSlave(dbms) && dbms.getReplicationInfo().getSlaveOfUuid().equals(master));
    }

    @Override
    public boolean isCreated(DbmsConfiguration dbms) {
        // A DBMS with no creation status is treated as already created; otherwise only the three
        // successful or skipped outcomes count.
        if (!dbms.hasDbmsCreationStatus()) {
            return true;
        }
        return EnumSet.of(AutoCreationSuccessful, AutoCreationSkipped, ManuallyCreated).contains(dbms.getDbmsCreationStatus());
    }

    @Override
    public boolean hasMailbox(DbmsConfiguration dbms) {
        // An unset mailbox flag means no mailbox.
        if (!dbms.getBaseDbmsConfig().hasIsMailbox()) return false;
        return dbms.getBaseDbmsConfig().getIsMailbox();
    }

    @Override
    public boolean slaveRequiresConfig(DbmsConfiguration dbms) {
        return slaveHasStatus(dbms, EnumSet.of(RsyncCompleted));
    }

    @Override
    public boolean slaveRequiresPromotion(DbmsConfiguration dbms) {
        return slaveHasStatus(dbms, EnumSet.of(PromotionToMasterRequested));
    }

    @Override
    public boolean slaveRequiresSynch(DbmsConfiguration dbms) {
        return slaveHasStatus(dbms, EnumSet.of(RequiresRsync));
    }

    @Override
    public DbmsConfiguration findStandaloneDbms(String abstractName, UUID location, Iterable<DbmsConfiguration> dbmses) {
        // A null location finds nothing. Of DBMSes with the given abstract name, slaves are
        // skipped and the first master or standalone at the location is returned.
        if (location == null) return null;

        for (DbmsConfiguration dbms : dbmses) {
            BaseDbmsConfiguration baseDbmsConfig = dbms.getBaseDbmsConfig();
            if (!baseDbmsConfig.getAbstractName().equals(abstractName)) continue;

            if (!isMasterOrStandalone(dbms)) continue;
            if (baseDbmsConfig.getLocationUuid().equals(location)) {
                return dbms;
            }
        }

        return null;
    }

    @Override
    public DbmsConfiguration findSlaveDbms(UUID location, UUID master, Iterable<DbmsConfiguration> dbmses) {
        for (DbmsConfiguration dbms : dbmses) {
            BaseDbmsConfiguration baseDbmsConfig = dbms.getBaseDbmsConfig();
            if (!isSlaveOf(dbms, master)) continue;

            if (baseDbmsConfig.getLocationUuid().equals(location)) {
                return dbms;
            }
        }

        return null;
    }

    @Override
    public DbmsConfiguration findAnyDbms(String abstractName, UUID location, Iterable<DbmsConfiguration> dbmses) {
        // Like findStandaloneDbms but replicas are not skipped, so the first DBMS with the name
        // and location wins whatever its role.
        if (location == null) return null;

        for (DbmsConfiguration dbms : dbmses) {
            BaseDbmsConfiguration baseDbmsConfig = dbms.getBaseDbmsConfig();
            if (!baseDbmsConfig.getAbstractName().equals(abstractName)) continue;

            if (baseDbmsConfig.getLocationUuid().equals(location)) {
                return dbms;
            }
        }

        return null;
    }

    /**
     * Non-slaves always report false, so a standalone DBMS carrying a replication status is never
     * reported as needing config, promotion or synch.
     */
    private boolean slaveHasStatus(DbmsConfiguration dbms, EnumSet<ReplicationStatus> states) {
        if (!isSlave(dbms)) return false;
        return states.contains(dbms.getReplicationInfo().getStatus());
    }

    @Override
    public List<DbmsConfiguration> findDbmsesOnLocations(UUID node, Iterable<NodeConfiguration> nodeConfigs, Iterable<DbmsConfiguration> dbmses) {
        List<DbmsConfiguration> result = newArrayList();

        List<UUID> nodes = getNodeIds(nodeConfigs);
        // The node itself is appended to the ids from the node configs; a DBMS is added once if
        // its location matches any of them, and repeated node ids do not repeat results.
        nodes.add(node);

        for (DbmsConfiguration dbms : dbmses) {
            BaseDbmsConfiguration baseDbmsConfig = dbms.getBaseDbmsConfig();
            if (nodes.contains(baseDbmsConfig.getLocationUuid())) {
                result.add(dbms);
            }
        }
        return result;
    }

    @Override
    public List<DbmsConfiguration> findDbmsesOnLocation(UUID location, Iterable<DbmsConfiguration> dbmses) {
        List<DbmsConfiguration> result = newArrayList();

        for (DbmsConfiguration dbms : dbmses) {
            BaseDbmsConfiguration baseDbmsConfig = dbms.getBaseDbmsConfig();
            // Calling equals on location means location must be non-null.
            if(location.equals(baseDbmsConfig.getLocationUuid())) {
                result.add(dbms);
            }
        }
        return result;
    }

    private List<UUID> getNodeIds(Iterable<NodeConfiguration> nodeConfigs) {
        List<UUID> nodes = newArrayList();
        for (NodeConfiguration nodeConfig : nodeConfigs) {
            nodes.add(nodeConfig.getNodeUuid());
        }
        return nodes;
    }

    @Override
    public List<UUID> getDbmsIds(Iterable<DbmsConfiguration> dbmses) {
        List<UUID> result = newArrayList();
        for (DbmsConfiguration dbms : dbmses) {
            result.add(dbms.getBaseDbmsConfig().getDbmsUuid());
        }
        return result;
    }

    @Override
    public DbmsConfiguration findDbms(UUID dbmsUuid, Iterable<DbmsConfiguration> dbmses) {
        for (DbmsConfiguration dbms : dbmses) {
            // If ids repeat, the earliest DBMS in iteration order is returned.
            if(dbms.getBaseDbmsConfig().getDbmsUuid().equals(dbmsUuid)) {
                return dbms;
            }
        }
        return null;
    }
}
